package app.map;

import com.zenletro.app.ui.map.MapActivity;

public final class DownloadProgressCallback extends z4.k_2 implements y4.p_2 {
   public final MapActivity activity;

   public DownloadProgressCallback(MapActivity activity) {
      super(2);
      this.activity = activity;
   }

   /**
    * The view update is posted with runOnUiThread, so this callback can run on any thread.
    */
   public final Object a(Object doneArg, Object totalArg) {
      int done = ((Number)doneArg).intValue();
      int total = ((Number)totalArg).intValue();
      MapActivity activity = this.activity;
      activity.runOnUiThread(new DownloadProgressRunnable(activity, done, total));
      return m4.h_2.a;
   }
}
