// Stand-in for MapLibre's LocationComponent (the native renderer cannot load under Robolectric): its state kept, no puck drawn.
package org.maplibre.android.location;

import org.maplibre.android.location.modes.CameraMode;
import org.maplibre.android.location.modes.RenderMode;

public final class LocationComponent {
    private LocationComponentActivationOptions options;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.options = options;
    }

    public boolean isLocationComponentActivated() {
        return options != null;
    }

    /** It cannot be switched on before it is activated. */
    public void setLocationComponentEnabled(boolean enabled) {
        if (options == null) throw new IllegalStateException("location component not activated");
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        // This works before activation, unlike MapLibre, which throws here (as it does for the
        // render mode) until the component is activated.
        this.cameraMode = cameraMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
