package app.results;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zenletro.app.ui.tracks.TrackListActivity;

/**
 * Result of the track detail screen opened from the list (kind 2): an OK result with its extras
 * (show, remove from map, delete) is handed on as the list's own result, so it reaches the map.
 */
public final class TrackResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final TrackListActivity activity;

    public TrackResultHandler(int kind, TrackListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; Back from the detail screen stays on the list.
        if (result.getResultCode() == -1 && result.getData() != null) {
            activity.setResult(-1, result.getData());
            activity.finish();
        }
    }
}
