// Stand-in for MapLibre's Projection (the native renderer cannot load under Robolectric): Web Mercator between the camera and the view's pixels.
package org.maplibre.android.maps;

import android.graphics.PointF;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class Projection {
    /** World width in dp at zoom 0 (512-dp tiles). */
    private static final double TILE_SIZE = 512;
    private final MapLibreMap map;

    Projection(MapLibreMap map) {
        this.map = map;
    }

    private double worldSize(CameraPosition camera) {
        return TILE_SIZE * Math.pow(2, camera.zoom) * map.density();
    }

    private static double worldX(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double worldY(double latitude, double world) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world;
    }

    /** Screen pixels of a coordinate: the camera target sits at the view's centre, the map turned by the bearing (tilt is not drawn). */
    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera);
        double dx = worldX(location.getLongitude(), world) - worldX(camera.target.getLongitude(), world);
        double dy = worldY(location.getLatitude(), world) - worldY(camera.target.getLatitude(), world);
        double angle = Math.toRadians(-camera.bearing);
        return new PointF((float) (map.width() / 2.0 + dx * Math.cos(angle) - dy * Math.sin(angle)),
                (float) (map.height() / 2.0 + dx * Math.sin(angle) + dy * Math.cos(angle)));
    }

    /**
     * Tilt is ignored here too, so with a pitched camera the coordinate differs from what MapLibre
     * returns.
     */
    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera);
        double sx = point.x - map.width() / 2.0;
        double sy = point.y - map.height() / 2.0;
        double angle = Math.toRadians(camera.bearing);
        double x = worldX(camera.target.getLongitude(), world) + sx * Math.cos(angle) - sy * Math.sin(angle);
        double y = worldY(camera.target.getLatitude(), world) + sx * Math.sin(angle) + sy * Math.cos(angle);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, x / world * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        float w = map.width();
        float h = map.height();
        double north = -90, south = 90, east = -180, west = 180;
        for (PointF corner : new PointF[]{new PointF(0, 0), new PointF(w, 0), new PointF(0, h), new PointF(w, h)}) {
            LatLng latLng = fromScreenLocation(corner);
            north = Math.max(north, latLng.getLatitude());
            south = Math.min(south, latLng.getLatitude());
            east = Math.max(east, latLng.getLongitude());
            west = Math.min(west, latLng.getLongitude());
        }
        return new VisibleRegion(LatLngBounds.from(north, east, south, west));
    }
}
