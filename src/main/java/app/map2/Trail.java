/*
 * Immutable description of a map trail: a name, one or more lists of LatLng points, a route flag
 * and three optional text attributes. Equality is by value over all six fields.
 */
package app.map2;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

public final class Trail {

    public final String name;
    /**
     * Each inner list is an ordered run of points, and equality compares the lists element by
     * element.
     */
    public final List<List<LatLng>> coordinates;
    public final boolean isRoute;
    /**
     * difficulty, surface and distance may be null, as hashCode shows, and distance is kept as
     * text, not as a number.
     */
    public final String difficulty;
    public final String surface;
    public final String distance;

    public Trail(String name, List<List<LatLng>> coordinates, boolean isRoute,
                 String difficulty, String surface, String distance) {
        this.name = name;
        this.coordinates = coordinates;
        this.isRoute = isRoute;
        this.difficulty = difficulty;
        this.surface = surface;
        this.distance = distance;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Trail)) return false;
        Trail trail = (Trail) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, trail.name)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.coordinates, trail.coordinates)) return false;
        if (this.isRoute != trail.isRoute) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.difficulty, trail.difficulty)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.surface, trail.surface)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.distance, trail.distance)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // name and coordinates are hashed without null checks, so they must be non-null, while the
        // nullable strings contribute 0. Fields combine as result times 31 plus the next hash, in
        // declaration order.
        int result = this.name.hashCode();
        result = result * 31 + this.coordinates.hashCode();
        result = result * 31 + Boolean.hashCode(this.isRoute);
        result = result * 31 + (this.difficulty == null ? 0 : this.difficulty.hashCode());
        result = result * 31 + (this.surface == null ? 0 : this.surface.hashCode());
        result = result * 31 + (this.distance == null ? 0 : this.distance.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Trail(name=" + this.name + ", coordinates=" + this.coordinates +
                ", isRoute=" + this.isRoute + ", difficulty=" + this.difficulty +
                ", surface=" + this.surface + ", distance=" + this.distance + ")";
    }
}
