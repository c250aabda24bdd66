/*
 * Kotlin function object that maps a TrackPoint to a pixel position, given the track's minimum
 * longitude and latitude and their spans. invoke casts its argument and delegates to toPoint. Both
 * variant branches compute the same mapping.
 */
package app.map2;

import android.graphics.PointF;

import com.zenletro.app.data.model.TrackPoint;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TrackPointProjector extends Lambda implements Function1 {
    public final int variant;
    public final double lonMin;
    public final double lonSpan;
    public final double latMin;
    public final double latSpan;

    public TrackPointProjector(double lonMin, double lonSpan, double latMin, double latSpan, int variant) {
        // Arity 1 marks this as a one-argument Kotlin function.
        super(1);
        this.variant = variant;
        this.lonMin = lonMin;
        this.lonSpan = lonSpan;
        this.latMin = latMin;
        this.latSpan = latSpan;
    }

    // Maps longitude/latitude into canvas pixels with a margin, y growing downwards.
    public final PointF toPoint(TrackPoint trackPoint) {
        switch (this.variant) {
            case 0: {
                Intrinsics.checkNotNullParameter(trackPoint, "pt");
                float padding = 2 * 60.0f;
                double margin = 60.0f;
                // With a 60-pixel margin, longitude fills x from 60 to 1020, so a point midway
                // across lands at 0.5*960+60=540. Latitude is flipped: latMin gives y=920 and
                // latMin+latSpan gives 980-640=340. A zero span divides by zero and yields
                // non-finite coordinates.
                return new PointF((float) ((trackPoint.getLongitude() - this.lonMin) / this.lonSpan * (1080.0f - padding) + margin + 0.0f),
                        (float) (980.0f - ((trackPoint.getLatitude() - this.latMin) / this.latSpan * (700.0f - padding) + margin)));
            }
            default: {
                Intrinsics.checkNotNullParameter(trackPoint, "pt");
                float padding = 2 * 60.0f;
                double margin = 60.0f;
                return new PointF((float) ((trackPoint.getLongitude() - this.lonMin) / this.lonSpan * (1080.0f - padding) + margin + 0.0f),
                        (float) (980.0f - ((trackPoint.getLatitude() - this.latMin) / this.latSpan * (700.0f - padding) + margin)));
            }
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast to TrackPoint, so any other type throws ClassCastException before
        // projection.
        switch (this.variant) {
            case 0:
                return toPoint((TrackPoint) obj);
            default:
                return toPoint((TrackPoint) obj);
        }
    }
}
