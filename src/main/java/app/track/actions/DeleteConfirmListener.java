/*
 * Positive action of the delete confirmation. On click it launches DeleteTrackCoroutine for the
 * stored track id in the activity's lifecycle scope, so that work is cancelled if the activity is
 * destroyed.
 */
package app.track.actions;

import android.content.DialogInterface;

import com.zenletro.app.ui.tracks.TrackDetailActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TrackDetailActivity activity;
    public final long trackId;

    public DeleteConfirmListener(TrackDetailActivity activity, long trackId) {
        this.activity = activity;
        this.trackId = trackId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, because DeleteTrackClickListener attaches this listener
        // only to the Delete button.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTrackCoroutine(activity, trackId, null));
    }
}
