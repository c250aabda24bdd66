package app.track.actions;

import android.content.DialogInterface;

import com.zenletro.app.ui.tracks.TrackDetailActivity;

/**
 * Attached to the "Delete" button of the confirmation dialog.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TrackDetailActivity activity;
    public final long trackId;

    public DeleteConfirmListener(TrackDetailActivity activity, long trackId) {
        this.activity = activity;
        this.trackId = trackId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TrackDetailActivity activity = this.activity;
        // Which button was pressed is ignored. Only the activity and track id are passed on.
        x4.j_2.F(w1.g_2.Z(activity), null, new TrackRename(activity, trackId, null), 3);
    }
}
