/*
 * Caches the three TextViews of one list row, looking each up once when the row is inflated so
 * that later binds skip the view search.
 */
package app.ui.waypoints;

import android.view.View;
import android.widget.TextView;

import com.devpulse.zenletro.R;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class WaypointViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;
   public final TextView dateView;

   public WaypointViewHolder(View itemView) {
      super(itemView);
      // A layout without any of the three ids fails this check when the row is created rather than
      // later during binding.
      View found = itemView.findViewById(R.id.tvItemTitle);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.titleView = (TextView)found;
      found = itemView.findViewById(R.id.tvItemDetail);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.detailView = (TextView)found;
      found = itemView.findViewById(R.id.tvItemDate);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.dateView = (TextView)found;
   }
}
