/*
 * Fills the track detail screen from one loaded track and its points. The text fields get the
 * name, date, distance, duration, speeds, ascent, descent and an estimated step count, in metric
 * or imperial units. The elevation profile gets its range and totals. The share, map and delete
 * buttons get listeners that carry the track, points and id.
 */
package app.track.actions;

import android.content.Context;
import android.widget.TextView;

import com.devpulse.zenletro.R;
import com.google.android.material.button.MaterialButton;
import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.TrackPoint;
import app.map2.FormatUtils;
import com.zenletro.app.ui.tracks.ElevationProfileView;
import com.zenletro.app.ui.tracks.TrackDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class TrackDetailBinder implements Runnable {
    public final TrackDetailActivity activity;
    public final Track track;
    public final boolean imperial;
    public final List points;
    public final long trackId;

    public TrackDetailBinder(TrackDetailActivity activity, Track track, boolean imperial, List points, long trackId) {
        this.activity = activity;
        this.track = track;
        this.imperial = imperial;
        this.points = points;
        this.trackId = trackId;
    }

    @Override
    public final void run() {
        TrackDetailActivity activity = this.activity;
        Track track = this.track;
        boolean imperial = this.imperial;
        List points = this.points;
        long trackId = this.trackId;
        ((TextView) activity.findViewById(R.id.tvTrackName)).setText(track.getName());
        ((TextView) activity.findViewById(R.id.tvTrackDate)).setText(FormatUtils.formatTimestamp(track.getStartTime()));
        ((TextView) activity.findViewById(R.id.tvDetailDistance)).setText(FormatUtils.formatDistance(track.getDistance(), imperial));
        // Without an end time the duration shows --:-- instead of a difference.
        String duration = track.getEndTime() != null ? FormatUtils.formatDuration(track.getEndTime() - track.getStartTime()) : "--:--";
        ((TextView) activity.findViewById(R.id.tvDetailDuration)).setText(duration);
        String speedLabel = imperial ? "mph" : "km/h";
        // Speeds are stored in m/s
        float factor = imperial ? 2.23694F : 3.6F;
        float avg = track.getAvgSpeed() * factor;
        float max = track.getMaxSpeed() * factor;
        TextView tvAvg = (TextView) activity.findViewById(R.id.tvDetailAvgSpeed);
        // String.format uses the default locale, so the decimal separator may be a comma.
        tvAvg.setText(String.format("%.1f", avg));
        ((TextView) activity.findViewById(R.id.tvDetailAvgSpeedUnit)).setText("Avg " + speedLabel);
        TextView tvMax = (TextView) activity.findViewById(R.id.tvDetailMaxSpeed);
        tvMax.setText(String.format("%.1f", max));
        ((TextView) activity.findViewById(R.id.tvDetailMaxSpeedUnit)).setText("Max " + speedLabel);
        // Ascent and descent are scaled to feet in imperial mode, so 100 m shows as ▲ 328 ft after
        // rounding by %.0f.
        double distFactor = imperial ? 3.28084 : 1.0;
        String distUnit = imperial ? "ft" : "m";
        TextView tvAsc = (TextView) activity.findViewById(R.id.tvDetailAscent);
        tvAsc.setText(String.format("▲ %.0f %s", track.getTotalAscent() * distFactor, distUnit));
        TextView tvDsc = (TextView) activity.findViewById(R.id.tvDetailDescent);
        tvDsc.setText(String.format("▼ %.0f %s", track.getTotalDescent() * distFactor, distUnit));
        // Stride comes from the app's private preferences and defaults to 0.75 when unset.
        float savedStride = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).getFloat("stride_length", 0.75f);
        // The floor of 0.1 keeps the division below from exploding on a zero or tiny saved stride.
        if (savedStride < 0.1f) savedStride = 0.1f;
        double stride = savedStride;
        // The step count is distance divided by stride, truncated: 1500 / 0.75 gives 2000, which
        // the grouping flag shows as 2,000.
        long steps = (long) (track.getDistance() / stride);
        TextView tvSt = (TextView) activity.findViewById(R.id.tvDetailSteps);
        tvSt.setText(String.format("%,d", steps));
        MaterialButton btnShare = (MaterialButton) activity.findViewById(R.id.btnShareTrack);
        // Both share buttons get the clamped stride, and the constructor's argument order (track
        // then points, or points then track) decides image versus video.
        btnShare.setOnClickListener(new ShareButtonListener(btnShare, activity, track, points, imperial, stride));
        MaterialButton btnVid = (MaterialButton) activity.findViewById(R.id.btnShareVideo);
        btnVid.setOnClickListener(new ShareButtonListener(btnVid, activity, points, track, imperial, stride));
        ElevationProfileView profile = (ElevationProfileView) activity.findViewById(R.id.elevationProfile);
        double dbAsc = track.getTotalAscent();
        double dbDsc = track.getTotalDescent();
        // The profile view's fields are written directly, and the view is redrawn by the
        // invalidate calls below.
        profile.points = points;
        profile.useImperial = imperial;
        // Points without elevation data are ignored
        ArrayList valid = new ArrayList();
        for (Object point : points) {
            // An elevation of exactly 0.0 counts as missing, so points that are truly at zero are
            // dropped from the profile as well.
            if (((TrackPoint) point).getElevation() != 0.0d) {
                valid.add(point);
            }
        }
        // With no usable elevations the profile is told it has no data and is redrawn; its range
        // and totals are not set in this branch.
        if (valid.isEmpty()) {
            profile.hasData = false;
            profile.invalidate();
        } else {
            profile.hasData = true;
            Iterator it = valid.iterator();
            if (!it.hasNext()) throw new NoSuchElementException();
            // The minimum and maximum over the kept points give the profile its vertical range.
            double lowest = ((TrackPoint) it.next()).getElevation();
            while (it.hasNext()) {
                lowest = Math.min(lowest, ((TrackPoint) it.next()).getElevation());
            }
            profile.minElevation = lowest;
            Iterator it2 = valid.iterator();
            if (!it2.hasNext()) throw new NoSuchElementException();
            double highest = ((TrackPoint) it2.next()).getElevation();
            while (it2.hasNext()) {
                highest = Math.max(highest, ((TrackPoint) it2.next()).getElevation());
            }
            profile.maxElevation = highest;
            // Stored totals win whenever either one is positive. The recomputed values below go to
            // the profile only, while the text views above still show the stored totals.
            if (dbAsc > 0.0d || dbDsc > 0.0d) {
                profile.totalAscent = dbAsc;
                profile.totalDescent = dbDsc;
            } else {
                // No stored totals: sum elevation changes larger than 2 m
                profile.totalAscent = 0.0d;
                profile.totalDescent = 0.0d;
                int n = valid.size();
                // A consecutive pair counts only if the two differ by more than 2. Elevations 100,
                // 103, 104, 101 give +3 (kept), +1 (ignored) and −3 (kept), so ascent is 3 and
                // descent is 3; a steady climb in 1-unit steps adds nothing.
                for (int i = 1; i < n; i++) {
                    double diff = ((TrackPoint) valid.get(i)).getElevation() - ((TrackPoint) valid.get(i - 1)).getElevation();
                    if (diff > 2.0d) profile.totalAscent += diff;
                    else if (diff < -2.0d) profile.totalDescent += -diff;
                }
            }
            profile.invalidate();
        }
        ((MaterialButton) activity.findViewById(R.id.btnShowOnMap)).setOnClickListener(new ResultClickListener(activity, trackId, 0));
        ((MaterialButton) activity.findViewById(R.id.btnRemoveFromMap)).setOnClickListener(new ResultClickListener(activity, trackId, 1));
        ((MaterialButton) activity.findViewById(R.id.btnDeleteTrack)).setOnClickListener(new DeleteTrackClickListener(activity, track, trackId));
    }
}
