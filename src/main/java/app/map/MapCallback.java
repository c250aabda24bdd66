/*
 * One Kotlin function class serves several map callbacks, with kind deciding how the single
 * argument is handled. Transport-mode flags and locations are passed to the UI thread as
 * runnables. A waypoint list replaces the activity's marker list. An error string is posted
 * through a TaskRunnable.
 */
package app.map;

import android.location.Location;

import app.tasks.TaskRunnable;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.maplibre.android.geometry.LatLng;
import kotlin.jvm.internal.Intrinsics;

public final class MapCallback
extends Lambda<Unit>
implements Function1<Object, Unit> {
    /**
     * Kind 0, and any value outside 1 to 4, treats the argument as a Boolean. Kind 1 treats it as
     * a List of Waypoint, kinds 2 and 4 as a Location, and kind 3 as a String.
     */
    public final int kind;
    public final MapActivity activity;

    public MapCallback(MapActivity mapActivity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = mapActivity;
    }

    @Override
    public final Unit invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        MapActivity mapActivity = this.activity;
        switch (kind) {
            case 0: {
                boolean driving = (Boolean)value;
                // This inner switch reads the same kind as the outer one, so here it always takes
                // case 0 and builds a TransportModeRunnable of mode 0.
                switch (kind) {
                    case 0:
                        mapActivity.runOnUiThread(new TransportModeRunnable(mapActivity, driving, 0));
                        break;
                    default:
                        mapActivity.runOnUiThread(new TransportModeRunnable(mapActivity, driving, 1));
                        break;
                }
                return unit;
            }
            case 1: {
                Iterable iterable = (List)value;
                // The list is cleared first, so each call replaces the markers instead of adding
                // to them. refreshWaypointSource then runs once for the whole rebuilt list.
                mapActivity.waypoints.clear();
                Intrinsics.checkNotNull(iterable);
                for (Waypoint waypoint : (Iterable<Waypoint>)iterable) {
                    WaypointMarker waypointMarker = new WaypointMarker(waypoint.getId(), waypoint.getName(), waypoint.getDescription(),
                            waypoint.getCategory(), new LatLng(waypoint.getLatitude(), waypoint.getLongitude()),
                            waypoint.getPhotoUri());
                    mapActivity.waypoints.add(waypointMarker);
                }
                mapActivity.refreshWaypointSource();
                return unit;
            }
            case 2: {
                Location location = (Location)value;
                // Inner case 2 always matches here. Both inner branches build the same kind-10
                // TaskRunnable, as case 4 does.
                switch (kind) {
                    case 2: {
                        Intrinsics.checkNotNullParameter(location, "loc");
                        mapActivity.getClass();
                        mapActivity.runOnUiThread(new TaskRunnable(location, 10, mapActivity));
                        break;
                    }
                    default: {
                        Intrinsics.checkNotNullParameter(location, "loc");
                        mapActivity.getClass();
                        mapActivity.runOnUiThread(new TaskRunnable(location, 10, mapActivity));
                        break;
                    }
                }
                return unit;
            }
            case 3: {
                String error = (String)value;
                // A null error string fails this check before anything is posted.
                Intrinsics.checkNotNullParameter(error, "error");
                mapActivity.runOnUiThread(new TaskRunnable(mapActivity, 14, error));
                return unit;
            }
            case 4: {
                Location location = (Location)value;
                // kind is 4 here, so the inner default runs. It posts the same kind-10 runnable as
                // case 2.
                switch (kind) {
                    case 2: {
                        Intrinsics.checkNotNullParameter(location, "loc");
                        mapActivity.getClass();
                        mapActivity.runOnUiThread(new TaskRunnable(location, 10, mapActivity));
                        break;
                    }
                    default: {
                        Intrinsics.checkNotNullParameter(location, "loc");
                        mapActivity.getClass();
                        mapActivity.runOnUiThread(new TaskRunnable(location, 10, mapActivity));
                        break;
                    }
                }
                return unit;
            }
            default: {
                boolean driving = (Boolean)value;
                // kind is never 0 in this branch, so the inner default always builds a
                // TransportModeRunnable of mode 1.
                switch (kind) {
                    case 0:
                        mapActivity.runOnUiThread(new TransportModeRunnable(mapActivity, driving, 0));
                        break;
                    default:
                        mapActivity.runOnUiThread(new TransportModeRunnable(mapActivity, driving, 1));
                        break;
                }
                return unit;
            }
        }
    }
}
