/*
 * Draws an elevation profile chart: a filled gradient area under a line of elevation against
 * distance travelled, plus min/max labels and ascent/descent totals. The constructor builds the
 * paints once. onDraw drops points without elevation, accumulates approximate ground distance
 * between the remaining points, and maps distance to x and elevation to y. The elevation bounds,
 * totals, unit flag and hasData are public fields that callers must set before the view draws;
 * onDraw does not compute them.
 */
package com.zenletro.app.ui.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenletro.app.data.model.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ElevationProfileView extends View {
    public List<TrackPoint> points = CollectionsKt.emptyList();
    public final Paint fillPaint;
    public final Paint linePaint;
    public final Paint labelPaint;
    public final Paint statsPaint;
    public final Paint emptyPaint;
    /**
     * The vertical scale comes from these min and max fields, not from the points themselves; only
     * the horizontal scale is derived from the points.
     */
    public double minElevation;
    public double maxElevation;
    public double totalAscent;
    public double totalDescent;
    public boolean useImperial;
    public boolean hasData;

    /**
     * The paints are allocated once here and reused on every draw; the fill paint gets its
     * gradient shader in onDraw.
     */
    public ElevationProfileView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        this.fillPaint = fill;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(Color.parseColor("#2E7D32"));
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3.0f);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint = line;
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setColor(Color.parseColor("#212121"));
        label.setTextSize(28.0f);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelPaint = label;
        Paint stats = new Paint(Paint.ANTI_ALIAS_FLAG);
        stats.setColor(Color.parseColor("#555555"));
        stats.setTextSize(24.0f);
        this.statsPaint = stats;
        Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
        empty.setColor(Color.parseColor("#9E9E9E"));
        empty.setTextSize(32.0f);
        empty.setTextAlign(Paint.Align.CENTER);
        this.emptyPaint = empty;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Chart area: 60px left margin, 16px right, 24px top, 48px bottom
        float chartW = width - 60.0f - 16.0f;
        float chartH = height - 24.0f - 48.0f;
        if (!this.hasData || this.points.isEmpty()) {
            canvas.drawText("No elevation data", width / 2, height / 2, this.emptyPaint);
            return;
        }
        List filtered = new ArrayList();
        for (Object point : this.points) {
            // Points with elevation exactly 0.0 are treated as having no reading; if every point
            // is dropped, the empty message is shown instead.
            if (!(((TrackPoint) point).getElevation() == 0.0d)) {
                filtered.add(point);
            }
        }
        if (filtered.isEmpty()) {
            canvas.drawText("No elevation data", width / 2, height / 2, this.emptyPaint);
            return;
        }
        List<Double> cumulativeDistance = CollectionsKt.mutableListOf(0.0d);
        int count = filtered.size();
        for (int i = 1; i < count; i++) {
            TrackPoint prev = (TrackPoint) filtered.get(i - 1);
            TrackPoint curr = (TrackPoint) filtered.get(i);
            // Approximate metres per degree
            double dLat = (curr.getLatitude() - prev.getLatitude()) * 111320.0d;
            double dLon = (curr.getLongitude() - prev.getLongitude()) * 111320.0d * Math.cos(Math.toRadians(prev.getLatitude()));
            cumulativeDistance.add(CollectionsKt.last(cumulativeDistance) + Math.sqrt((dLat * dLat) + (dLon * dLon)));
        }
        // Clamping to 1 avoids dividing by zero when there is a single point or all points share a
        // position; every x then sits at or near 60.
        double totalDist = Math.max(CollectionsKt.last(cumulativeDistance), 1.0d);
        // Clamping to 1 likewise avoids dividing by zero when min and max are equal.
        double elevRange = Math.max(this.maxElevation - this.minElevation, 1.0d);
        Path linePath = new Path();
        Path fillPath = new Path();
        int index = 0;
        int pointCount = filtered.size();
        while (index < pointCount) {
            float x = (float) (cumulativeDistance.get(index).doubleValue() / totalDist * chartW) + 60.0f;
            // Example with chartH 328, min 100 and max 300: an elevation of 200 maps to y = 24 +
            // 328 − 164 = 188. Elevations outside min..max are drawn outside the chart area.
            float y = 24.0f + chartH - (float) (((((TrackPoint) filtered.get(index)).getElevation() - this.minElevation) / elevRange) * chartH);
            if (index == 0) {
                linePath.moveTo(x, y);
                // The fill path starts on the baseline under the first point, so the closed shape
                // covers the whole area beneath the curve.
                fillPath.moveTo(x, 24.0f + chartH);
                fillPath.lineTo(x, y);
            } else {
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }
            index++;
        }
        float chartRightX = 60.0f + chartW;
        float chartBottomY = 24.0f + chartH;
        // Closing through the bottom-right corner seals the fill; close() then returns along the
        // baseline to the starting point.
        fillPath.lineTo(chartRightX, chartBottomY);
        fillPath.close();
        // The gradient runs from alpha 0x88 at the chart top to fully transparent at the bottom,
        // and CLAMP keeps the end colours beyond that span.
        LinearGradient gradient = new LinearGradient(0.0f, 24.0f, 0.0f, chartBottomY, Color.parseColor("#882E7D32"), Color.parseColor("#002E7D32"), Shader.TileMode.CLAMP);
        this.fillPaint.setShader(gradient);
        canvas.drawPath(fillPath, this.fillPaint);
        canvas.drawPath(linePath, this.linePaint);
        // There are 3.28084 ft per metre, so 250 m is labelled "820ft".
        double factor = this.useImperial ? 3.28084d : 1.0d;
        String unit = this.useImperial ? "ft" : "m";
        String minLabel = String.format("%.0f%s", this.minElevation * factor, unit);
        String maxLabel = String.format("%.0f%s", this.maxElevation * factor, unit);
        this.labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Labels are right-aligned at x=56, ending 4px before the chart. The max label's baseline
        // is pushed down by the text size so the text sits inside the chart top, while the min
        // label's baseline sits on the chart bottom.
        canvas.drawText(maxLabel, 56.0f, 24.0f + this.labelPaint.getTextSize(), this.labelPaint);
        canvas.drawText(minLabel, 56.0f, 24.0f + chartH, this.labelPaint);
        String ascentStr = String.format("↑ %.0f%s", this.totalAscent * factor, unit);
        String descentStr = String.format("↓ %.0f%s", this.totalDescent * factor, unit);
        this.statsPaint.setTextAlign(Paint.Align.LEFT);
        // The baseline 10px above the view bottom keeps the stats line inside the 48px bottom
        // margin.
        canvas.drawText(ascentStr + "   " + descentStr, 60.0f, height - 10.0f, this.statsPaint);
    }
}
