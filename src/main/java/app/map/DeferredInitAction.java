package app.map;

import app.map2.BushfireFeeds;
import com.zenletro.app.ui.map.MapActivity;

public final class DeferredInitAction extends z4.k_2 implements y4.a_2 {
   public final MapActivity activity;
   public final int mode;

   public DeferredInitAction(MapActivity activity, int mode) {
      super(0);
      this.mode = mode;
      this.activity = activity;
   }

   /**
    * Mode 0 builds a new BushfireFeeds. Any other mode posts MapTask with code 2 to the UI thread.
    */
   public final Object invoke() {
      int mode = this.mode;
      MapActivity activity = this.activity;
      switch(mode) {
      case 0:
         return new BushfireFeeds(activity);
      default:
         activity.runOnUiThread(new MapTask(activity, 2));
         return m4.h_2.a;
      }
   }
}
