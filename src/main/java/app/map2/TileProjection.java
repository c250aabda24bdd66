/*
 * Converts a track point to pixels in two steps: first to web-mercator tile coordinates at zoom,
 * then a linear stretch of the tile grid onto the band.
 */
package app.map2;

import android.graphics.PointF;

import com.zenletro.app.data.model.TrackPoint;

import kotlin.jvm.functions.Function1;

/**
 * Places a track point on the map band of the share image and video (1080×700 from y=280), where
 * TrackMapRenderer's tile grid of cols×rows tiles from (tileX0, tileY0) at this zoom is stretched.
 */
public final class TileProjection implements Function1<TrackPoint, PointF> {
    public final int zoom;
    public final int tileX0;
    public final int cols;
    public final int tileY0;
    public final int rows;

    public TileProjection(int zoom, int tileX0, int cols, int tileY0, int rows) {
        this.zoom = zoom;
        this.tileX0 = tileX0;
        this.cols = cols;
        this.tileY0 = tileY0;
        this.rows = rows;
    }

    @Override
    public PointF invoke(TrackPoint point) {
        // The world is 2^zoom tiles per axis. zoom must stay between 0 and 30, because a larger
        // shift overflows the int.
        double tiles = 1 << zoom;
        // Example: longitude 0 at zoom 1 gives (180/360)×2 = 1 tile. With tileX0 1 and cols 2,
        // that is 0/2×1080 = 0 px, the band's left edge.
        double x = ((point.getLongitude() + 180.0) / 360.0 * tiles - tileX0) / cols * 1080.0;
        // The same stretch is applied vertically, shifted down by the 280 px above the band.
        // Points outside the grid land outside the band, since nothing clamps them.
        double y = 280.0 + (TrackMapRenderer.Companion.mercatorY(point.getLatitude()) * tiles - tileY0) / rows * 700.0;
        return new PointF((float) x, (float) y);
    }
}
