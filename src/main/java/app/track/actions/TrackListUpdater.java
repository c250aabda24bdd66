/*
 * Receives the loaded track list and switches the screen between two states. An empty list shows a
 * hint and hides the list and the extra layout. Otherwise it stores every track's id on the
 * activity for the show-all action, shows the list and layout, and installs a fresh
 * TrackListAdapter wired with three TrackItemActionHandler modes.
 */
package app.track.actions;

import android.view.View;
import android.widget.LinearLayout;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.ui.tracks.TrackListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the loaded tracks, or a hint when there are none.
 */
public final class TrackListUpdater extends Lambda implements Function1 {
    /**
     * The list screen whose views show the tracks.
     */
    public final TrackListActivity activity;
    public final LinearLayout layout;
    public final Set visibleIds;

    public TrackListUpdater(TrackListActivity activity, LinearLayout layout, Set visibleIds) {
        super(1);
        this.activity = activity;
        this.layout = layout;
        this.visibleIds = visibleIds;
    }

    @Override
    public final Object invoke(Object value) {
        List<Track> tracks = (List) value;
        if (tracks.isEmpty()) {
            this.activity.emptyView.setText("No tracks yet.\nTap the record button on the map to start.");
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.trackList.setVisibility(View.GONE);
            this.layout.setVisibility(View.GONE);
        } else {
            // collectionSizeOrDefault returns the size of a collection, so this list is sized to
            // the track count; 10 is used only for plain iterables.
            ArrayList trackIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks, 10));
            Iterator it = tracks.iterator();
            while (it.hasNext()) {
                trackIds.add(Long.valueOf(((Track) it.next()).getId()));
            }
            // TrackListMenuListener's show-all reads this array, so it covers all loaded tracks,
            // not only those in visibleIds.
            this.activity.visibleTrackIds = CollectionsKt.toLongArray(trackIds);
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.trackList.setVisibility(View.VISIBLE);
            this.layout.setVisibility(View.VISIBLE);
            // A new adapter is built on each call, and visibleIds is passed through as the same
            // set given to this updater.
            this.activity.trackList.setAdapter(new TrackListAdapter(tracks, this.visibleIds,
                    new TrackItemActionHandler(this.activity, 0),
                    new TrackItemActionHandler(this.activity, 1),
                    new TrackItemActionHandler(this.activity, 2)));
        }
        return Unit.INSTANCE;
    }
}
