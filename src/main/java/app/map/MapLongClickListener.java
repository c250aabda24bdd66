/*
 * A long-press anywhere on the map opens the waypoint dialog at the pressed point with no existing
 * waypoint, and always reports the press as handled. It is registered once, on the first style
 * load.
 */
package app.map;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.jvm.internal.Intrinsics;

public final class MapLongClickListener implements MapLibreMap.OnMapLongClickListener {
   public final MapActivity activity;

   public MapLongClickListener(MapActivity activity) {
      this.activity = activity;
   }

   public final boolean onMapLongClick(LatLng latLng) {
      MapActivity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(latLng, "latLng");
      activity.showWaypointDialog(latLng, (Waypoint)null);
      return true;
   }
}
