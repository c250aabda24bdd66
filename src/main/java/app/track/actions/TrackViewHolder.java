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
    /**
     * The views are found once per holder, so binding a recycled row skips the lookups. The casts
     * require item_list to hold these ids with these view types.
     */
    public final TextView titleView;
    public final TextView detailView;
    public final TextView dateView;
    public final ImageView visibilityView;

    public TrackViewHolder(View v) {
        super(v);
        View findViewById = v.findViewById(R.id.tvItemTitle);
        this.titleView = (TextView) findViewById;
        View findViewById2 = v.findViewById(R.id.tvItemDetail);
        this.detailView = (TextView) findViewById2;
        View findViewById3 = v.findViewById(R.id.tvItemDate);
        this.dateView = (TextView) findViewById3;
        View findViewById4 = v.findViewById(R.id.ivVisible);
        this.visibilityView = (ImageView) findViewById4;
    }
}
