/*
 * Renders a 1080×1920 share card for a recorded track, saves it as a JPEG in the app cache and
 * returns the File. The work runs as a coroutine body: invoke builds a fresh instance through
 * create and calls invokeSuspend. invokeSuspend has no suspension points, so it draws the whole
 * card in one pass. Layers go down in this order: a gradient background, then either the map
 * snapshot with dimming and edge fades or a dot pattern, then the route with its start and end
 * markers, then the header text, a grid of stat cards and a centred footer. When a map snapshot is
 * present, it also decides how track points are projected onto the canvas.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.TrackPoint;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Holds the inputs for one render. create copies every field into the new instance, so each
 * invocation draws from the same values.
 */
public final class ShareImageRenderer extends SuspendLambda implements Function2<Object, Object, Object> {
   public final OsmMapResult mapSnapshot;
   public final List points;
   public final Track track;
   /**
    * Chooses mph and feet instead of km/h and metres for the stat cards, and is also passed to the
    * distance formatter.
    */
   public final boolean imperialUnits;
   /**
    * Used only to estimate a step count from the track distance, and clamped to at least 0.1
    * before the division.
    */
   public final double stepLengthMeters;
   public final Context context;

   public ShareImageRenderer(double stepLengthMeters, Context context, Track track, OsmMapResult mapSnapshot, List points, Continuation completion, boolean imperialUnits) {
      // Arity 2 matches the (scope, continuation) pair that invoke receives.
      super(2, completion);
      this.mapSnapshot = mapSnapshot;
      this.points = points;
      this.track = track;
      this.imperialUnits = imperialUnits;
      this.stepLengthMeters = stepLengthMeters;
      this.context = context;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // The scope is cast but not otherwise used. A new instance is built for each call and run at
      // once, with Unit as the resumed value.
      return ((ShareImageRenderer)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ShareImageRenderer(this.stepLengthMeters, this.context, this.track, this.mapSnapshot, this.points, completion, this.imperialUnits);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Rethrows if the coroutine is resumed with a failure result, before any drawing starts.
         ResultKt.throwOnFailure(result);
         int W = 1080;
         int H = 1920;
         // The card has a fixed size, and every coordinate below is an absolute pixel position on
         // this bitmap.
         Bitmap cardBitmap = Bitmap.createBitmap(W, H, Config.ARGB_8888);
         Intrinsics.checkNotNullExpressionValue(cardBitmap, "createBitmap(...)");
         Canvas canvas = new Canvas(cardBitmap);
         OsmMapResult snapshot = this.mapSnapshot;
         Bitmap mapBitmap;
         if (snapshot != null) {
            mapBitmap = snapshot.bitmap;
         } else {
            mapBitmap = null;
         }

         Paint backgroundPaint = new Paint();
         TileMode clamp = TileMode.CLAMP;
         // Vertical gradient over the full 1920 px height, with colour stops at 0, 35%, 70% and
         // 100% of that height.
         backgroundPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, 1920.0F, new int[]{Color.parseColor("#0B1F0E"), Color.parseColor("#0F2914"), Color.parseColor("#081A0E"), Color.parseColor("#050F08")}, new float[]{0.0F, 0.35F, 0.7F, 1.0F}, clamp));
         canvas.drawRect(0.0F, 0.0F, 1080.0F, 1920.0F, backgroundPaint);
         float mapLeft = 0.0F;
         float mapRight = 1080.0F;
         // The map band spans y 280 to 980, 700 px tall and full width. These variables are reused
         // as the corners of the fade strips below.
         float mapTop = 280.0F;
         float mapBottom = 980.0F;
         if (mapBitmap != null) {
            RectF mapRect = new RectF(0.0F, mapTop, mapRight, mapBottom);
            // A null source rect scales the whole snapshot into the band, so its aspect ratio is
            // not kept if it differs from 1080:700.
            canvas.drawBitmap(mapBitmap, null, mapRect, null);
            Paint dimPaint = new Paint();
            // A black overlay at alpha 80 of 255 darkens the map so the route stands out against
            // it.
            dimPaint.setColor(Color.argb(80, 0, 0, 0));
            dimPaint.setStyle(Style.FILL);
            canvas.drawRect(mapRect, dimPaint);
            // Fade the top edge of the map into the background
            mapBottom = mapTop + 120.0F;
            TileMode fadeMode = TileMode.CLAMP;
            // The fill runs from the opaque background colour at y 280 to fully transparent
            // (colour int 0) at y 400.
            LinearGradient fade = new LinearGradient(mapLeft, mapTop, mapLeft, mapBottom, Color.parseColor("#0B1F0E"), 0, fadeMode);
            Paint fadePaint = new Paint();
            fadePaint.setShader(fade);
            canvas.drawRect(mapLeft, mapTop, mapRight, mapBottom, fadePaint);
            // Fade the bottom edge of the map
            mapTop = 880.0F;
            mapBottom = 980.0F;
            fadeMode = TileMode.CLAMP;
            // The direction is reversed here: transparent at y 880 to opaque at y 980, so the
            // band's lower 100 px blends into the area below.
            fade = new LinearGradient(mapLeft, mapTop, mapLeft, mapBottom, 0, Color.parseColor("#081A0E"), fadeMode);
            fadePaint = new Paint();
            fadePaint.setShader(fade);
            canvas.drawRect(mapLeft, mapTop, mapRight, mapBottom, fadePaint);
         } else {
            // Faint fixed-seed dot pattern when there is no map image
            Paint dotPaint = new Paint();
            dotPaint.setColor(Color.argb(8, 255, 255, 255));
            dotPaint.setStyle(Style.FILL);
            // A fixed seed makes the dot pattern identical on every map-less render.
            Random rng = new Random(42L);

            // The dots cover the whole card, not just the map band, and use alpha 8 so they stay
            // faint.
            for(int dot = 0; dot < 600; ++dot) {
               float extent = (float)W;
               float rand = rng.nextFloat();
               float x = rand * extent;
               extent = (float)H;
               rand = rng.nextFloat();
               float y = rand * extent;
               rand = rng.nextFloat();
               // The radius falls between 0.5 and 2.0 px because nextFloat returns values in [0,
               // 1).
               float r = rand * 1.5F + 0.5F;
               canvas.drawCircle(x, y, r, dotPaint);
            }
         }

