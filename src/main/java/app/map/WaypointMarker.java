package app.map;

import androidx.fragment.app.b0_2;

import org.maplibre.android.geometry.LatLng;

public final class WaypointMarker {
    public final String category;
    public final String description;
    public final LatLng location;
    public final String photoUri;
    public final String name;
    public final long id;

    /**
     * The four strings are checked for null. location is not checked, yet hashCode calls it, so it
     * must not be null.
     */
    public WaypointMarker(long id, String name, String description, String category, LatLng location, String photoUri) {
        x4.j_2.k(name, "name");
        x4.j_2.k(description, "description");
        x4.j_2.k(category, "category");
        x4.j_2.k(photoUri, "photoUri");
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
        // Equal only when id and all five other fields match, so two markers with the same id but
        // edited text are not equal.
        return this.id == waypointMarker.id && x4.j_2.b(this.name, waypointMarker.name) && x4.j_2.b(this.description, waypointMarker.description) && x4.j_2.b(this.category, waypointMarker.category) && x4.j_2.b(this.location, waypointMarker.location) && x4.j_2.b(this.photoUri, waypointMarker.photoUri);
    }

    public final int hashCode() {
        // Uses the same six fields as equals, so equal markers always hash equally.
        return this.photoUri.hashCode() + ((this.location.hashCode() + b0_2.a(this.category, b0_2.a(this.description, b0_2.a(this.name, Long.hashCode(this.id) * 31, 31), 31), 31)) * 31);
    }

    public final String toString() {
        return "WaypointMarker(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", category=" + this.category + ", location=" + this.location
                + ", photoUri=" + this.photoUri + ")";
    }
}
