/*
 * Immutable value holding a waypoint's id, name, description, category, location and photo URI,
 * with equality, hash and text form built from all six fields.
 */
package app.map;

import org.maplibre.android.geometry.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class WaypointMarker {
    public final String category;
    public final String description;
    public final LatLng location;
    public final String photoUri;
    public final String name;
    public final long id;

    public WaypointMarker(long id, String name, String description, String category, LatLng location, String photoUri) {
        // Null name, description, category or photoUri throws here; location is not checked.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(photoUri, "photoUri");
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.location = location;
        this.photoUri = photoUri;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WaypointMarker)) {
            return false;
        }
        WaypointMarker waypointMarker = (WaypointMarker) obj;
        // Two markers are equal only when all six fields match; location is compared with
        // areEqual, which treats two nulls as equal.
        return this.id == waypointMarker.id && Intrinsics.areEqual(this.name, waypointMarker.name) && Intrinsics.areEqual(this.description, waypointMarker.description) && Intrinsics.areEqual(this.category, waypointMarker.category) && Intrinsics.areEqual(this.location, waypointMarker.location) && Intrinsics.areEqual(this.photoUri, waypointMarker.photoUri);
    }

    public final int hashCode() {
        // Chains the fields in order with a multiplier of 31:
        // ((((hash(id)*31+name)*31+description)*31+category)*31+location)*31+photoUri, letting int
        // arithmetic wrap. Every field used by equals feeds in, so equal markers always hash
        // alike.
        return this.photoUri.hashCode() + ((this.location.hashCode() + (((((Long.hashCode(this.id) * 31) + this.name.hashCode()) * 31 + this.description.hashCode()) * 31 + this.category.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        // Lists every field in declaration order, matching the layout of equals and hashCode.
        return "WaypointMarker(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", category=" + this.category + ", location=" + this.location
                + ", photoUri=" + this.photoUri + ")";
    }
}
