/*
 * Row long-click listener shared by two lists. It casts the stored adapter and item by mode and
 * invokes that adapter's onItemLongClick with the item. The adapter supplies the action, so the
 * listener itself only routes the click.
 */
package app.track.actions;

import android.view.View;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.Waypoint;
import app.ui.waypoints.WaypointAdapter;

import androidx.recyclerview.widget.RecyclerView;

/** Long click on a track row (mode 0) or a waypoint row (mode 1). */
public final class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * 0 expects a TrackListAdapter and a Track, 1 a WaypointAdapter and a Waypoint. A mismatch
     * throws ClassCastException.
     */
    public final int mode;
    public final RecyclerView.Adapter adapter;
    public final Object item;

    /**
     * Each row gets its own instance carrying that row's item, so the callback receives the item
     * the row was bound with.
     */
    public ItemLongClickListener(RecyclerView.Adapter adapter, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object item = this.item;
        RecyclerView.Adapter adapter = this.adapter;
        switch (mode) {
            case 0: {
                TrackListAdapter trackAdapter = (TrackListAdapter) adapter;
                Track track = (Track) item;
                trackAdapter.onItemLongClick.invoke(track);
                // Returning true consumes the long click, so the row's normal click does not also
                // fire.
                return true;
            }
            // Every mode other than 0 is treated as a waypoint row.
            default: {
                WaypointAdapter waypointAdapter = (WaypointAdapter) adapter;
                Waypoint waypoint = (Waypoint) item;
                waypointAdapter.onItemLongClick.invoke(waypoint);
                return true;
            }
        }
    }
}
