package app.ui.waypoints;

import android.view.View;
import android.widget.TextView;

import com.devpulse.zenletro.R;

import h1.e1_2;

import x4.j_2;

public final class WaypointViewHolder extends e1_2 {
   public final TextView titleView;
   public final TextView detailView;
   public final TextView dateView;

   /**
    * Looks up the three row text views once per row view; the row layout must contain tvItemTitle,
    * tvItemDetail and tvItemDate.
    */
   public WaypointViewHolder(View itemView) {
      super(itemView);
      View found = itemView.findViewById(R.id.tvItemTitle);
      j_2.j(found, "findViewById(...)");
      this.titleView = (TextView)found;
      found = itemView.findViewById(R.id.tvItemDetail);
      j_2.j(found, "findViewById(...)");
      this.detailView = (TextView)found;
      found = itemView.findViewById(R.id.tvItemDate);
      j_2.j(found, "findViewById(...)");
      this.dateView = (TextView)found;
   }
}
