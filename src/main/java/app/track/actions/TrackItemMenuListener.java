/*
 * Answers dialog clicks for a track in the list. In mode 0 the chosen menu index picks one of
 * three actions: loading the track on the map, launching ExportTrackGpxAction in the activity's
 * lifecycle scope, or opening a confirmation whose Delete button is a new mode 1 instance. Mode 1
 * launches DeleteTrackAction. Menu indices outside 0 to 2 do nothing.
 */
package app.track.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.ui.tracks.TrackListActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.appcompat.app.AlertDialog;

/** Mode 0 handles the track menu items, mode 1 the delete confirmation. */
public final class TrackItemMenuListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TrackListActivity activity;
    public final Track track;

    public TrackItemMenuListener(TrackListActivity activity, Track track, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TrackListActivity activity = this.activity;
        Track track = this.track;
        switch (mode) {
            case 0:
                // which is the index into the items array built by TrackItemActionHandler, so
                // reordering that array changes what each row does.
                if (which == 0) {
                    // "Load on Map" hands the track to the map as the list's result, as the detail
                    // screen's "Show on Map" does, and closes the list.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("show_track_id", track.getId()));
                    activity.finish();
                } else if (which == 1) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportTrackGpxAction(activity, track, null));
                } else if (which == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Delete Track");
                    builder.setMessage("Delete \"" + track.getName() + "\"?");
                    // The confirmation reuses this class in mode 1, which acts without checking
                    // which. It is attached only to the Delete button, so Cancel never reaches it.
                    builder.setPositiveButton("Delete", new TrackItemMenuListener(activity, track, 1));
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
                return;
            default:
                // The action is launched in the lifecycle scope, so it is cancelled if the list
                // activity is destroyed before it finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTrackAction(activity, track, null));
                return;
        }
    }
}
