/*
 * Handles clicks in several different dialogs with one listener class. The which field chooses the
 * action, and owner and payload must have the types that branch casts them to. Camera branches
 * animate the map activity's map and do nothing while that map is null. Waypoint deletions launch
 * a coroutine in the owner's lifecycle scope. The cache branch deletes the map tile cache
 * directory tree and then refreshes a size label.
 */
package app.map;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import app.map2.Trail;

import app.ui.waypoints.DeleteWaypointActionKt;

import com.zenletro.app.data.model.BushfireIncident;
import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.settings.SettingsActivity;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final AppCompatActivity owner;
    public final Object payload;

    /**
     * Selects the branch: 0 zooms to an incident, 1 to a trail start, 2 deletes a map waypoint, 3
     * clears the cache, and any other value deletes a list waypoint.
     */
    public final int which;

    /**
     * The owner and payload types are not checked here; a mismatch with which shows up as a
     * ClassCastException on the first click.
     */
    public DialogClickHandler(AppCompatActivity owner, Object payload, int which) {
        this.which = which;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Fixed to the trail branch. The Ref is read when the click happens, so a list stored in it
     * after the dialog was built is the one indexed.
     */
    public DialogClickHandler (MapActivity owner, Ref.ObjectRef payload) {
        which = 1;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (which)
        {
            case 0: {
                // zoom to the chosen bushfire incident
                final MapActivity activity = (MapActivity) owner;
                final BushfireIncident current = (BushfireIncident) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(current, "$incident");
                MapLibreMap localMap = activity.map;
                // A null map, for example before the map is ready, leaves the camera where it is.
                if (localMap != null) {
                    CameraPosition position = new CameraPosition.Builder().target(new LatLng(current.getLatitude(), current.getLongitude())).zoom(12.0).build();
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
                    localMap.animateCamera(update);
                }
                return;
            }

            case 1: {
                // zoom to the first point of the chosen trail
                Ref.ObjectRef trailsRef = (Ref.ObjectRef) payload;
                final MapActivity activity = (MapActivity) owner;
                // index picks from the list in the Ref, so that list must still line up with the
                // dialog items; an index out of range throws.
                Trail trail = (Trail) ((List) trailsRef.element).get(index);
                // coordinates is a list of segments, each a list of LatLng. An empty trail or an
                // empty first segment leaves the camera unmoved.
                List firstSegment = (List) CollectionsKt.firstOrNull(trail.coordinates);
                if (firstSegment != null) {
                    final LatLng start = (LatLng) CollectionsKt.firstOrNull(firstSegment);
                    if (start != null) {
                        MapLibreMap localMap = activity.map;
                        if (localMap != null) {
                            // Zoom 14 frames a trail start more closely than the zoom 12 used for
                            // incidents.
                            CameraPosition position = new CameraPosition.Builder().target(start).zoom(14.0).build();
                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
                            localMap.animateCamera(update);
                        }
                    }
                }
                return;
            }

            case 2: {
                final MapActivity activity = (MapActivity) owner;
                final WaypointMarker wp = (WaypointMarker) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(wp, "$wp");
                // The deletion runs as a coroutine in the activity's lifecycle scope, so onClick
                // returns right away and the work is cancelled if the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> DeleteWaypointJobKt.deleteWaypoint(activity, wp, continuation));
                return;
            }

            case 3: {
                // clear the map tile cache, deleting children before their directories
                final SettingsActivity activity = (SettingsActivity) owner;
                final TextView sizeText = (TextView) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                File cacheDir = activity.getCacheDir();
                Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                // The tile cache lives in the app cache directory under the .maplibre
                // subdirectory.
                File cacheRoot = FilesKt.resolve(cacheDir, ".maplibre");
                // Bottom-up order visits each directory's contents before the directory itself,
                // because File.delete fails on a directory that is not empty.
                FileWalkDirection bottomUp = FileWalkDirection.BOTTOM_UP;
                Intrinsics.checkNotNullParameter(bottomUp, "direction");
                Iterator<File> treeItr = FilesKt.walk(cacheRoot, bottomUp).iterator();

                boolean result = true;
                while (treeItr.hasNext()) {
                    File file = (File) treeItr.next();
                    // A file that is already gone counts as handled, and a failed delete does not
                    // stop the walk.
                    result = (file.delete() || !file.exists()) && result;
                }
                Intrinsics.checkNotNull(sizeText);
                // Refreshes the shown size after the walk, then confirms with a short toast.
                activity.updateCacheSize(sizeText);
                Toast.makeText(activity, "Cache cleared", Toast.LENGTH_SHORT).show();
                return;
            }

           // Reached for every which value other than 0 to 3, including negative ones.
           default: {
                final WaypointListActivity activity = (WaypointListActivity) owner;
                final Waypoint waypoint = (Waypoint) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(waypoint, "$waypoint");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> DeleteWaypointActionKt.deleteWaypointAction(activity, waypoint, continuation));
                return;
           }
        }
    }

}