         List trackPoints = this.points;
         // A route needs at least two points. With fewer, the route, grid and markers are skipped
         // and only the background and text are drawn.
         if (trackPoints.size() >= 2) {
            boolean hasMap = snapshot != null;
            Function1 project;
            if (snapshot != null) {
               int zoom = snapshot.zoom;
               int tileX0 = snapshot.tileX0;
               int tileY0 = snapshot.tileY0;
               int cols = snapshot.cols;
               int rows = snapshot.rows;
               // With a snapshot, the projection uses the tile window the map was built from, so
               // the route lines up with the map image.
               project = new TileProjection(zoom, tileX0, cols, tileY0, rows);
            } else {
               // The list has at least two entries here, so none of these four bounding-box passes
               // can reach the empty-list throw.
               Iterator iterator = trackPoints.iterator();
               if (!iterator.hasNext()) {
                  throw new NoSuchElementException();
               }

               double minLat = ((TrackPoint)iterator.next()).getLatitude();

               while(iterator.hasNext()) {
                  minLat = Math.min(minLat, ((TrackPoint)iterator.next()).getLatitude());
               }

               iterator = trackPoints.iterator();
               if (!iterator.hasNext()) {
                  throw new NoSuchElementException();
               }

               double maxLat = ((TrackPoint)iterator.next()).getLatitude();

               while(iterator.hasNext()) {
                  maxLat = Math.max(maxLat, ((TrackPoint)iterator.next()).getLatitude());
               }

               iterator = trackPoints.iterator();
               if (!iterator.hasNext()) {
                  throw new NoSuchElementException();
               }

               double minLon = ((TrackPoint)iterator.next()).getLongitude();

               while(iterator.hasNext()) {
                  minLon = Math.min(minLon, ((TrackPoint)iterator.next()).getLongitude());
               }

               iterator = trackPoints.iterator();
               if (!iterator.hasNext()) {
                  throw new NoSuchElementException();
               }

               double maxLon = ((TrackPoint)iterator.next()).getLongitude();

               while(iterator.hasNext()) {
                  maxLon = Math.max(maxLon, ((TrackPoint)iterator.next()).getLongitude());
               }

               // Spans are floored at 0.0001 degrees, so a track whose points share one latitude
               // or longitude still gets a non-zero span. For example, a purely east–west track
               // gets rangeLat = 0.0001.
               double rangeLat = RangesKt.coerceAtLeast(maxLat - minLat, 1.0E-4);
               double rangeLon = RangesKt.coerceAtLeast(maxLon - minLon, 1.0E-4);
               // Either branch yields a function from TrackPoint to a canvas PointF, which is used
               // for both paths and both markers.
               project = new TrackPointProjector(minLon, rangeLon, minLat, rangeLat, 0);
            }

            // Without a map, the band keeps its original 280–980 extent, because the fade code
            // that reassigns mapTop and mapBottom runs only when a map is drawn.
            if (!hasMap) {
               Paint gridFillPaint = new Paint();
               gridFillPaint.setColor(Color.argb(60, 0, 30, 0));
               gridFillPaint.setStyle(Style.FILL);
               canvas.drawRoundRect(new RectF(0.0F, mapTop, (float)W, mapBottom), 0.0F, 0.0F, gridFillPaint);
               Paint gridLinePaint = new Paint();
               gridLinePaint.setColor(Color.argb(20, 100, 200, 100));
               gridLinePaint.setStrokeWidth(1.0F);
               gridLinePaint.setStyle(Style.STROKE);

               // Three vertical and three horizontal lines split the band into a 4×4 grid. For i =
               // 2, the vertical line falls at x 540 and the horizontal one at y 630.
               for(int i = 1; i < 4; ++i) {
                  float x = (float)W * (float)i / (float)4 + mapLeft;
                  canvas.drawLine(x, mapTop, x, mapBottom, gridLinePaint);
                  float y = (mapBottom - mapTop) * (float)i / (float)4 + mapTop;
                  canvas.drawLine(mapLeft, y, (float)W, y, gridLinePaint);
               }
            }

            // The route is stroked twice along identical paths: first a wide blurred glow, then a
            // thin solid core on top of it.
            Path glowPath = new Path();
            glowPath.moveTo(((PointF)project.invoke(trackPoints.get(0))).x, ((PointF)project.invoke(trackPoints.get(0))).y);
            Iterator pointIterator = CollectionsKt.drop(trackPoints, 1).iterator();

            while(pointIterator.hasNext()) {
               TrackPoint point = (TrackPoint)pointIterator.next();
               glowPath.lineTo(((PointF)project.invoke(point)).x, ((PointF)project.invoke(point)).y);
            }

            Paint glowPaint = new Paint();
            // The glow is stronger and wider over a map (alpha 90, 28 px) than over the plain grid
            // (alpha 60, 22 px).
            glowPaint.setColor(Color.argb(hasMap ? 90 : 60, 100, 220, 120));
            glowPaint.setStrokeWidth(hasMap ? 28.0F : 22.0F);
            glowPaint.setStyle(Style.STROKE);
            glowPaint.setStrokeCap(Cap.ROUND);
            glowPaint.setStrokeJoin(Join.ROUND);
            glowPaint.setMaskFilter(new BlurMaskFilter(16.0F, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(glowPath, glowPaint);
            Path corePath = new Path();
            corePath.moveTo(((PointF)project.invoke(trackPoints.get(0))).x, ((PointF)project.invoke(trackPoints.get(0))).y);
            pointIterator = CollectionsKt.drop(trackPoints, 1).iterator();

            while(pointIterator.hasNext()) {
               TrackPoint point = (TrackPoint)pointIterator.next();
               corePath.lineTo(((PointF)project.invoke(point)).x, ((PointF)project.invoke(point)).y);
            }

            Paint corePaint = new Paint();
            corePaint.setColor(Color.parseColor("#4ADE80"));
            // The core line is also thicker over a map, 9 px against 7 px, with anti-aliasing so
            // its edges stay smooth.
            corePaint.setStrokeWidth(hasMap ? 9.0F : 7.0F);
            corePaint.setStyle(Style.STROKE);
            corePaint.setStrokeCap(Cap.ROUND);
            corePaint.setStrokeJoin(Join.ROUND);
            corePaint.setAntiAlias(true);
            canvas.drawPath(corePath, corePaint);
            // Start marker: a filled disc of radius 14, with a 3 px white ring drawn over it in a
            // second pass.
            PointF startPoint = (PointF)project.invoke(CollectionsKt.first(trackPoints));
            float markerX = startPoint.x;
            float markerY = startPoint.y;
            Paint markerPaint = new Paint();
            markerPaint.setColor(Color.parseColor("#22C55E"));
            markerPaint.setStyle(Style.FILL);
            markerPaint.setAntiAlias(true);
            canvas.drawCircle(markerX, markerY, 14.0F, markerPaint);
            markerX = startPoint.x;
            markerY = startPoint.y;
            markerPaint = new Paint();
            markerPaint.setColor(Color.WHITE);
            markerPaint.setStyle(Style.STROKE);
            markerPaint.setStrokeWidth(3.0F);
            markerPaint.setAntiAlias(true);
            canvas.drawCircle(markerX, markerY, 14.0F, markerPaint);
            // The end marker uses the same disc and ring with a different fill. It is drawn after
            // the start marker, so it covers it when a track ends where it began.
            PointF endPoint = (PointF)project.invoke(CollectionsKt.last(trackPoints));
            markerX = endPoint.x;
            markerY = endPoint.y;
            markerPaint = new Paint();
            markerPaint.setColor(Color.parseColor("#F97316"));
            markerPaint.setStyle(Style.FILL);
            markerPaint.setAntiAlias(true);
            canvas.drawCircle(markerX, markerY, 14.0F, markerPaint);
            markerX = endPoint.x;
            markerY = endPoint.y;
            markerPaint = new Paint();
            markerPaint.setColor(Color.WHITE);
            markerPaint.setStyle(Style.STROKE);
            markerPaint.setStrokeWidth(3.0F);
            markerPaint.setAntiAlias(true);
            canvas.drawCircle(markerX, markerY, 14.0F, markerPaint);
         }

         Paint badgePaint = new Paint();
         badgePaint.setColor(Color.parseColor("#22C55E"));
         badgePaint.setStyle(Style.FILL);
         badgePaint.setAntiAlias(true);
         // Header badge: a pill 190×48 px with corner radius 24. The text baseline at y 92 sits
         // inside it.
         canvas.drawRoundRect(new RectF(40.0F, 56.0F, 230.0F, 104.0F), 24.0F, 24.0F, badgePaint);
         TextPaint appBadgePaint = new TextPaint();
         appBadgePaint.setColor(Color.WHITE);
         appBadgePaint.setTextSize(32.0F);
         appBadgePaint.setTypeface(Typeface.DEFAULT_BOLD);
         appBadgePaint.setAntiAlias(true);
         canvas.drawText("ZenleTro", 62.0F, 92.0F, appBadgePaint);
         Track currentTrack = this.track;
         // The name is cut to at most 28 characters, which limits how far a long name can run at
         // 64 px.
         String trackName = StringsKt.take(currentTrack.getName(), 28);
         TextPaint namePaint = new TextPaint();
         namePaint.setColor(Color.WHITE);
         namePaint.setTextSize(64.0F);
         namePaint.setTypeface(Typeface.DEFAULT_BOLD);
         namePaint.setAntiAlias(true);
         canvas.drawText(trackName, 40.0F, 196.0F, namePaint);
         long startTime = currentTrack.getStartTime();
         // The date pattern and month names follow the device's default locale.
         String dateStr = (new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())).format(new Date(startTime));
         Intrinsics.checkNotNullExpressionValue(dateStr, "format(...)");
         TextPaint datePaint = new TextPaint();
         datePaint.setColor(Color.argb(160, 200, 240, 200));
         datePaint.setTextSize(36.0F);
         datePaint.setAntiAlias(true);
         canvas.drawText(dateStr, 40.0F, 252.0F, datePaint);
         // Speeds are scaled from metres per second: ×3.6 gives km/h and ×2.23694 gives mph, so
         // 2.5 m/s shows as 9.0 km/h. Ascent and descent use ×3.28084 for feet.
         float speedFactor = this.imperialUnits ? 2.23694F : 3.6F;
         String speedUnit = this.imperialUnits ? "mph" : "km/h";
         double distFactor = this.imperialUnits ? 3.28084 : 1.0;
         String distUnit = this.imperialUnits ? "ft" : "m";
         String distStr = FormatUtils.formatDistance(currentTrack.getDistance(), this.imperialUnits);
         String durStr;
         // A track with no end time shows a placeholder instead of a duration.
         if (currentTrack.getEndTime() != null) {
            long endTime = currentTrack.getEndTime();
            durStr = FormatUtils.formatDuration(endTime - currentTrack.getStartTime());
         } else {
            durStr = "--:--";
         }

         double stepLen = RangesKt.coerceAtLeast(this.stepLengthMeters, 0.1);
         // The step count is distance divided by step length, truncated toward zero. For example,
         // 1500 at 0.75 per step gives 2000 steps.
         long totalSteps = (long)(currentTrack.getDistance() / stepLen);
         // Seven cards, each a (label, value, unit) triple, where an empty unit draws no suffix.
         // String.format is called without a locale, so decimal and grouping separators follow the
         // default locale.
         List stats = CollectionsKt.listOf(new Triple[]{new Triple("Distance", distStr, ""), new Triple("Duration", durStr, ""), new Triple("Avg Speed", String.format("%.1f", new Object[]{currentTrack.getAvgSpeed() * speedFactor}), speedUnit), new Triple("Max Speed", String.format("%.1f", new Object[]{currentTrack.getMaxSpeed() * speedFactor}), speedUnit), new Triple("Ascent ▲", String.format("%.0f %s", new Object[]{currentTrack.getTotalAscent() * distFactor, distUnit}), ""), new Triple("Descent ▼", String.format("%.0f %s", new Object[]{currentTrack.getTotalDescent() * distFactor, distUnit}), ""), new Triple("Steps", String.format("%,d", new Object[]{totalSteps}), "")});
         float gridLeft = 40.0F;
         float gridRight = 1080.0F;
         float gridTop = 1010.0F;
         int boxH = 148;
         // Two columns with a 16 px gutter inside 40 px margins: (1080 − 80 − 16) / 2 = 492 px per
         // column, so the right column starts at x 548.
         float colWidth = (gridRight - 80.0F - 16.0F) / (float)2;
         int itemIndex = 0;
         int rowStep = 164;

         for(Iterator statIterator = stats.iterator(); statIterator.hasNext(); ++itemIndex) {
            Object next = statIterator.next();
            // Throws if the index counter overflows past Integer.MAX_VALUE.
            if (itemIndex < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            Triple stat = (Triple)next;
            int col = itemIndex % 2;
            int row = itemIndex / 2;
            float bx = gridLeft + ((float)16 + colWidth) * (float)col;
            // Rows are 164 px apart and boxes are 148 px tall, leaving a 16 px gap. The seventh
            // card (index 6) lands on row 3 at y 1502.
            float by = gridTop + (float)rowStep * (float)row;
            int lastIdx = stats.size() - 1;
            float bw;
            // A lone last card spans the full width
            if (itemIndex == lastIdx && stats.size() % 2 == 1) {
               // 1000 px equals both columns plus the gutter (492 + 16 + 492), so the lone card
               // spans x 40 to 1040.
               bw = 1000.0F;
            } else {
               bw = colWidth;
            }

            RectF box = new RectF(bx, by, bx + bw, by + (float)boxH);
            Paint cardPaint = new Paint();
            cardPaint.setColor(Color.argb(80, 20, 60, 20));
            cardPaint.setStyle(Style.FILL);
            cardPaint.setAntiAlias(true);
            canvas.drawRoundRect(box, 20.0F, 20.0F, cardPaint);
            Paint cardBorder = new Paint();
            cardBorder.setColor(Color.argb(40, 100, 220, 120));
            cardBorder.setStyle(Style.STROKE);
            cardBorder.setStrokeWidth(1.5F);
            cardBorder.setAntiAlias(true);
            canvas.drawRoundRect(box, 20.0F, 20.0F, cardBorder);
            String label = (String)stat.getFirst();
            float textX = bx + 20.0F;
            TextPaint labelPaint = new TextPaint();
            labelPaint.setColor(Color.argb(150, 160, 220, 160));
            labelPaint.setTextSize(28.0F);
            labelPaint.setAntiAlias(true);
            canvas.drawText(label, textX, by + 42.0F, labelPaint);
            TextPaint valPaint = new TextPaint();
            valPaint.setColor(Color.WHITE);
            valPaint.setTextSize(52.0F);
            valPaint.setTypeface(Typeface.DEFAULT_BOLD);
            valPaint.setAntiAlias(true);
            float valueY = by + 108.0F;
            String value = (String)stat.getSecond();
            canvas.drawText(value, textX, valueY, valPaint);
            String unit = (String)stat.getThird();
            if (unit.length() > 0) {
               // The unit text sits 8 px after the measured width of the bold value, on the same
               // baseline, so it follows values of any length.
               float unitX = valPaint.measureText(value) + textX + 8.0F;
               TextPaint unitPaint = new TextPaint();
               unitPaint.setColor(Color.argb(180, 200, 240, 200));
               unitPaint.setTextSize(26.0F);
               unitPaint.setAntiAlias(true);
               canvas.drawText(unit, unitX, valueY, unitPaint);
            }
         }

         Paint dividerPaint = new Paint();
         dividerPaint.setColor(Color.argb(50, 100, 220, 100));
         dividerPaint.setStrokeWidth(1.0F);
         // The divider at y 1790 sits below the last card row, which ends at y 1650 for seven
         // cards.
         canvas.drawLine(40.0F, 1790.0F, 1040.0F, 1790.0F, dividerPaint);
         String tagline = "Generated by ZenleTro";
         TextPaint footerPaint = new TextPaint();
         footerPaint.setColor(Color.argb(140, 160, 200, 160));
         footerPaint.setTextSize(30.0F);
         footerPaint.setAntiAlias(true);
         // Centres the line by subtracting its measured width from the card width and halving the
         // rest.
         float textStart = ((float)W - footerPaint.measureText(tagline)) / 2.0F;
         canvas.drawText(tagline, textStart, 1826.0F, footerPaint);
         String platform = "Available for Android";
         textStart = ((float)W - footerPaint.measureText(platform)) / 2.0F;
         canvas.drawText(platform, textStart, 1866.0F, footerPaint);
         // Images go into a share_images folder inside the app cache. The result of mkdirs is not
         // checked.
         File cacheDir = new File(this.context.getCacheDir(), "share_images");
         cacheDir.mkdirs();
         // The file name combines the track id and start time, so rendering the same track again
         // overwrites its earlier image.
         File file = new File(cacheDir, "zenletro_" + currentTrack.getId() + "_" + currentTrack.getStartTime() + ".jpg");
         FileOutputStream out = new FileOutputStream(file);

         try {
            // JPEG at quality 93. Nothing is lost to the lack of an alpha channel because the
            // background gradient uses opaque colours.
            cardBitmap.compress(CompressFormat.JPEG, 93, out);
         } catch (Throwable failure) {
            try {
               throw failure;
            } finally {
               // Closes the stream with the failure attached, and the original throwable then
               // propagates.
               CloseableKt.closeFinally(out, failure);
            }
         }

         CloseableKt.closeFinally(out, null);
         // Recycling frees the bitmap's pixels, so the bitmap must not be drawn or read after this
         // line.
         cardBitmap.recycle();
         return file;
      } catch (Throwable thrown) {
         // Any failure, checked or not, propagates unwrapped to whoever runs the coroutine.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
