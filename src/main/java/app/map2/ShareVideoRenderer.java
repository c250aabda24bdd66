/*
 * Draws a 300-frame, 1080x1920 portrait animation of one track and encodes it with the platform
 * H.264 encoder into an MP4 in the app cache, returning that File. Each frame's progress value,
 * from 0 to 1, decides how much of the point list is drawn as a line over the optional map
 * snapshot and what the stat cards show. Every frame bitmap is converted by hand to NV12 bytes and
 * queued with a timestamp, and ready output is passed to the muxer, which starts on the encoder's
 * format-change signal. After the last frame an end-of-stream buffer is queued and output drained
 * until flagged, then encoder and muxer are stopped in that order.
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
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextPaint;


import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.TrackPoint;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// Renders an animated share video of a track into an MP4 file in the cache directory
public final class ShareVideoRenderer extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only read for its cache directory, under which the share_videos folder is made.
     */
    public final Context appContext;
    public final Track track;
    public final List<TrackPoint> trackPoints;
    /**
     * Divisor for the Steps stat; values below 0.1 are treated as 0.1 so the division stays
     * bounded.
     */
    public final double stepLength;

    /**
     * Switches speed to mph and elevation to feet, and is passed on to distance formatting.
     */
    public final boolean useImperial;

    /**
     * May be null: the track is then fitted to its own bounding box, and the line and glow are
     * drawn thinner and fainter.
     */
    public final OsmMapResult mapSnapshot;

    public ShareVideoRenderer(double stepLength, Context appContext, Track track, OsmMapResult mapSnapshot, List<TrackPoint> trackPoints, Continuation continuation, boolean useImperial) {
        // Arity 2 matches the two-argument invoke below.
        super(2, continuation);
        this.appContext = appContext;
        this.track = track;
        this.trackPoints = trackPoints;
        this.useImperial = useImperial;
        this.stepLength = stepLength;
        this.mapSnapshot = mapSnapshot;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets a fresh instance with the same inputs bound to the new continuation; the
        // value argument is not used.
        return new ShareVideoRenderer(this.stepLength, this.appContext, this.track, this.mapSnapshot, this.trackPoints, continuation, this.useImperial);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The whole render runs inside invokeSuspend with no suspension point, so the call returns
        // the finished File.
        return ((ShareVideoRenderer) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Declared outside the try so the catch can release whichever of the two was created
        // before a failure.
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            // Rethrows if the value resumed with is a failure, so rendering never starts after
            // one.
            ResultKt.throwOnFailure(result);
            File videoCacheDir = new File(this.appContext.getCacheDir(), "share_videos");
            videoCacheDir.mkdirs();
            Track track = this.track;
            // Named from the track id and start time, so rendering the same track again targets
            // the same path; the older file is removed first.
            final File outFile = new File(videoCacheDir, "zenletro_" + track.getId() + "_" + track.getStartTime() + ".mp4");
            if (outFile.exists()) {
                outFile.delete();
            }
            final int w = 1080;
            final int h = 1920;
            final int fps = 30;
            // 300 frames at 30 fps make a 10 second clip; frame timestamps and the end-of-stream
            // time below must stay in step with these values.
            final int totalFrames = 300;
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", w, h);
            // 6 Mbit/s, with a key frame every second.
            videoFormat.setInteger("bitrate", 6_000_000);
            videoFormat.setInteger("frame-rate", fps);
            videoFormat.setInteger("i-frame-interval", 1);
            // Semi-planar YUV 4:2:0 matches the layout written by hand below: a full Y plane
            // followed by interleaved U and V bytes.
            videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            encoder = MediaCodec.createEncoderByType("video/avc");
            Intrinsics.checkNotNullExpressionValue(encoder, "createEncoderByType(...)");
            // No input surface is used; frames are fed as raw YUV bytes.
            encoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            // Opens the output path now, but no samples can be written until start is called on
            // the format-change signal.
            muxer = new MediaMuxer(outFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Reused for every frame instead of allocating 2,073,600 ints each time.
            final int[] pixels = new int[w * h];
            // Bounds cover all points, not just the visible ones, so the fallback projection keeps
            // one scale for the whole clip; an empty list leaves each bound at 0.0.
            List<TrackPoint> list = this.trackPoints;
            Iterator<TrackPoint> minLatIt = list.iterator();
            Double minLatOrNull;
            if (!minLatIt.hasNext()) {
                minLatOrNull = null;
            } else {
                double latitude = minLatIt.next().getLatitude();
                while (minLatIt.hasNext()) {
                    latitude = Math.min(latitude, minLatIt.next().getLatitude());
                }
                minLatOrNull = Double.valueOf(latitude);
            }
            final double ptMinLat = minLatOrNull != null ? minLatOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> maxLatIt = list.iterator();
            Double maxLatOrNull;
            if (!maxLatIt.hasNext()) {
                maxLatOrNull = null;
            } else {
                double latitude = maxLatIt.next().getLatitude();
                while (maxLatIt.hasNext()) {
                    latitude = Math.max(latitude, maxLatIt.next().getLatitude());
                }
                maxLatOrNull = Double.valueOf(latitude);
            }
            final double ptMaxLat = maxLatOrNull != null ? maxLatOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> minLonIt = list.iterator();
            Double minLonOrNull;
            if (!minLonIt.hasNext()) {
                minLonOrNull = null;
            } else {
                double longitude = minLonIt.next().getLongitude();
                while (minLonIt.hasNext()) {
                    longitude = Math.min(longitude, minLonIt.next().getLongitude());
                }
                minLonOrNull = Double.valueOf(longitude);
            }
            final double ptMinLon = minLonOrNull != null ? minLonOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> maxLonIt = list.iterator();
            Double maxLonOrNull;
            if (!maxLonIt.hasNext()) {
                maxLonOrNull = null;
            } else {
                double longitude = maxLonIt.next().getLongitude();
                while (maxLonIt.hasNext()) {
                    longitude = Math.max(longitude, maxLonIt.next().getLongitude());
                }
                maxLonOrNull = Double.valueOf(longitude);
            }
            final double ptMaxLon = maxLonOrNull != null ? maxLonOrNull.doubleValue() : 0.0;
            // Samples that arrive before the muxer has a track are not written.
            boolean muxerStarted = false;
            int trackIndex = -1;
            for (int frame = 0; frame < totalFrames; frame++) {
                // Runs from 0 at frame 0 to exactly 1 at frame 299, so the last frame shows the
                // full track and full stats.
                float progress = (float) frame / (totalFrames - 1);
                // A fresh bitmap each frame, recycled once its pixels are copied out.
                Bitmap frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(frameBitmap, "createBitmap(...)");
                Canvas canvas = new Canvas(frameBitmap);
                OsmMapResult mapSnapshot = this.mapSnapshot;
                Bitmap bitmap = mapSnapshot != null ? mapSnapshot.bitmap : null;
                Shader.TileMode clamp = Shader.TileMode.CLAMP;
                // Four-stop vertical gradient over the whole frame, drawn first so the map and
                // every later element sit on top.
                Shader linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, h, new int[]{Color.parseColor("#0B1F0E"), Color.parseColor("#0F2914"), Color.parseColor("#081A0E"), Color.parseColor("#050F08")}, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, clamp);
                Paint backgroundPaint = new Paint();
                backgroundPaint.setShader(linearGradient);
                canvas.drawRect(0.0f, 0.0f, 1080.0f, 1920.0f, backgroundPaint);
                if (bitmap != null) {
                    // Map snapshot with darkening overlay and top/bottom fades
                    canvas.drawBitmap(bitmap, null, new RectF(0.0f, 280.0f, 1080.0f, 980.0f), null);
                    // A black layer at alpha 80 dims the map so line and text stand out; the fades
                    // blend its top 120 px and bottom 100 px into the background colours at those
                    // heights.
                    Paint overlayPaint = new Paint();
                    overlayPaint.setColor(Color.argb(80, 0, 0, 0));
                    canvas.drawRect(0.0f, 280.0f, 1080.0f, 980.0f, overlayPaint);
                    Paint topFadePaint = new Paint();
                    topFadePaint.setShader(new LinearGradient(0.0f, 280.0f, 0.0f, 400.0f, Color.parseColor("#0B1F0E"), 0, clamp));
                    canvas.drawRect(0.0f, 280.0f, 1080.0f, 400.0f, topFadePaint);
                    Paint bottomFadePaint = new Paint();
                    bottomFadePaint.setShader(new LinearGradient(0.0f, 880.0f, 0.0f, 980.0f, 0, Color.parseColor("#081A0E"), clamp));
                    canvas.drawRect(0.0f, 880.0f, 1080.0f, 980.0f, bottomFadePaint);
                }
                // With 101 points, progress 0.5 gives visibleCount 50 and visibleEnd 51. At frame
                // 0 the count is raised to 1, so two points show; the end is capped at the list
                // size, so one point gives one and an empty list none, and then no line is drawn.
                int visibleCount = (int) ((list.size() - 1) * progress);
                int visibleEnd = (visibleCount < 1 ? 1 : visibleCount) + 1;
                int size = list.size();
                if (visibleEnd > size) {
                    visibleEnd = size;
                }
                List<TrackPoint> visiblePoints = list.subList(0, visibleEnd);
                if (visiblePoints.size() >= 2) {
                    Function1 toScreen;
                    if (mapSnapshot != null) {
                        // The projection is built from the snapshot's zoom, tile origin and tile
                        // counts, the same values the map image came with.
                        toScreen = new TileProjection(mapSnapshot.zoom, mapSnapshot.tileX0, mapSnapshot.cols, mapSnapshot.tileY0, mapSnapshot.rows);
                    } else {
                        // Spans are floored at 0.0001 so a track whose points share one latitude
                        // or longitude still gives a non-zero span.
                        double latSpan = RangesKt.coerceAtLeast(ptMaxLat - ptMinLat, 0.0001);
                        double lonSpan = RangesKt.coerceAtLeast(ptMaxLon - ptMinLon, 0.0001);
                        toScreen = new TrackPointProjector(ptMinLon, lonSpan, ptMinLat, latSpan, 1);
                    }
                    // Map-backed frames get a 28 px glow at alpha 90 and a 9 px line, against 22
                    // px at alpha 60 and 7 px without a map.
                    final boolean glow = mapSnapshot != null;
                    final Path linePath = new Path();
                    // Each point is projected twice, once for x and once for y, so the projection
                    // has to give the same point for the same input.
                    linePath.moveTo(((PointF) toScreen.invoke(visiblePoints.get(0))).x, ((PointF) toScreen.invoke(visiblePoints.get(0))).y);
                    for (TrackPoint pt : CollectionsKt.drop(visiblePoints, 1)) {
                        linePath.lineTo(((PointF) toScreen.invoke(pt)).x, ((PointF) toScreen.invoke(pt)).y);
                    }
                    // The wide blurred stroke goes down first so the sharp line lands on its
                    // centre.
                    Paint glowPaint = new Paint();
                    glowPaint.setColor(Color.argb(glow ? 90 : 60, 100, 220, 120));
                    glowPaint.setStrokeWidth(glow ? 28.0f : 22.0f);
                    glowPaint.setStyle(Paint.Style.STROKE);
                    glowPaint.setStrokeCap(Paint.Cap.ROUND);
                    glowPaint.setStrokeJoin(Paint.Join.ROUND);
                    glowPaint.setMaskFilter(new BlurMaskFilter(16.0f, BlurMaskFilter.Blur.NORMAL));
                    canvas.drawPath(linePath, glowPaint);
                    final Paint linePaint = new Paint();
                    linePaint.setColor(Color.parseColor("#4ADE80"));
                    linePaint.setStrokeWidth(glow ? 9.0f : 7.0f);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeCap(Paint.Cap.ROUND);
                    linePaint.setStrokeJoin(Paint.Join.ROUND);
                    linePaint.setAntiAlias(true);
                    canvas.drawPath(linePath, linePaint);
                    // Head marker at the newest visible point, moving along the track as frames
                    // advance.
                    PointF lastPt = (PointF) toScreen.invoke(CollectionsKt.last(visiblePoints));
                    Paint lastFillPaint = new Paint();
                    lastFillPaint.setColor(Color.parseColor("#22C55E"));
                    lastFillPaint.setStyle(Paint.Style.FILL);
                    lastFillPaint.setAntiAlias(true);
                    canvas.drawCircle(lastPt.x, lastPt.y, 14.0f, lastFillPaint);
                    Paint lastRingPaint = new Paint();
                    lastRingPaint.setColor(Color.WHITE);
                    lastRingPaint.setStyle(Paint.Style.STROKE);
                    lastRingPaint.setStrokeWidth(3.0f);
                    lastRingPaint.setAntiAlias(true);
                    canvas.drawCircle(lastPt.x, lastPt.y, 14.0f, lastRingPaint);
                    // The start marker is drawn after the head so it stays on top where they
                    // overlap in the earliest frames.
                    PointF firstPt = (PointF) toScreen.invoke(CollectionsKt.first(visiblePoints));
                    Paint firstHaloPaint = new Paint();
                    firstHaloPaint.setColor(Color.argb(80, 74, 222, 128));
                    firstHaloPaint.setStyle(Paint.Style.FILL);
                    firstHaloPaint.setAntiAlias(true);
                    canvas.drawCircle(firstPt.x, firstPt.y, 18.0f, firstHaloPaint);
                    Paint firstFillPaint = new Paint();
                    firstFillPaint.setColor(Color.parseColor("#4ADE80"));
                    firstFillPaint.setStyle(Paint.Style.FILL);
                    firstFillPaint.setAntiAlias(true);
                    canvas.drawCircle(firstPt.x, firstPt.y, 10.0f, firstFillPaint);
                    Paint firstRingPaint = new Paint();
                    firstRingPaint.setColor(Color.WHITE);
                    firstRingPaint.setStyle(Paint.Style.STROKE);
                    firstRingPaint.setStrokeWidth(2.5f);
                    firstRingPaint.setAntiAlias(true);
                    canvas.drawCircle(firstPt.x, firstPt.y, 10.0f, firstRingPaint);
                }
                // Fixed header: a rounded badge with the brand text, then the track name cut to
                // its first 28 characters, then the start time.
                RectF badgeRect = new RectF(40.0f, 56.0f, 230.0f, 104.0f);
                Paint badgePaint = new Paint();
                badgePaint.setColor(Color.parseColor("#22C55E"));
                badgePaint.setStyle(Paint.Style.FILL);
                badgePaint.setAntiAlias(true);
                canvas.drawRoundRect(badgeRect, 24.0f, 24.0f, badgePaint);
                Paint brandPaint = new TextPaint();
                brandPaint.setColor(Color.WHITE);
                brandPaint.setTextSize(32.0f);
                brandPaint.setTypeface(Typeface.DEFAULT_BOLD);
                brandPaint.setAntiAlias(true);
                canvas.drawText("ZenleTro", 62.0f, 92.0f, brandPaint);
                String title = StringsKt.take(this.track.getName(), 28);
                Paint titlePaint = new TextPaint();
                titlePaint.setColor(Color.WHITE);
                titlePaint.setTextSize(64.0f);
                titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
                titlePaint.setAntiAlias(true);
                canvas.drawText(title, 40.0f, 196.0f, titlePaint);
                // Two-digit day, short month name, year and 24-hour time in the device locale; the
                // start time is read by Date as epoch milliseconds.
                String dateStr = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(this.track.getStartTime()));
                Intrinsics.checkNotNullExpressionValue(dateStr, "format(...)");
                Paint datePaint = new TextPaint();
                datePaint.setColor(Color.argb(160, 200, 240, 200));
                datePaint.setTextSize(36.0f);
                datePaint.setAntiAlias(true);
                canvas.drawText(dateStr, 40.0f, 252.0f, datePaint);
                boolean useImperial = this.useImperial;
                // 3.6 and 2.23694 turn metres per second into km/h and mph, and 3.28084 turns
                // metres into feet.
                float speedFactor = useImperial ? 2.23694f : 3.6f;
                String speedUnit = useImperial ? "mph" : "km/h";
                double elevFactor = useImperial ? 3.28084d : 1.0d;
                String elevUnit = useImperial ? "ft" : "m";
                // Distance, elapsed time and average speed scale linearly with progress so they
                // count up from zero; ascent and descent come from the points actually shown.
                double dist = progress * this.track.getDistance();
                // A missing end time shows as zero; otherwise a 3,600,000 ms track at progress 0.5
                // shows 1,800,000 ms.
                final long elapsedMs = this.track.getEndTime() != null ? (long) ((this.track.getEndTime().longValue() - this.track.getStartTime()) * progress) : 0L;
                // Elevation gain/loss over the visible part, ignoring changes of 2 m or less
                double gain = 0.0d;
                double loss = 0.0d;
                int visibleSize = visiblePoints.size();
                // Elevation steps of +3, +1 and -4 give gain 3 and loss 4, since the +1 falls
                // inside the dead band.
                for (int i = 1; i < visibleSize; i++) {
                    double delta = visiblePoints.get(i).getElevation() - visiblePoints.get(i - 1).getElevation();
                    if (delta > 2.0) {
                        gain += delta;
                    } else if (delta < -2.0) {
                        loss -= delta;
                    }
                }
                // Six entries fill three full rows, so the full-width lone card never occurs; only
                // Avg Speed has a separate unit. Steps is distance over the step length, e.g.
                // 5,000 over 0.75 gives 6,666 with grouping separators.
                Triple[] stats = {
                        new Triple("Distance", FormatUtils.formatDistance(dist, useImperial), ""),
                        new Triple("Elapsed", FormatUtils.formatDuration(elapsedMs), ""),
                        new Triple("Avg Speed", String.format("%.1f", new Object[]{this.track.getAvgSpeed() * speedFactor * progress}), speedUnit),
                        new Triple("Ascent \u25B2", String.format("%.0f %s", new Object[]{gain * elevFactor, elevUnit}), ""),
                        new Triple("Descent \u25BC", String.format("%.0f %s", new Object[]{loss * elevFactor, elevUnit}), ""),
                        new Triple("Steps", String.format("%,d", new Object[]{(long) (dist / RangesKt.coerceAtLeast(this.stepLength, 0.1d))}), "")};
                List statList = CollectionsKt.listOf(stats);
                Iterator statIterator = statList.iterator();
                int index = 0;
                while (statIterator.hasNext()) {
                    Object item = statIterator.next();
                    int nextIndex = index + 1;
                    // Reached only if the index wraps past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Triple statItem = (Triple) item;
                    String statLabel = (String) statItem.getFirst();
                    String statValue = (String) statItem.getSecond();
                    String statUnit = (String) statItem.getThird();
                    // Two-column grid; a lone last item spans the full width
                    float cardX = index % 2 * 508.0f + 40.0f;
                    float cardY = index / 2 * 164.0f + 1010.0f;
                    float cellW = 1000.0f;
                    // Width stays 1000, spanning both columns from 40 to 1040, only for the last
                    // item of an odd count; every other card is 492 wide.
                    if (index != statList.size() - 1 || statList.size() % 2 != 1) {
                        cellW = 492.0f;
                    }
                    final RectF card = new RectF(cardX, cardY, cellW + cardX, 148.0f + cardY);
                    Paint cardFillPaint = new Paint();
                    cardFillPaint.setColor(Color.argb(80, 20, 60, 20));
                    cardFillPaint.setStyle(Paint.Style.FILL);
                    cardFillPaint.setAntiAlias(true);
                    canvas.drawRoundRect(card, 20.0f, 20.0f, cardFillPaint);
                    final Paint cardStrokePaint = new Paint();
                    cardStrokePaint.setColor(Color.argb(40, 100, 220, 120));
                    cardStrokePaint.setStyle(Paint.Style.STROKE);
                    cardStrokePaint.setStrokeWidth(1.5f);
                    cardStrokePaint.setAntiAlias(true);
                    canvas.drawRoundRect(card, 20.0f, 20.0f, cardStrokePaint);
                    float labelX = cardX + 20.0f;
                    Paint labelPaint = new TextPaint();
                    labelPaint.setColor(Color.argb(150, 160, 220, 160));
                    labelPaint.setTextSize(28.0f);
                    labelPaint.setAntiAlias(true);
                    // Label baseline sits 42 px and value baseline 108 px below the card top.
                    canvas.drawText(statLabel, labelX, 42.0f + cardY, labelPaint);
                    Paint valPaint = new TextPaint();
                    valPaint.setColor(Color.WHITE);
                    valPaint.setTextSize(52.0f);
                    valPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    valPaint.setAntiAlias(true);
                    float valueY = cardY + 108.0f;
                    canvas.drawText(statValue, labelX, valueY, valPaint);
                    if (statUnit.length() > 0) {
                        // The unit starts 8 px past the measured value width, so it follows a
                        // number of any length.
                        float unitX = valPaint.measureText(statValue) + labelX + 8.0f;
                        Paint unitPaint = new TextPaint();
                        unitPaint.setColor(Color.argb(180, 200, 240, 200));
                        unitPaint.setTextSize(26.0f);
                        unitPaint.setAntiAlias(true);
                        canvas.drawText(statUnit, unitX, valueY, unitPaint);
                    }
                    index = nextIndex;
                }
                // Bar across the foot of the map band, 1000 px from x 40; at progress 0.5 the fill
                // ends at x 540.
                RectF barTrackRect = new RectF(40.0f, 964.0f, 1040.0f, 974.0f);
                Paint barTrackPaint = new Paint();
                barTrackPaint.setColor(Color.argb(60, 255, 255, 255));
                barTrackPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(barTrackRect, 4.0f, 4.0f, barTrackPaint);
                RectF barFillRect = new RectF(40.0f, 964.0f, progress * 1000.0f + 40.0f, 974.0f);
                Paint barFillPaint = new Paint();
                barFillPaint.setColor(Color.parseColor("#4ADE80"));
                barFillPaint.setStyle(Paint.Style.FILL);
                barFillPaint.setAntiAlias(true);
                canvas.drawRoundRect(barFillRect, 4.0f, 4.0f, barFillPaint);
                Paint dividerPaint = new Paint();
                dividerPaint.setColor(Color.argb(50, 100, 220, 100));
                dividerPaint.setStrokeWidth(1.0f);
                canvas.drawLine(40.0f, 1790.0f, 1040.0f, 1790.0f, dividerPaint);
                Paint footerPaint = new TextPaint();
                footerPaint.setColor(Color.argb(140, 160, 200, 160));
                footerPaint.setTextSize(30.0f);
                footerPaint.setAntiAlias(true);
                // Both footer lines are centred by taking their measured width from 1080 and
                // halving.
                canvas.drawText("Generated by ZenleTro", (1080 - footerPaint.measureText("Generated by ZenleTro")) / 2.0f, 1826.0f, footerPaint);
                String availableText = "Available for Android";
                canvas.drawText(availableText, (1080 - footerPaint.measureText(availableText)) / 2.0f, 1866.0f, footerPaint);
                // Waits up to 10 ms for a free input buffer; if none comes, this frame is not
                // queued and rendering moves on.
                int inIdx = encoder.dequeueInputBuffer(10000L);
                if (inIdx >= 0) {
                    ByteBuffer buf = encoder.getInputBuffer(inIdx);
                    Intrinsics.checkNotNull(buf);
                    // Clearing resets the position to zero, so buf.position() after the writes
                    // equals the byte count queued.
                    buf.clear();
                    frameBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    // ARGB -> NV12: full-resolution Y plane
                    for (int i = 0; i < w * h; i++) {
                        int pixel = pixels[i];
                        int r = (pixel >> 16) & 255;
                        int g = (pixel >> 8) & 255;
                        int b = pixel & 255;
                        // White gives (220 * 255 + 128) >> 8 = 219, plus 16 is 235; black gives 0
                        // plus 16, the studio range for luma.
                        int y = (66 * r + 129 * g + 25 * b + 128) >> 8;
                        buf.put((byte) RangesKt.coerceIn(y + 16, 0, 255));
                    }
                    // Interleaved U/V plane, subsampled 2x2
                    for (int row = 0; row < h / 2; row++) {
                        for (int x = 0; x < w / 2; x++) {
                            // Reads the top-left pixel of each 2x2 block without averaging: row 1,
                            // x 3 reads index 6 + 2 * 1080 = 2166.
                            int pixel = pixels[x * 2 + row * 2 * w];
                            int r = (pixel >> 16) & 255;
                            int g = (pixel >> 8) & 255;
                            int b = pixel & 255;
                            // U is written before V for each pair; white gives (0 + 128) >> 8 = 0,
                            // plus 128, neutral chroma, for both.
                            buf.put((byte) RangesKt.coerceIn(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128, 0, 255));
                            buf.put((byte) RangesKt.coerceIn(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128, 0, 255));
                        }
                    }
                    // Each frame is 2,073,600 luma bytes plus 1,036,800 chroma, 3,110,400 in all,
                    // which the buffer must hold or put throws; the timestamp is frame * 1,000,000
                    // / 30 µs, so frame 30 lands at one second.
                    encoder.queueInputBuffer(inIdx, 0, buf.position(), frame * 1000000L / fps, 0);
                }
                // Recycled only after getPixels has copied its contents into the shared array.
                frameBitmap.recycle();
                // Drains without blocking until nothing is ready, handing buffers back so the
                // encoder can keep taking input; other negative codes just loop.
                int outIdx = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                while (outIdx != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The format change comes before any encoded sample, so the track is added
                        // and the muxer started here.
                        trackIndex = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    } else if (outIdx >= 0) {
                        ByteBuffer encoded = encoder.getOutputBuffer(outIdx);
                        Intrinsics.checkNotNull(encoded);
                        // Codec config buffers are skipped since that data reaches the muxer
                        // through the output format; empty buffers and anything before the muxer
                        // starts are dropped.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0 && muxerStarted) {
                            // Position and limit frame exactly the bytes the buffer info
                            // describes.
                            encoded.position(bufferInfo.offset);
                            encoded.limit(bufferInfo.offset + bufferInfo.size);
                            muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                        }
                        // Every dequeued output buffer is released whether written or not, or the
                        // encoder would run short of buffers.
                        encoder.releaseOutputBuffer(outIdx, false);
                    }
                    outIdx = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                }
            }
            // Signal end of stream and drain the remaining output
            int eosIdx = encoder.dequeueInputBuffer(10000L);
            if (eosIdx >= 0) {
                // 9966666 µs equals the last frame's time, 299 * 1,000,000 / 30.
                encoder.queueInputBuffer(eosIdx, 0, 0, 9966666L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // Ends only when an output buffer comes back with the end-of-stream flag; each dequeue
            // waits up to 10 ms.
            boolean eof = false;
            while (!eof) {
                // Without a free input buffer above, the end of stream is queued once one frees up.
                if (eosIdx < 0 && (eosIdx = encoder.dequeueInputBuffer(0L)) >= 0) {
                    encoder.queueInputBuffer(eosIdx, 0, 0, 9966666L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                int drainIdx = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (drainIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                    // A format change carries no data, so the loop goes straight to the next
                    // dequeue.
                    continue;
                }
                if (drainIdx >= 0) {
                    ByteBuffer drained = encoder.getOutputBuffer(drainIdx);
                    Intrinsics.checkNotNull(drained);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0 && muxerStarted) {
                        drained.position(bufferInfo.offset);
                        drained.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(trackIndex, drained, bufferInfo);
                    }
                    encoder.releaseOutputBuffer(drainIdx, false);
                    // The end-of-stream flag can ride on a buffer that also holds the last data,
                    // so it is checked after that data is written.
                    eof = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // The encoder is stopped only after its last output is drained, and the muxer stopped
            // last, which finishes the MP4 before the file is returned.
            encoder.stop();
            encoder.release();
            muxer.stop();
            muxer.release();
            return outFile;
        } catch (Throwable thrown) {
            // A failure releases the encoder and the muxer, which stops a started muxer and so
            // closes the file.
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, leaves unchanged;
        // the RuntimeException return type lets callers write throw before the call so the
        // compiler sees the path end, though that throw never runs.
        throw (T) thrown;
    }
}
