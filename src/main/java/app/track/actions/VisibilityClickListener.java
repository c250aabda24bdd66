/*
 * Forwards a tap on a row's visibility icon to the adapter's onVisibilityToggle callback with the
 * row's track. It does so only when the icon was shown at bind time; otherwise the tap is ignored.
 */
package app.track.actions;

import android.view.View;

import com.zenletro.app.data.model.Track;

public final class VisibilityClickListener implements View.OnClickListener {
    public final boolean isVisible;
    public final TrackListAdapter adapter;
    public final Track track;

    public VisibilityClickListener(boolean isVisible, TrackListAdapter adapter, Track track) {
        this.isVisible = isVisible;
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public final void onClick(View it) {
        if (isVisible) {
            adapter.onVisibilityToggle.invoke(track);
        }
    }
}
