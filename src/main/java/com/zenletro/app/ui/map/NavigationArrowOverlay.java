/*
 * Draws a navigation arrow near the top of the view that points toward the destination relative to
 * the user's heading, with the great-circle distance printed below it. Callers set the location,
 * destination, heading, units and active flag through the setters. None of the setters asks for a
 * redraw, so new values show up only on the next onDraw. Each frame computes the bearing and
 * distance, draws the rotated arrow under a saved canvas state, restores the state, and then draws
 * the distance label.
 */
package com.zenletro.app.ui.map;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.maplibre.android.geometry.LatLng;

public final class NavigationArrowOverlay extends View {
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint textPaint;

    public LatLng userLocation;
    public LatLng destination;
    /**
     * Heading in degrees, measured the same way as the computed bearing to the destination, and
     * subtracted from it to turn the arrow.
     */
    public float userBearing;
    public boolean active;
    public boolean useImperial;

    public NavigationArrowOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#FFCC8000"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(52f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setShadowLayer(4f, 0f, 2f, Color.parseColor("#88000000"));
    }

    public final void setActive(boolean active) { this.active = active; }
    public final LatLng getUserLocation() { return userLocation; }
    public final void setUserLocation(LatLng value) { userLocation = value; }
    public final LatLng getDestination() { return destination; }
    public final void setDestination(LatLng value) { destination = value; }
    public final float getUserBearing() { return userBearing; }
    public final void setUserBearing(float value) { userBearing = value; }
    public final boolean getUseImperial() { return useImperial; }
    public final void setUseImperial(boolean value) { useImperial = value; }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless the overlay is active and both points are set, so a partly
        // configured overlay stays blank.
        if (!active) return;

        LatLng user = userLocation;
        if (user == null) return;
        LatLng dest = destination;
        if (dest == null) return;

        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2f;
        // The arrow pivots at the horizontal center and at 18% of the height, for example at y =
        // 180 on a view 1000 px tall.
        float topY = height * 0.18f;

        // Initial bearing to the destination, turned relative to the user's heading
        float bearingToDest = (float) ((Math.toDegrees(Math.atan2(
                Math.sin(Math.toRadians(dest.getLongitude() - user.getLongitude())) * Math.cos(Math.toRadians(dest.getLatitude())),
                Math.cos(Math.toRadians(user.getLatitude())) * Math.sin(Math.toRadians(dest.getLatitude()))
                - Math.sin(Math.toRadians(user.getLatitude())) * Math.cos(Math.toRadians(dest.getLatitude()))
                * Math.cos(Math.toRadians(dest.getLongitude() - user.getLongitude()))
        )) + 360) % 360);
        // The rotation can be negative. A bearing of 10 with a heading of 350 gives -340, which
        // rotate treats the same as 20 degrees clockwise.
        float arrowRotation = bearingToDest - userBearing;

        // Haversine distance in meters
        double dLat = Math.toRadians(dest.getLatitude() - user.getLatitude());
        double dLon = Math.toRadians(dest.getLongitude() - user.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(user.getLatitude()))
                * Math.cos(Math.toRadians(dest.getLatitude()))
                * Math.pow(Math.sin(dLon / 2), 2);
        // The result is in meters because the Earth radius is given in meters. Identical points
        // give a = 0 and a distance of 0.
        double distanceMeters = 6_371_000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // The arrow is scaled to 12% of the smaller view side. On a 1080 px wide portrait view it
        // is 129.6 px, with a stem of about 38.9 px.
        float arrowSize = Math.min(width, height) * 0.12f;
        float stemLength = arrowSize * 0.3f;

        LinearGradient gradient = new LinearGradient(
                centerX, topY - arrowSize, centerX, topY + stemLength,
                Color.parseColor("#CCFF8F00"), Color.parseColor("#88E65100"),
                Shader.TileMode.CLAMP
        );
        // The shared fill paint gets a new gradient shader on every draw, replacing the one from
        // the previous frame.
        fillPaint.setShader(gradient);

        // Saving here and restoring after the paths keeps the translate and rotate from affecting
        // the distance text, which is drawn upright.
        canvas.save();
        canvas.translate(centerX, topY);
        canvas.rotate(arrowRotation);

        Path path = new Path();
        // The tip sits straight above the pivot, so a rotation of 0 means the destination lies
        // directly ahead.
        path.moveTo(0, -arrowSize);
        path.lineTo(arrowSize * 0.6f, arrowSize * 0.1f);
        path.lineTo(arrowSize * 0.12f, -arrowSize * 0.15f);
        path.lineTo(0, stemLength);
        path.lineTo(-arrowSize * 0.12f, -arrowSize * 0.15f);
        path.lineTo(-arrowSize * 0.6f, arrowSize * 0.1f);
        path.close();

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#33FF8F00"));
        shadowPaint.setStyle(Paint.Style.FILL);
        // The blur radius equals the stem length, so the glow scales with the arrow. The blurred
        // copy is drawn before the fill and stroke so it sits underneath them.
        shadowPaint.setMaskFilter(new BlurMaskFilter(stemLength, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, shadowPaint);

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        canvas.restore();

        String dText;
        // Feet switch to miles at 5280 ft. For example, 1609 m gives about 5279 ft and prints
        // "5279 ft", while 2000 m gives about 6562 ft and prints "1.2 mi". String.format uses the
        // default locale, so the decimal separator can vary.
        if (useImperial) {
            double feet = distanceMeters * 3.28084;
            dText = feet >= 5280 ? String.format("%.1f mi", feet / 5280) : String.format("%.0f ft", feet);
        } else {
            // Meters switch to kilometers at 1000: 999 m prints "999 m" and 1500 m prints "1.5
            // km".
            dText = distanceMeters >= 1000 ? String.format("%.1f km", distanceMeters / 1000) : String.format("%.0f m", distanceMeters);
        }
        // The baseline sits 60 px below the arrow's full size measured from the pivot, which keeps
        // the label clear of the arrow.
        canvas.drawText(dText, centerX, topY + arrowSize + 60f, textPaint);
    }
}
