/*
 * Holds a track row's title, detail, date and visibility-icon views. They are looked up once when
 * the row is created, so TrackListAdapter can refill them on every bind without searching the
 * layout again.
 */
package app.track.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devpulse.zenletro.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for a row in the track list.
 */
public final class TrackViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;
    public final TextView dateView;
    public final ImageView visibilityView;

    public TrackViewHolder(View v) {
        super(v);
        this.titleView = v.findViewById(R.id.tvItemTitle);
        this.detailView = v.findViewById(R.id.tvItemDetail);
        this.dateView = v.findViewById(R.id.tvItemDate);
        this.visibilityView = v.findViewById(R.id.ivVisible);
    }
}
