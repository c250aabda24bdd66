/*
 * Closes the track list with a result for its caller. Mode 0 returns the array of track ids stored
 * on the activity under show_all_track_ids, and any other mode returns the clear_all_tracks flag.
 * Both set RESULT_OK before finishing, so the caller receives the extra.
 */
package app.track.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenletro.app.ui.tracks.TrackListActivity;

/** Returns to the map showing all tracks (mode 0) or clearing them (mode 1). */
public final class TrackListMenuListener implements View.OnClickListener {
    public final int mode;
    public final TrackListActivity activity;

    public TrackListMenuListener(TrackListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        TrackListActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intent result = new Intent();
                // TrackListUpdater fills visibleTrackIds with the id of every loaded track, and
                // only when the list is non-empty.
                result.putExtra("show_all_track_ids", activity.visibleTrackIds);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                return;
            }
            default: {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("clear_all_tracks", true));
                activity.finish();
                return;
            }
        }
    }
}
