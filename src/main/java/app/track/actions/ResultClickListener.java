package app.track.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenletro.app.ui.tracks.TrackDetailActivity;

/** Returns the track id to the caller: show it on the map (mode 0) or remove it (mode 1). */
public final class ResultClickListener implements View.OnClickListener {
    /**
     * 0 sends "show_track_id". Any other value sends "remove_from_map_track_id".
     */
    public final int mode;
    public final TrackDetailActivity activity;
    public final long trackId;

    public ResultClickListener(TrackDetailActivity activity, long trackId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.trackId = trackId;
    }

    @Override
    public final void onClick(View it) {
        Activity activity = this.activity;
        long trackId = this.trackId;
        switch (mode) {
            case 0: {
                Intent intent = new Intent();
                intent.putExtra("show_track_id", trackId);
                // The caller reads the track id from the extra, then this screen closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                Intent intent = new Intent();
                intent.putExtra("remove_from_map_track_id", trackId);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }
}
