/*
 * Draws a 1080 by 1920 share card for a waypoint, writes it as a JPEG into the app cache and
 * returns the File. It runs as a Kotlin coroutine body: invoke builds a fresh instance through
 * create and then runs invokeSuspend. invokeSuspend paints from top to bottom: the backdrop or a
 * gradient, a pin marker, a rounded white sheet, the category pill, the name and description, the
 * coordinate and date tiles, an optional photo and a footer. The tiles and the category emoji come
 * from WaypointCardRenderer. After writing, the card bitmap and any photo are recycled.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import com.zenletro.app.data.model.Waypoint;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the inputs captured for one render; background and photo may each be null, and each one
 * switches part of the layout.
 */
public final class ShareCardRenderer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap background;
    public final Waypoint waypoint;
    public final Bitmap photo;
    public final Context context;

    public ShareCardRenderer(Bitmap background, Waypoint waypoint, Bitmap photo, Context context, Continuation continuation) {
        super(2, continuation);
        this.background = background;
        this.waypoint = waypoint;
        this.photo = photo;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once on a new instance bound to completion; create ignores the scope
        // value, so it has no effect on the drawing.
        return ((ShareCardRenderer) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation<?> completion) {
        // Copies the four captured inputs into a new instance, so each run has its own
        // continuation state.
        return new ShareCardRenderer(this.background, this.waypoint, this.photo, this.context, completion);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows if the resumed result is a failure; the body has no suspension points, so
            // it runs once from start to end.
            ResultKt.throwOnFailure(result);
            int w = 1080;

            int h = 1920;
            // imgBottom is the y where the backdrop ends and the white sheet begins, and most
            // vertical positions below are offsets from it.
            int imgBottom = 780;
            Bitmap cardBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cardBitmap);
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.parseColor("#F2F2F7"));
            canvas.drawRect(0.0f, 0.0f, (float) w, (float) h, bgPaint);
            // The background bitmap is drawn unscaled from the top-left corner, so only the part
            // that falls inside the canvas shows.
            if (this.background != null) {
                Paint imgPaint = new Paint();
                imgPaint.setAntiAlias(true);
                canvas.drawBitmap(this.background, 0.0f, 0.0f, imgPaint);
                Paint fadePaint = new Paint();
                // The fade spans y 640 to 880 and goes from fully transparent (colour 0) to the
                // page grey, which blends the bitmap's lower edge into the page.
                fadePaint.setShader(new LinearGradient(0.0f, (float) (imgBottom - 140), 0.0f, (float) (imgBottom + 100), 0, Color.parseColor("#F2F2F7"), Shader.TileMode.CLAMP));
                canvas.drawRect(0.0f, (float) (imgBottom - 140), (float) w, (float) (imgBottom + 100), fadePaint);
            } else {
                Paint bgGrad = new Paint();
                // Without a background, a blue-grey to page-grey gradient fills the top 880
                // pixels, with its middle stop at 60 percent.
                bgGrad.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) (imgBottom + 100), new int[]{Color.parseColor("#C8D6E4"), Color.parseColor("#E2EAF2"), Color.parseColor("#F2F2F7")}, new float[]{0.0f, 0.6f, 1.0f}, Shader.TileMode.CLAMP));
                canvas.drawRect(0.0f, 0.0f, (float) w, (float) (imgBottom + 100), bgGrad);
            }
            Paint conePaint = new Paint();
            conePaint.setColor(Color.argb(55, 0, 0, 0));
            conePaint.setAntiAlias(true);
            conePaint.setMaskFilter(new BlurMaskFilter(18.0f, BlurMaskFilter.Blur.NORMAL));
            // Blurred shadow for the marker, centred 4 px right of and 10 px below the pin head at
            // (540, 410), so it reads as cast downward.
            canvas.drawCircle((float) ((w / 2) + 4), (float) (imgBottom - 360), 38.0f, conePaint);
            Paint whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
            whitePaint.setAntiAlias(true);
            canvas.drawCircle((float) (w / 2), (float) (imgBottom - 370), 40.0f, whitePaint);
            Paint greenDot = new Paint();
            greenDot.setColor(Color.parseColor("#34C759"));
            greenDot.setAntiAlias(true);
            // A green disc of radius 32 over the white disc of radius 40 leaves an 8 px white ring
            // around the pin head.
            canvas.drawCircle((float) (w / 2), (float) (imgBottom - 370), 32.0f, greenDot);
            Path tip = new Path();
            // The tip triangle runs from y 438 to 474 below the head and is 28 px wide at the top;
            // it is filled green and then outlined in white.
            tip.moveTo((float) ((w / 2) - 14), (float) (imgBottom - 342));
            tip.lineTo((float) ((w / 2) + 14), (float) (imgBottom - 342));
            tip.lineTo((float) (w / 2), (float) (imgBottom - 306));
            tip.close();
            Paint tipPaint = new Paint();
            tipPaint.setColor(Color.parseColor("#34C759"));
            tipPaint.setAntiAlias(true);
            canvas.drawPath(tip, tipPaint);
            Paint tipStroke = new Paint();
            tipStroke.setColor(Color.WHITE);
            tipStroke.setStyle(Paint.Style.STROKE);
            tipStroke.setStrokeWidth(3.0f);
            tipStroke.setAntiAlias(true);
            canvas.drawPath(tip, tipStroke);
            String emoji = WaypointCardRenderer.iconForCategory(this.waypoint.getCategory());
            Paint emojiPaint = new TextPaint();
            emojiPaint.setTextSize(28.0f);
            emojiPaint.setAntiAlias(true);
            // The emoji's baseline is at y 424, starting 16 px left of centre, which places it
            // inside the green disc.
            canvas.drawText(emoji, (float) ((w / 2) - 16), (float) (imgBottom - 356), emojiPaint);
            // The shadow starts 12 px below the sheet's top edge, and its 28 px blur spreads above
            // that edge as a soft rim.
            RectF shadowRect = new RectF(0.0f, (float) (imgBottom + 12), (float) w, (float) h);
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(Color.argb(25, 0, 0, 0));
            shadowPaint.setAntiAlias(true);
            shadowPaint.setMaskFilter(new BlurMaskFilter(28.0f, BlurMaskFilter.Blur.NORMAL));
            canvas.drawRoundRect(shadowRect, 56.0f, 56.0f, shadowPaint);
            // The near-opaque white sheet covers everything from y 780 to the bottom, overlapping
            // the lower part of the faded backdrop.
            RectF cardRect = new RectF(0.0f, (float) imgBottom, (float) w, (float) h);
            Paint cardPaint = new Paint();
            cardPaint.setColor(Color.argb(248, 255, 255, 255));
            cardPaint.setAntiAlias(true);
            canvas.drawRoundRect(cardRect, 56.0f, 56.0f, cardPaint);
            String categoryLabel = WaypointCardRenderer.iconForCategory(this.waypoint.getCategory()) + "  " + this.waypoint.getCategory();
            Paint pillTextPaint = new TextPaint();
            pillTextPaint.setColor(Color.parseColor("#34C759"));
            pillTextPaint.setTextSize(28.0f);
            pillTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            pillTextPaint.setAntiAlias(true);
            // The pill extends 24 px past the text on each side; the text starts at x 64, which is
            // the pill's left edge of 40 plus that 24.
            float pillWidth = pillTextPaint.measureText(categoryLabel) + 48.0f;
            // The pill spans y 832 to 884, and its corner radius of 26 is half that 52 px height,
            // so both ends are semicircles.
            RectF pillRect = new RectF(40.0f, (float) (imgBottom + 52), 40.0f + pillWidth, (float) (imgBottom + 104));
            Paint pillPaint = new Paint();
            pillPaint.setColor(Color.parseColor("#EAF8EE"));
            pillPaint.setAntiAlias(true);
            canvas.drawRoundRect(pillRect, 26.0f, 26.0f, pillPaint);
            RectF pillBorder = new RectF(40.0f, (float) (imgBottom + 52), 40.0f + pillWidth, (float) (imgBottom + 104));
            Paint pillBorderPaint = new Paint();
            pillBorderPaint.setColor(Color.parseColor("#34C759"));
            pillBorderPaint.setStyle(Paint.Style.STROKE);
            pillBorderPaint.setStrokeWidth(1.5f);
            pillBorderPaint.setAntiAlias(true);
            canvas.drawRoundRect(pillBorder, 26.0f, 26.0f, pillBorderPaint);
            canvas.drawText(categoryLabel, 64.0f, (float) (imgBottom + 88), pillTextPaint);
            // Names are cut to their first 24 chars with no ellipsis, and the baseline is at y
            // 982.
            String nameTruncated = StringsKt.take(this.waypoint.getName(), 24);
            Paint namePaint = new TextPaint();
            namePaint.setColor(Color.parseColor("#1C1C1E"));
            namePaint.setTextSize(72.0f);
            namePaint.setTypeface(Typeface.DEFAULT_BOLD);
            namePaint.setAntiAlias(true);
            canvas.drawText(nameTruncated, 40.0f, (float) (imgBottom + 202), namePaint);
            boolean hasDescription = this.waypoint.getDescription().length() > 0;
            // descBottom shifts everything below it by 64 px: it is 1074 with a description, whose
            // baseline is then 1048, and 1010 without one.
            float descBottom = hasDescription ? 1074.0f : 1010.0f;
            if (hasDescription) {
                String descTruncated = StringsKt.take(this.waypoint.getDescription(), 54);
                Paint descPaint = new TextPaint();
                descPaint.setColor(Color.parseColor("#8E8E93"));
                descPaint.setTextSize(36.0f);
                descPaint.setAntiAlias(true);
                canvas.drawText(descTruncated, 40.0f, descBottom - 26.0f, descPaint);
            }
            // The divider lies at y 1094 with a description and at 1030 without one.
            float dividerY = descBottom + 20.0f;
            Paint dividerPaint = new Paint();
            dividerPaint.setColor(Color.parseColor("#E5E5EA"));
            dividerPaint.setStrokeWidth(1.5f);
            canvas.drawLine(40.0f, dividerY, (float) (w - 40), dividerY, dividerPaint);
            // Info tiles are 144 px tall with 24 px between rows; with a description, row 1 spans
            // y 1130 to 1274.
            float row1Top = dividerY + 36.0f;
            float row1Bottom = row1Top + 144.0f;
            String latDir = this.waypoint.getLatitude() >= 0.0d ? "N" : "S";
            double latVal = Math.abs(this.waypoint.getLatitude());
            // Shows the absolute value with a hemisphere letter, for example -33.8688 gives
            // "33.868800°  S"; String.format uses the default locale, so the decimal separator can
            // vary.
            String latStr = String.format("%.6f°  %s", latVal, latDir);
            double lngVal = Math.abs(this.waypoint.getLongitude());
            String lonStr = String.format("%.6f°  %s", lngVal, this.waypoint.getLongitude() >= 0.0d ? "E" : "W");
            // The two tiles in a row split the width at the centre with an 8 px gap: x 40 to 536
            // and x 544 to 1040.
            WaypointCardRenderer.drawInfoCard(canvas, new RectF(40.0f, row1Top, (float) ((w / 2) - 4), row1Bottom), "Latitude", latStr);

            WaypointCardRenderer.drawInfoCard(canvas, new RectF((float) ((w / 2) + 4), row1Top, (float) (w - 40), row1Bottom), "Longitude", lonStr);
            float row2Top = row1Top + 168.0f;
            float row2Bottom = row2Top + 144.0f;
            // getCreatedAt is read as milliseconds since the epoch and shown as the day, short
            // month name and year in the device locale.
            String rawDateStr = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(this.waypoint.getCreatedAt()));
            RectF datePart = new RectF(40.0f, row2Top, (float) ((w / 2) - 4), row2Bottom);
            WaypointCardRenderer.drawInfoCard(canvas, datePart, "Placed", rawDateStr);
            // The comparison chain gives 0 only when elevation equals 0.0, so the Elevation tile
            // appears for any non-zero elevation, and only when there is no photo. For example,
            // 123.6 shows as "124 m".
            if (!((this.waypoint.getElevation() > 0.0d ? 1 : (this.waypoint.getElevation() == 0.0d ? 0 : -1)) == 0) && this.photo == null) {
                WaypointCardRenderer.drawInfoCard(canvas, new RectF((float) ((w / 2) + 4), row2Top, (float) (w - 40), row2Bottom), "Elevation", String.format("%.0f m", this.waypoint.getElevation()));
            }
            // Row 3 holds the photo. With a description it starts at 1466, which puts the 360 px
            // frame at 1474 to 1834, just above the footer line at 1840; without a description the
            // frame sits at 1410 to 1770.
            float row3Top = row2Top + 168.0f;
            if (this.photo != null) {
                float photoH = 360.0f;
                RectF photoRect = new RectF(40.0f, row3Top + 8.0f, (float) (w - 40), row3Top + 8.0f + photoH);
                Path clipPath = new Path();
                clipPath.addRoundRect(photoRect, 28.0f, 28.0f, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(clipPath);
                float srcW = (float) this.photo.getWidth();
                float srcH = (float) this.photo.getHeight();
                float destW = photoRect.width();
                float destH = photoRect.height();
                // center-crop the photo to fill the rounded frame
                float scale = Math.max(destW / srcW, destH / srcH);
                // fitW is the divisor 2 used to centre the crop window.
                float fitW = (float) 2;

                // Builds a source window of destW/scale by destH/scale, centred in the photo. For
                // example, a 4000 by 3000 photo in the 1000 by 360 frame gives scale 0.25, a 4000
                // by 1440 window and src (0, 780, 4000, 2220).
                Rect src = new Rect((int) ((srcW - (destW / scale)) / fitW), (int) ((srcH - (destH / scale)) / fitW), (int) ((srcW + (destW / scale)) / fitW), (int) ((srcH + (destH / scale)) / fitW));
                Paint photoPaint = new Paint();
                photoPaint.setAntiAlias(true);
                canvas.drawBitmap(this.photo, src, photoRect, photoPaint);
                // Restoring drops the rounded clip before the border is stroked, so the outer half
                // of the outline is not cut off.
                canvas.restore();
                Paint photoBorderPaint = new Paint();
                photoBorderPaint.setColor(Color.parseColor("#E5E5EA"));
                photoBorderPaint.setStyle(Paint.Style.STROKE);
                photoBorderPaint.setStrokeWidth(1.5f);
                photoBorderPaint.setAntiAlias(true);
                canvas.drawRoundRect(photoRect, 28.0f, 28.0f, photoBorderPaint);
            }
            Paint footerLinePaint = new Paint();
            footerLinePaint.setColor(Color.parseColor("#E5E5EA"));
            footerLinePaint.setStrokeWidth(1.0f);
            // The footer rule and the watermark use fixed y values that do not depend on
            // descBottom.
            canvas.drawLine(40.0f, 1840.0f, (float) (w - 40), 1840.0f, footerLinePaint);
            String watermark = "Shared via ZenleTro";
            Paint footerPaint = new TextPaint();
            footerPaint.setColor(Color.parseColor("#AEAEB2"));
            footerPaint.setTextSize(28.0f);
            footerPaint.setAntiAlias(true);
            // Centres the text horizontally; the w - 1080 term is zero at the fixed width.
            canvas.drawText(watermark, ((float) (w - 1080)) + ((((float) w) - footerPaint.measureText(watermark)) / 2.0f), 1868.0f, footerPaint);
            // Output goes to a share_waypoints folder in the cache directory; the result of mkdirs
            // is not checked, so if the folder is missing, the FileOutputStream below throws.
            File dir = new File(this.context.getCacheDir(), "share_waypoints");
            dir.mkdirs();
            // There is one file name per waypoint id, so sharing the same waypoint again
            // overwrites its earlier card.
            File file = new File(dir, "waypoint_" + this.waypoint.getId() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 93 keeps no alpha; the canvas was first filled with an opaque
                // colour, so nothing relies on transparency.
                cardBitmap.compress(Bitmap.CompressFormat.JPEG, 93, out);
            } catch (Throwable failure) {
                // On a write failure the stream is closed with that failure attached and the
                // failure is rethrown; on success, closeFinally(out, null) simply closes the
                // stream.
                CloseableKt.closeFinally(out, failure);
                throw failure;
            }
            CloseableKt.closeFinally(out, null);
            // Both bitmaps are recycled only after a successful write, so the caller must not draw
            // the photo bitmap again after this returns.
            cardBitmap.recycle();
            if (this.photo != null) {
                this.photo.recycle();
            }
            return file;
        } catch (Throwable thrown) {
            // Passes any failure up unchanged, including a checked IOException from the file
            // stream, which invokeSuspend cannot declare.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type exists only so call sites can write "throw"; the method
        // itself always throws.
        throw (T) thrown;
    }
}
