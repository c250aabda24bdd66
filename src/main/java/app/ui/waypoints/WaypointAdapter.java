/*
 * Binds a list of Waypoint objects to rows inflated from the item_list layout. Each row shows a
 * category emoji with the name, the category with hemisphere-lettered coordinates, and a formatted
 * creation time. Click and long-click listeners built per row carry the adapter and that row's
 * waypoint. The list is held by reference, and getItemCount reads its current size.
 */
package app.ui.waypoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.map.ViewClickListener;
import app.map2.FormatUtils;
import app.track.actions.ItemLongClickListener;

import com.devpulse.zenletro.R;
import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WaypointAdapter extends RecyclerView.Adapter {
   public final List waypoints;
   /**
    * Both callbacks must be WaypointClickHandler instances, as the constructor's parameter types
    * require.
    */
   public final Function1 onItemClick;
   public final Function1 onItemLongClick;

   public WaypointAdapter(List waypoints, WaypointClickHandler onItemClick, WaypointClickHandler onItemLongClick) {
      Intrinsics.checkNotNullParameter(waypoints, "waypoints");
      this.waypoints = waypoints;
      this.onItemClick = onItemClick;
      this.onItemLongClick = onItemLongClick;
   }

   @Override
   public final int getItemCount() {
      return this.waypoints.size();
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
      Intrinsics.checkNotNull(view);
      return new WaypointViewHolder(view);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      WaypointViewHolder viewHolder = (WaypointViewHolder)holder;
      Waypoint waypoint = (Waypoint)this.waypoints.get(position);
      String category = waypoint.getCategory();
      double latitude = waypoint.getLatitude();
      double longitude = waypoint.getLongitude();
      String latitudeHemisphere;
      // Zero latitude counts as north, and zero longitude as east.
      if (latitude >= 0.0) {
         latitudeHemisphere = "N";
      } else {
         latitudeHemisphere = "S";
      }

      String longitudeHemisphere;
      if (longitude >= 0.0) {
         longitudeHemisphere = "E";
      } else {
         longitudeHemisphere = "W";
      }

      String name = waypoint.getName();
      String label = MapActivity.Companion.categoryEmoji(waypoint.getCategory());
      viewHolder.titleView.setText(label + " " + name);
      // absolute coordinates followed by their hemisphere letter
      String coordinates = String.format("%.6f%s, %.6f%s", Math.abs(latitude), latitudeHemisphere, Math.abs(longitude), longitudeHemisphere);
      // Example: latitude -33.8688 and longitude 151.2093 give "33.868800S, 151.209300E";
      // String.format uses the default locale, so the decimal separator can differ.
      viewHolder.detailView.setText(category + " | " + coordinates);
      String date = FormatUtils.formatTimestamp(waypoint.getCreatedAt());
      viewHolder.dateView.setText(date);
      // Listeners are replaced on every bind, so a recycled row never keeps its previous
      // waypoint's handlers.
      viewHolder.itemView.setOnClickListener(new ViewClickListener(this, 3, waypoint));
      viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, waypoint, 1));
   }
}
