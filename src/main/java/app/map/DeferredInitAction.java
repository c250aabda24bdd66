/*
 * A no-argument action that switches on mode. Mode 0 builds and returns a new BushfireFeeds for
 * the activity; every other mode posts MapTask with code 2 to the UI thread and returns Unit.
 */
package app.map;

import app.map2.BushfireFeeds;
import com.zenletro.app.ui.map.MapActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeferredInitAction extends Lambda implements Function0 {
   public final MapActivity activity;
   public final int mode;

   public DeferredInitAction(MapActivity activity, int mode) {
      super(0);
      this.mode = mode;
      this.activity = activity;
   }

   public final Object invoke() {
      int mode = this.mode;
      MapActivity activity = this.activity;
      switch(mode) {
      case 0:
         return new BushfireFeeds(activity);
      default:
         activity.runOnUiThread(new MapTask(activity, 2));
         return Unit.INSTANCE;
      }
   }
}
