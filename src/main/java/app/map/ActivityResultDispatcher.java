/*
 * Routes results from the map screen's activity result launchers back into MapActivity. Each
 * instance holds the activity and a handler id fixed at construction. onActivityResult switches on
 * that id, casts the result and then acts in one of two ways. Some branches update the activity
 * directly, such as the location component, tracks and the navigation camera. Others hand work
 * off: a picked photo is copied into app storage and passed to the pending photo callback, while
 * GPX import, GPX export and QR waypoint import run in the activity's lifecycle scope. Each
 * launcher needs an instance whose id matches its result type, or the cast fails.
 */
package app.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import com.journeyapps.barcodescanner.ScanIntentResult;
import data.Repository;
import app.map2.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One listener serves several result launchers. handlerId selects the branch and the type the
 * result is cast to: 0 is a permission map, 1 a picked photo Uri, 2 a GPX Uri, 3 a QR scan, 4 a
 * GPX export Uri, 5 a navigation result, and any other value a tracks-screen result.
 */
public final class ActivityResultDispatcher<O> implements ActivityResultCallback<O> {
    /**
     * Fixed per instance. It picks the switch branch, so it must match the result type the
     * launcher delivers, or the cast throws a ClassCastException.
     */
    public final int handlerId;
    /**
     * Every branch reads and writes this activity's fields and calls its methods directly.
     */
    public final MapActivity activity;

