package app.ui.waypoints;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.i1_2;
import androidx.recyclerview.widget.RecyclerView;

import app.map.ViewClickListener;
import app.map2.FormatUtils;
import app.track.actions.TrackLongClickListener;

import com.devpulse.zenletro.R;
import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import h1.e1_2;
import h1.g0_2;

import x4.j_2;

import app.functional.l_2;

import java.util.List;

/**
 * Rows come straight from the given list, which is kept by reference rather than copied.
 */
public final class WaypointAdapter extends g0_2 {
   public final List waypoints;
   public final l_2 onItemClick;
   public final l_2 onItemLongClick;

   public WaypointAdapter(List waypoints, WaypointClickHandler onItemClick, WaypointClickHandler onItemLongClick) {
      j_2.k(waypoints, "waypoints");
      super();
      this.waypoints = waypoints;
      this.onItemClick = onItemClick;
      this.onItemLongClick = onItemLongClick;
   }

   @Override
   public final int a() {
      // The row count is the list size, so an empty list shows no rows.
      return this.waypoints.size();
   }

   @Override
   public final e1_2 d(RecyclerView parent) {
      j_2.k(parent, "parent");
      // Inflated with attachToRoot false, so the row is not added to the parent here.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
      j_2.h(view);
      return new WaypointViewHolder(view);
   }

   @Override
   public final void c(e1_2 holder, int position) {
      WaypointViewHolder viewHolder = (WaypointViewHolder)holder;
      Waypoint waypoint = (Waypoint)this.waypoints.get(position);
      String category = waypoint.getCategory();
      double latitude = waypoint.getLatitude();
      double longitude = waypoint.getLongitude();
      String latitudeHemisphere;
      // Zero counts as north, and below as east, so the equator and prime meridian get N and E.
      if (latitude >= (double)0.0F) {
         latitudeHemisphere = "N";
      } else {
         latitudeHemisphere = "S";
      }

      String longitudeHemisphere;
      if (longitude >= (double)0.0F) {
         longitudeHemisphere = "E";
      } else {
         longitudeHemisphere = "W";
      }

      int initMarker = WaypointListActivity.initMarker;
      String name = waypoint.getName();
      String label = i1_2.i(waypoint.getCategory());
      viewHolder.titleView.setText(label + " " + name);
      // absolute coordinates followed by their hemisphere letter
      String coordinates = b0_2.i(new Object[]{Math.abs(latitude), latitudeHemisphere, Math.abs(longitude), longitudeHemisphere}, 4,
              "%.6f%s, %.6f%s", "format(...)");
      // For latitude -12.5 and longitude 45.25 the detail reads the category, then 12.500000S,
      // 45.250000E, with six decimals each.
      viewHolder.detailView.setText(category + " | " + coordinates);
      String date = FormatUtils.formatTimestamp(waypoint.getCreatedAt());
      viewHolder.dateView.setText(date);
      // Listeners are set on every bind, replacing any set by an earlier bind of this holder.
      viewHolder.a.setOnClickListener(new ViewClickListener(this, 3, waypoint));
      viewHolder.a.setOnLongClickListener(new TrackLongClickListener(this, waypoint, 1));
   }
}
