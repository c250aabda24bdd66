/*
 * Activity-result callback that relays a detail screen's result through the track list. On success
 * with data, it puts the same Intent into the list's setResult and finishes the list, so control
 * returns to whoever started the list.
 */
package app.results;

import android.app.Activity;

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
        // Back from the detail screen (RESULT_CANCELED) stays on the list.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            activity.setResult(Activity.RESULT_OK, result.getData());
            activity.finish();
        }
    }
}