    public ActivityResultDispatcher(MapActivity activity, int handlerId) {
        this.handlerId = handlerId;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(O result) {
        switch (this.handlerId) {
            case 0:
                // The location component is enabled only when fine location maps to TRUE. A
                // denial, an absent key or a grant of only coarse location leaves it off. If the
                // style has not loaded yet, nothing happens here.
                Map perms = (Map) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (Intrinsics.areEqual(perms.get("android.permission.ACCESS_FINE_LOCATION"), Boolean.TRUE)) {
                    Style styleLoaded = activity.mapStyle;
                    if (styleLoaded != null) {
                        activity.enableLocationComponent(styleLoaded, false);
                    }
                }
                break;
            case 1:
                Uri photoUri = (Uri) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The pending callback is taken and cleared before any copying, so it fires at
                // most once per pick. A null Uri, a null stream or a failed copy each leave it
                // cleared without calling it.
                final PhotoPickCallback callback = activity.photoPickCallback;
                if (callback != null) {
                    activity.photoPickCallback = null;
                    if (photoUri != null) {
                        try {
                            File dir = new File(activity.getFilesDir(), "waypoint_photos");
                            dir.mkdirs();
                            // The file is named from the current time in milliseconds, as
                            // wpt_<millis>.jpg, under filesDir/waypoint_photos. The mkdirs result
                            // is ignored, so a directory that could not be created shows up as an
                            // exception when the output stream opens, and the catch below handles
                            // it.
                            File dest = new File(dir, "wpt_" + System.currentTimeMillis() + ".jpg");
                            InputStream input = activity.getContentResolver().openInputStream(photoUri);
                            if (input != null) {
                                // Both streams are closed on every path, passing along the failure if there was one
                                try {
                                    FileOutputStream output = new FileOutputStream(dest);
                                    try {
                                        // Copies in 8192-byte chunks until the end of the stream.
                                        ByteStreamsKt.copyTo(input, output, 8192);
                                    } catch (Throwable copyError) {
                                        CloseableKt.closeFinally(output, copyError);
                                        throw copyError;
                                    }
                                    CloseableKt.closeFinally(output, null);
                                } catch (Throwable streamError) {
                                    CloseableKt.closeFinally(input, streamError);
                                    throw streamError;
                                }
                                CloseableKt.closeFinally(input, null);
                            } else {
                                return;
                            }
                            String absolutePath = dest.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                            // The callback receives the absolute path of the private copy, not the
                            // content Uri.
                            callback.invoke(absolutePath);
                            return;
                        } catch (Exception e) {
                            // Any exception is only logged. The user sees nothing, and the
                            // callback is not called.
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                return;
            case 2:
                final Uri gpxUri = (Uri) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (gpxUri != null) {
                    // Import runs in the activity's lifecycle scope, so it is cancelled along with
                    // that scope. A null Uri does nothing.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> GpxImportJobKt.importGpx(activity, gpxUri, continuation));
                }
                break;
            case 3:
                ScanIntentResult scanResult = (ScanIntentResult) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final String raw = scanResult.getContents();
                // Null or blank contents end the branch with no toast and no camera action.
                if (raw != null && !StringsKt.isBlank(raw)) {
                    final LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                    Repository dao = activity.repository;
                    if (dao == null) {
                        // Throws if repository was never assigned, and the exception propagates
                        // out of this callback.
                        Intrinsics.throwUninitializedPropertyAccessException("repository");
                        throw null;
                    }
                    final WaypointCameraAction relaunchCamera = new WaypointCameraAction(activity);
                    if (StringsKt.isBlank(raw)) {
                        Toast.makeText(activity, "Empty QR — nothing to import.", Toast.LENGTH_SHORT).show();
                        relaunchCamera.invoke(null);
                        return;
                    }
                    // Surrounding whitespace is trimmed before parsing. A parse exception leaves
                    // qrUri null, and the code falls through to the rejection toast.
                    String stripped = StringsKt.trim(raw).toString();
                    Uri qrUri = null;
                    try {
                        qrUri = Uri.parse(stripped);
                    } catch (Exception ignored) {
                    }
                    // Only zenletro://waypoint links are imported
                    String hostLower = null;
                    if (qrUri != null) {
                        String scheme = qrUri.getScheme();
                        String schemeLower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                        String host = qrUri.getHost();
                        if (host != null) {
                            hostLower = host.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(hostLower, "toLowerCase(...)");
                        }
                        if (Intrinsics.areEqual(schemeLower, "zenletro") && Intrinsics.areEqual(hostLower, "waypoint")) {
                            // A matching link goes to FormatUtils.importQrWaypoint together with
                            // the lifecycle scope, the repository and the camera action, and this
                            // branch does nothing more.
                            FormatUtils.importQrWaypoint(activity, scope, dao, qrUri, relaunchCamera);
                            return;
                        }
                    }
                    Toast.makeText(activity, "That QR isn't a ZenleTro waypoint. Ask the sender to share a QR from inside ZenleTro.", Toast.LENGTH_LONG).show();
                    // Any other content, such as a plain web link, gets the long toast, and then
                    // the camera action is invoked with null.
                    relaunchCamera.invoke(null);
                }
                break;
            case 4:
                Uri exportUri = (Uri) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (exportUri != null) {
                    // Export runs in the lifecycle scope in the same way, and GpxExportJob
                    // receives the destination Uri.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> new GpxExportJob(activity, exportUri).invoke(continuation));
                }
                break;
            case 5:
                ActivityResult navResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent navData = navResult.getData();
                // Only RESULT_OK with a data Intent acts. Any other code or a missing Intent
                // leaves the map as it is.
                if (navResult.getResultCode() == Activity.RESULT_OK && navData != null) {
                    double lat = navData.getDoubleExtra("nav_lat", 0.0d);
                    double lon = navData.getDoubleExtra("nav_lon", 0.0d);
                    String name = navData.getStringExtra("nav_name");
                    if (name == null) {
                        name = "Waypoint";
                    }
                    // 0,0 serves as "no target". Missing extras default to 0.0, so a result
                    // without coordinates skips both the camera move and navigation.
                    if (lat != 0.0d || lon != 0.0d) {
                        LatLng target = new LatLng(lat, lon);
                        MapLibreMap mapLibreMap = activity.map;
                        if (mapLibreMap != null) {
                            // Animates to the target at zoom 16. startNavigation is called even
                            // when the map is not ready.
                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).zoom(16.0d).build());
                            mapLibreMap.animateCamera(update);
                        }
                        activity.startNavigation(target, name);
                        break;
                    } else {
                        break;
                    }
                }
                break;
            default:
                ActivityResult tracksResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent tracksData = tracksResult.getData();
                if (tracksResult.getResultCode() == Activity.RESULT_OK && tracksData != null) {
                    // Each id extra defaults to -1, and only ids above 0 are acted on, so absent
                    // extras change nothing. One result may carry several extras, and they are
                    // applied in this order: show, toggle, show all, clear, remove from map,
                    // delete.
                    long showId = tracksData.getLongExtra("show_track_id", -1L);
                    // show_track_id only shows: a track already on the map is left as it is.
                    if (showId > 0 && !activity.savedTracks.containsKey(showId)) {
                        activity.toggleTrack(showId);
                    }
                    long toggleId = tracksData.getLongExtra("toggle_track_id", -1L);
                    if (toggleId > 0) {
                        activity.toggleTrack(toggleId);
                    }
                    long[] showAllIds = tracksData.getLongArrayExtra("show_all_track_ids");
                    if (showAllIds != null) {
                        activity.showTracks(showAllIds);
                    }
                    if (tracksData.getBooleanExtra("clear_all_tracks", false)) {
                        activity.clearTracks();
                    }
                    long hideId = tracksData.getLongExtra("remove_from_map_track_id", -1L);
                    // savedTracks.remove returns null when the id was not on the map. The source
                    // is therefore refreshed and the ids persisted only when an entry was actually
                    // removed.
                    if (hideId > 0 && activity.savedTracks.remove(Long.valueOf(hideId)) != null) {
                        activity.refreshSavedTrackSource();
                        activity.persistTrackIds();
                    }
                    long deleteId = tracksData.getLongExtra("delete_track_id", -1L);
                    // In this callback, a delete is handled the same way as a remove from the map.
                    if (deleteId > 0 && activity.savedTracks.remove(Long.valueOf(deleteId)) != null) {
                        activity.refreshSavedTrackSource();
                        activity.persistTrackIds();
                        break;
                    }
                }
                break;
        }
    }
}
