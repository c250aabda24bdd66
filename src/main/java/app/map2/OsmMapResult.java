/*
 * Immutable value that pairs a bitmap with the tile grid it covers: the zoom level, the column and
 * row of the first tile, and how many tile columns and rows the grid spans. equals and hashCode
 * both cover all six fields, so two results match only when they hold the same bitmap and the same
 * grid.
 */
package app.map2;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class OsmMapResult {
    public final Bitmap bitmap;
    public final int cols;
    public final int rows;
    public final int tileX0;
    public final int tileY0;
    public final int zoom;

    public OsmMapResult(Bitmap bitmap, int zoom, int tileX0, int tileY0, int cols, int rows) {
        this.bitmap = bitmap;
        this.zoom = zoom;
        this.tileX0 = tileX0;
        this.tileY0 = tileY0;
        this.cols = cols;
        this.rows = rows;
    }

    @Override
    public final int hashCode() {
        int result = this.bitmap.hashCode();
        // Folds the six fields in declaration order with the usual multiplier of 31, which keeps
        // it in step with the fields that equals compares.
        return (((((((((result * 31) + Integer.hashCode(this.zoom)) * 31) + Integer.hashCode(this.tileX0)) * 31) + Integer.hashCode(this.tileY0)) * 31) + Integer.hashCode(this.cols)) * 31) + Integer.hashCode(this.rows);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OsmMapResult)) {
            return false;
        }
        OsmMapResult osmMapResult = (OsmMapResult) other;
        return Intrinsics.areEqual(this.bitmap, osmMapResult.bitmap) && this.zoom == osmMapResult.zoom && this.tileX0 == osmMapResult.tileX0 && this.tileY0 == osmMapResult.tileY0 && this.cols == osmMapResult.cols && this.rows == osmMapResult.rows;
    }

    @Override
    public final String toString() {
        return "OsmMapResult(bitmap=" + this.bitmap + ", zoom=" + this.zoom + ", tileX0=" + this.tileX0 + ", tileY0=" + this.tileY0 + ", cols=" + this.cols + ", rows=" + this.rows + ")";
    }
}
