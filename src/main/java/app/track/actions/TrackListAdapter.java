/*
 * Binds the list of tracks to rows. Each row shows the name, the metric distance with duration,
 * and the start date, plus a visibility icon that appears only when the track's id is in
 * visibleIds. Row listeners are rebuilt on every bind and capture that row's track, so a recycled
 * row never acts on a track it showed earlier. The three callbacks come from TrackListUpdater as
 * TrackItemActionHandler instances.
 */
package app.track.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.devpulse.zenletro.R;
import com.zenletro.app.data.model.Track;
import app.map.ViewClickListener;
import app.map2.FormatUtils;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * RecyclerView adapter for displaying recorded tracks.
 */
public final class TrackListAdapter extends RecyclerView.Adapter {
    /**
     * Row order follows this list. Positions passed to onBindViewHolder index into it directly.
     */
    public final List<Track> tracks;
    /**
     * These ids are checked on every bind. The field holds the set passed to the constructor, so
     * changes made elsewhere show only when rows are rebound.
     */
    public final Set<Long> visibleIds;
    public final Function1 onItemLongClick;
    public final Function1 onItemClick;
    public final Function1 onVisibilityToggle;

    public TrackListAdapter(List<Track> tracks, Set<Long> visibleIds,
                            TrackItemActionHandler onItemLongClick,
                            TrackItemActionHandler onItemClick,
                            TrackItemActionHandler onVisibilityToggle) {
        super();
        this.tracks = tracks;
        this.visibleIds = visibleIds;
        this.onItemLongClick = onItemLongClick;
        this.onItemClick = onItemClick;
        this.onVisibilityToggle = onVisibilityToggle;
    }

    @Override
    public final int getItemCount() {
        return this.tracks.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new TrackViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The cast holds because onCreateViewHolder only creates TrackViewHolder.
        TrackViewHolder holder = (TrackViewHolder) rawHolder;
        Track track = this.tracks.get(position);
        String name = track.getName();
        holder.titleView.setText(name);
        // An end time gives the elapsed duration. Otherwise a track that is still recording shows
        // Recording..., and any other track shows Unknown.
        String duration = track.getEndTime() != null ? FormatUtils.formatDuration(track.getEndTime() - track.getStartTime()) : track.isRecording() ? "Recording..." : "Unknown";
        // Distance here is always metric, whatever unit choice the detail screen uses.
        String distance = FormatUtils.formatDistance(track.getDistance(), false);
        String detail = distance + " | " + duration;
        holder.detailView.setText(detail);
        String dateStr = FormatUtils.formatTimestamp(track.getStartTime());
        holder.dateView.setText(dateStr);
        Long trackId = track.getId();
        boolean trackIsVisible = this.visibleIds.contains(trackId);
        // Only tracks whose id is in visibleIds show the icon.
        holder.visibilityView.setVisibility(trackIsVisible ? View.VISIBLE : View.GONE);
        // The listener captures whether the icon was shown at bind time and forwards clicks only
        // in that case.
        holder.visibilityView.setOnClickListener(new VisibilityClickListener(trackIsVisible, this, track));
        ViewClickListener itemClick = new ViewClickListener(this, 2, track);
        View itemView = holder.itemView;
        itemView.setOnClickListener(itemClick);
        itemView.setOnLongClickListener(new ItemLongClickListener(this, track, 0));
    }
}
