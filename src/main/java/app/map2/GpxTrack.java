/*
 * Immutable pair of a track name and its points, as produced by readGpx, with value equality over
 * both fields.
 */
package app.map2;

import com.zenletro.app.data.model.TrackPoint;

import java.util.List;

public final class GpxTrack {

    public final String name;
    public final List<TrackPoint> points;

    public GpxTrack(String name, List<TrackPoint> points) {
        this.name = name;
        this.points = points;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GpxTrack)) return false;
        GpxTrack track = (GpxTrack) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, track.name)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.points, track.points)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // equals tolerates null fields, but this hash dereferences both, so name and points must
        // be non-null here.
        return this.points.hashCode() + ((this.name.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "GpxTrack(name=" + this.name + ", points=" + this.points + ")";
    }
}
