/*
 * Draws a scale bar: a horizontal bar with an upward tick at each end, anchored at the bottom,
 * with a centered label above it. The caller sets text and barLength in pixels, and nothing is
 * drawn while text is empty. The constructor converts every size from dp using the display
 * density. onMeasure ignores the parent's measure specs and always reports a fixed size built from
 * those sizes and the text font metrics.
 */
package com.zenletro.app.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ScaleBarView extends View {
    public final float barWidth;
    public final float horizontalPadding;
    public final float gap;
    public final float tickHeight;
    public final float tickWidth;
    public final Paint fillPaint;
    public final Paint textPaint;

    public String text = "";
    /**
     * Length of the drawn bar in pixels. The bar is centered in the view and is not clamped to the
     * measured width.
     */
    public float barLength;

    public ScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 70f * context.getResources().getDisplayMetrics().density;
        horizontalPadding = 8f * context.getResources().getDisplayMetrics().density;
        gap = 4f * context.getResources().getDisplayMetrics().density;
        tickWidth = 2f * context.getResources().getDisplayMetrics().density;
        tickHeight = 7f * context.getResources().getDisplayMetrics().density;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(-872415232);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(-872415232);
        textPaint.setTextSize(11f * context.getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The height stacks the top gap, the full text height (descent minus ascent), a 5 px
        // spacer, the tick height, the bar thickness (tickWidth) and the bottom gap.
        int height = (int) ((metrics.descent - metrics.ascent) + gap + 5f + tickHeight + tickWidth + gap);
        int width = (int) (barWidth + horizontalPadding * 2);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (text.length() == 0) return;

        float width = getWidth();
        float height = getHeight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        // The bar is tickWidth thick and ends one gap above the bottom edge.
        float bottom = height - gap;
        float barTop = bottom - tickWidth;
        float barLeft = (width - barLength) / 2f;
        float barRight = barLeft + barLength;

        canvas.drawRect(barLeft, barTop, barRight, bottom, fillPaint);
        // Each tick runs from tickHeight above the bar's top down to the bottom, overlapping the
        // bar's ends, so the bar and ticks form one outline.
        canvas.drawRect(barLeft, barTop - tickHeight, barLeft + tickWidth, bottom, fillPaint);
        canvas.drawRect(barRight - tickWidth, barTop - tickHeight, barRight, bottom, fillPaint);
        // Ascent is negative, so placing the baseline at gap minus ascent puts the top of the text
        // one gap below the view's top.
        canvas.drawText(text, width / 2f, gap - metrics.ascent, textPaint);
    }
}
