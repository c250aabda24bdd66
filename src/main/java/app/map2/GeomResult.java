/*
 * Immutable value pairing a single latitude/longitude with a list of polygon vertices. Equality
 * and hashing use all three fields.
 */
package app.map2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

public final class GeomResult {
    public final double lat;
    public final double lon;
    public final List<LatLng> poly;

    public GeomResult(double lat, double lon, List<LatLng> poly) {
        this.lat = lat;
        this.lon = lon;
        this.poly = poly;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeomResult)) {
            return false;
        }
        GeomResult geomResult = (GeomResult) obj;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==; the vertex
        // lists compare element by element via their own equals.
        return Double.compare(this.lat, geomResult.lat) == 0 && Double.compare(this.lon, geomResult.lon) == 0 && Intrinsics.areEqual(this.poly, geomResult.poly);
    }

    @Override
    public final int hashCode() {
        // Builds (lat*31 + lon)*31 + poly; poly must be non-null here even though equals tolerates
        // null.
        int hash = Double.hashCode(this.lat) * 31;
        hash = (Double.hashCode(this.lon) + hash) * 31;
        return this.poly.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "GeomResult(lat=" + this.lat + ", lon=" + this.lon + ", poly=" + this.poly + ")";
    }
}
