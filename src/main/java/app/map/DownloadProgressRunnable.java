/*
 * Runs on the UI thread to show tile download progress in the activity's stats text view.
 */
package app.map;

import android.view.View;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressRunnable implements Runnable {
   public final MapActivity activity;
   public final int done;
   public final int total;

   public DownloadProgressRunnable(MapActivity activity, int done, int total) {
      this.activity = activity;
      this.done = done;
      this.total = total;
   }

   public final void run() {
      MapActivity activity = this.activity;
      int done = this.done;
      int total = this.total;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      TextView statsView = activity.tvStats;
      if (statsView != null) {
         // For example, done 3 and total 10 give "Downloading: 3 / 10 tiles". The view is made
         // visible after each update, and an uninitialised tvStats throws instead of being
         // skipped.
         statsView.setText("Downloading: " + done + " / " + total + " tiles");
         statsView = activity.tvStats;
         if (statsView != null) {
            statsView.setVisibility(View.VISIBLE);
            return;
         }

         Intrinsics.throwUninitializedPropertyAccessException("tvStats");
         throw null;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("tvStats");
         throw null;
      }
   }
}
