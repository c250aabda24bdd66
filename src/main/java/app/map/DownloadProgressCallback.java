/*
 * A two-argument callback that takes done and total tile counts as numbers, converts both to ints
 * and hands them to a DownloadProgressRunnable posted on the UI thread, where view updates must
 * run.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DownloadProgressCallback extends Lambda implements Function2 {
   public final MapActivity activity;

   public DownloadProgressCallback(MapActivity activity) {
      super(2);
      this.activity = activity;
   }

   public final Object invoke(Object doneArg, Object totalArg) {
      int done = ((Number)doneArg).intValue();
      int total = ((Number)totalArg).intValue();
      MapActivity activity = this.activity;
      activity.runOnUiThread(new DownloadProgressRunnable(activity, done, total));
      return Unit.INSTANCE;
   }
}
