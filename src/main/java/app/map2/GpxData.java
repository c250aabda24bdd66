/*
 * Holds the waypoints and tracks parsed from one GPX source as two lists, kept exactly as passed
 * in. Equality and hashing go by both lists' contents, so two instances built from equal lists
 * compare equal and hash alike.
 */
package app.map2;

import com.zenletro.app.data.model.Waypoint;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

// Parsed GPX data: waypoints and tracks
public final class GpxData {
    public final List<Waypoint> waypoints;
    public final List<GpxTrack> tracks;

    public GpxData(List<Waypoint> waypoints, List<GpxTrack> tracks) {
        this.waypoints = waypoints;
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return "GpxData(waypoints=" + this.waypoints + ", tracks=" + this.tracks + ')';
    }

    @Override
    public int hashCode() {
        // Computes 31 * waypoints.hashCode() + tracks.hashCode(); both lists must be non-null
        // here, while equals tolerates nulls.
        int result = this.waypoints.hashCode();
        return (result * 31) + this.tracks.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GpxData)) {
            return false;
        }
        GpxData gpxData = (GpxData) other;
        if (!Intrinsics.areEqual(this.waypoints, gpxData.waypoints)) {
            return false;
        }
        return Intrinsics.areEqual(this.tracks, gpxData.tracks);
    }
}
