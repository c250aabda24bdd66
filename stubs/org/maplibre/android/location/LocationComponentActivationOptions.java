// Stand-in for MapLibre's LocationComponentActivationOptions (the native renderer cannot load under Robolectric).
package org.maplibre.android.location;

import android.content.Context;
import org.maplibre.android.maps.Style;

public final class LocationComponentActivationOptions {
    public final Style style;

    private LocationComponentActivationOptions(Style style) {
        this.style = style;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public static final class Builder {
        private final Style style;

        Builder(Style style) {
            this.style = style;
        }

        /** The stand-in has no location engine of its own: the app feeds fixes itself. */
        public Builder useDefaultLocationEngine(boolean use) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            // The style is not checked here, whereas MapLibre's build throws for a style that has
            // not fully loaded.
            return new LocationComponentActivationOptions(style);
        }
    }
}
