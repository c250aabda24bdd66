/*
 * Starts share-media generation from the track detail screen. Each instance is bound to one
 * button, and its mode, fixed by the constructor that built it, picks image or video. A click
 * disables the button and changes its label. It then launches ShareImageCoroutine or
 * ShareVideoCoroutine in the activity's lifecycle scope with the button, track, points, unit
 * choice and stride, so generation stops if the activity is destroyed.
 */
package app.track.actions;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.zenletro.app.data.model.Track;
import com.zenletro.app.ui.tracks.TrackDetailActivity;

import java.util.List;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Generates a shareable track image (mode 0) or video (mode 1). */
public final class ShareButtonListener implements View.OnClickListener {
    public final int mode;
    public final MaterialButton button;
    public final TrackDetailActivity activity;
    public final Track track;
    public final List points;
    public final boolean imperial;
    /**
     * Stride length read from preferences and clamped to at least 0.1 by TrackDetailBinder.
     */
    public final double strideM;

    /**
     * Passing the track before the points selects mode 0 (image), so swapping these two arguments
     * silently builds the video listener instead.
     */
    public ShareButtonListener(MaterialButton btn, TrackDetailActivity activity, Track track, List points, boolean imperial, double strideM) {
        this.mode = 0;
        this.button = btn;
        this.activity = activity;
        this.track = track;
        this.points = points;
        this.imperial = imperial;
        this.strideM = strideM;
    }

    /**
     * Passing the points before the track selects mode 1 (video).
     */
    public ShareButtonListener(MaterialButton btn, TrackDetailActivity activity, List points, Track track, boolean imperial, double strideM) {
        this.mode = 1;
        this.button = btn;
        this.activity = activity;
        this.points = points;
        this.track = track;
        this.imperial = imperial;
        this.strideM = strideM;
    }

    @Override
    public final void onClick(View it) {
        MaterialButton btn = button;
        TrackDetailActivity activity = this.activity;
        Track track = this.track;
        List points = this.points;
        boolean imperial = this.imperial;
        double stride = strideM;
        switch (mode) {
            case 0:
                // The button is disabled before launching so repeated taps cannot start a second
                // generation while one runs; the coroutine receives the button.
                btn.setEnabled(false);
                btn.setText("Generating…");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareImageCoroutine(stride, btn, track, activity, points, null, imperial));
                return;
            default:
                btn.setEnabled(false);
                btn.setText("Generating video…");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareVideoCoroutine(stride, btn, track, activity, points, null, imperial));
                return;
        }
    }
}
