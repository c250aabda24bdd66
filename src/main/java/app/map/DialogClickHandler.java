package app.map;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import app.map2.Trail;

import app.ui.waypoints.DeleteWaypointAction;

import com.zenletro.app.data.model.BushfireIncident;
import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.settings.SettingsActivity;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import java.io.File;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

import w1.g_2;

import x4.j_2;

import z4.o_2;

/**
 * One listener for several dialogs: which fixes the runtime types of owner and payload per branch,
 * and a mismatch throws ClassCastException.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final f.m_2 owner;
    public final Object payload;

    public final int which;

    public DialogClickHandler(f.m_2 t_owner, Object t_payload, int discriminator) {
        this.which = discriminator;
        owner = t_owner;
        payload = t_payload;
    }

    /**
     * This constructor always selects the trail branch.
     */
    public DialogClickHandler (MapActivity owner, o_2 payload) {
        which = 1;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int dialogIdx) {
        switch (which)
        {
            case 0: {
                // zoom to the chosen bushfire incident
                final MapActivity actv = (MapActivity) owner;
                final BushfireIncident current = (BushfireIncident) payload;
                List var1 = MapActivity.TRACK_COLORS;
                j_2.k(actv, "this$0");
                j_2.k(current, "$incident");
                MapLibreMap localMap = actv.map;
                if (localMap != null) {
                    CameraPosition cp = new CameraPosition.Builder().target(new LatLng(current.getLatitude(), current.getLongitude())).zoom(12.0).build();
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                    localMap.animateCamera(cu);
                }
                return;
            }

            case 1: {
                // zoom to the first point of the chosen trail
                o_2 snap = (o_2) payload;
                final MapActivity actv = (MapActivity) owner;
                // dialogIdx indexes the trail list held by the payload; an index outside it makes
                // get throw.
                Trail lift = (Trail) ((List) snap.a).get(dialogIdx);
                List firstSegment = (List) n4.n_2.Q1(lift.coordinates);
                // When either lookup yields null the camera stays where it is.
                if (firstSegment != null) {
                    final LatLng loc1 = (LatLng) n4.n_2.Q1(firstSegment);
                    if (loc1 != null) {
                        MapLibreMap localMap = actv.map;
                        if (localMap != null) {
                            CameraPosition cp = new CameraPosition.Builder().target(loc1).zoom(14.0).build();
                            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                            localMap.animateCamera(cu);
                        }
                    }
                }
                return;
            }

            case 2: {
                final MapActivity actv = (MapActivity) owner;
                final WaypointMarker wp = (WaypointMarker) payload;
                j_2.k(actv, "this$0");
                j_2.k(wp, "$wp");
                j_2.F(g_2.Z(actv), null, new DeleteWaypointJob(actv, wp, null), 3);
                return;
            }

            case 3: {
                // clear the map tile cache, deleting children before their directories
                final SettingsActivity actv = (SettingsActivity) owner;
                final TextView sizeText = (TextView) payload;
                j_2.k(actv, "this$0");
                File castParm2 = actv.getCacheDir();
                j_2.j(castParm2, "getCacheDir(...)");
                File cacheRoot = g5.f_2.n0(castParm2, ".maplibre");
                x4.i_2 bottomUp = x4.i_2.BOTTOM_UP;
                j_2.k(bottomUp, "direction");
                // Bottom-up order empties each directory before deleting it.
                x4.h_2 tree  = new x4.h_2(cacheRoot, bottomUp);
                x4.f_2 treeItr = new x4.f_2(tree);

                boolean result = true;
                while (treeItr.hasNext()) {
                    File file = (File) treeItr.next();
                    // delete is evaluated before result, so an earlier failure never skips later
                    // deletions; a file already gone counts as deleted.
                    result = (file.delete() || !file.exists()) && result;
                }
                j_2.h(sizeText);
                // The size label is refreshed after the walk, so it shows whatever could not be
                // removed.
                actv.updateCacheSize(sizeText);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(actv, "Cache cleared", 0).show();
                return;
            }

           default: {
                final WaypointListActivity actv = (WaypointListActivity) owner;
                final Waypoint waypoint = (Waypoint) payload;
                j_2.k(actv, "this$0");
                j_2.k(waypoint, "$waypoint");
                j_2.F(g_2.Z(actv), null, new DeleteWaypointAction(actv, waypoint, null), 3);
                return;
           }
        }
    }

}
