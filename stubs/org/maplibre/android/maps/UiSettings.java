// Stand-in for MapLibre's UiSettings (the native renderer cannot load under Robolectric): nothing is drawn, so the switches the app sets do nothing.
package org.maplibre.android.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setLogoEnabled(boolean enabled) {
    }

    public void setAttributionEnabled(boolean enabled) {
    }
}
