/*
 * Asks before deleting a track from the detail screen. A tap builds a dialog that names the track
 * and wires its Delete button to DeleteConfirmListener with the track id, so nothing is removed
 * until the user confirms.
 */
package app.track.actions;

import android.view.View;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.ui.tracks.TrackDetailActivity;

import androidx.appcompat.app.AlertDialog;

public final class DeleteTrackClickListener implements View.OnClickListener {
    public final TrackDetailActivity activity;
    public final Track track;
    public final long trackId;

    public DeleteTrackClickListener(TrackDetailActivity activity, Track track, long trackId) {
        this.activity = activity;
        this.track = track;
        this.trackId = trackId;
    }

    @Override
    public final void onClick(View it) {
        TrackDetailActivity activity = this.activity;
        // Ask for confirmation before deleting
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Track");
        // The track is used here only for its name, so a track named Ride shows Permanently delete
        // "Ride"? followed by the warning.
        builder.setMessage("Permanently delete \"" + track.getName() + "\"?\n\nThis cannot be undone.");
        builder.setPositiveButton("Delete", new DeleteConfirmListener(activity, trackId));
        // A null listener just closes the dialog and leaves the track untouched.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
