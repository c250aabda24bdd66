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
import kotlin.coroutines.intrinsics.CoroutineSingletons;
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
    public final Context $appContext;
    public final Track $track;
    public final List<TrackPoint> $trackPoints;
    public final double stepLength;

    public final boolean useImperial;

    public final OsmMapResult mapSnapshot;

    /**
     * The arguments come in a different order from the fields, and create must pass them in this
     * same order.
     */
    public ShareVideoRenderer(double d, Context context, Track track, OsmMapResult osmMapResult, List<TrackPoint> list, Continuation continuation, boolean z) {
        super(2, continuation);
        this.$appContext = context;
        this.$track = track;
        this.$trackPoints = list;
        this.useImperial = z;
        this.stepLength = d;
        this.mapSnapshot = osmMapResult;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareVideoRenderer(this.stepLength, this.$appContext, this.$track, this.mapSnapshot, this.$trackPoints, continuation, this.useImperial);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ShareVideoRenderer) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure($result);
            File videoCacheDir = new File(this.$appContext.getCacheDir(), "share_videos");
            videoCacheDir.mkdirs();
            Track track = this.$track;
            // A given track always maps to the same file name, so any earlier render is deleted
            // before writing.
            final File outFile = new File(videoCacheDir, "zenletro_" + track.getId() + "_" + track.getStartTime() + ".mp4");
            if (outFile.exists()) {
                outFile.delete();
            }
            final int w = 1080;
            final int h = 1920;
            final int fps = 30;
            final int totalFrames = 300;
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", w, h);
            videoFormat.setInteger("bitrate", 6_000_000);
            videoFormat.setInteger("frame-rate", fps);
            // Requests a key frame every second, which is every 30 frames.
            videoFormat.setInteger("i-frame-interval", 1);
            videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            encoder = MediaCodec.createEncoderByType("video/avc");
            Intrinsics.checkNotNullExpressionValue(encoder, "createEncoderByType(...)");
            // Flag 1 is CONFIGURE_FLAG_ENCODE. No input surface is used; frames are fed as raw YUV
            // bytes.
            encoder.configure(videoFormat, null, null, 1);
            encoder.start();
            // Output format 0 is MPEG-4.
            muxer = new MediaMuxer(outFile.getAbsolutePath(), 0);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A single ARGB buffer of 1080 * 1920 = 2,073,600 ints is reused for every frame.
            final int[] pixels = new int[w * h];
            List<TrackPoint> list = this.$trackPoints;
            Iterator<TrackPoint> it2 = list.iterator();
            Double minLatOrNull;
            if (!it2.hasNext()) {
                minLatOrNull = null;
            } else {
                double latitude = it2.next().getLatitude();
                while (it2.hasNext()) {
                    latitude = Math.min(latitude, it2.next().getLatitude());
                }
                minLatOrNull = Double.valueOf(latitude);
            }
            // An empty track yields 0.0 for every bound.
            final double ptMinLat = minLatOrNull != null ? minLatOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> it3 = list.iterator();
            Double maxLatOrNull;
            if (!it3.hasNext()) {
                maxLatOrNull = null;
            } else {
                double latitude = it3.next().getLatitude();
                while (it3.hasNext()) {
                    latitude = Math.max(latitude, it3.next().getLatitude());
                }
                maxLatOrNull = Double.valueOf(latitude);
            }
            final double ptMaxLat = maxLatOrNull != null ? maxLatOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> it4 = list.iterator();
            Double minLonOrNull;
            if (!it4.hasNext()) {
                minLonOrNull = null;
            } else {
                double longitude = it4.next().getLongitude();
                while (it4.hasNext()) {
                    longitude = Math.min(longitude, it4.next().getLongitude());
                }
                minLonOrNull = Double.valueOf(longitude);
            }
            final double ptMinLon = minLonOrNull != null ? minLonOrNull.doubleValue() : 0.0;
            Iterator<TrackPoint> it5 = list.iterator();
            Double maxLonOrNull;
            if (!it5.hasNext()) {
                maxLonOrNull = null;
            } else {
                double longitude = it5.next().getLongitude();
                while (it5.hasNext()) {
                    longitude = Math.max(longitude, it5.next().getLongitude());
                }
                maxLonOrNull = Double.valueOf(longitude);
            }
            final double ptMaxLon = maxLonOrNull != null ? maxLonOrNull.doubleValue() : 0.0;
            boolean muxerStarted = false;
            int trackIndex = -1;
            for (int frame = 0; frame < totalFrames; frame++) {
                // Runs from 0 on the first frame to exactly 1 on frame 299, so the last frame
                // shows the whole track and the final stats.
                float progress = (float) frame / (totalFrames - 1);
                Bitmap frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(frameBitmap, "createBitmap(...)");
                Canvas canvas = new Canvas(frameBitmap);
                OsmMapResult mapSnapshot = this.mapSnapshot;
                Bitmap bitmap = mapSnapshot != null ? mapSnapshot.bitmap : null;
                Shader.TileMode clamp = Shader.TileMode.CLAMP;
                Shader linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, h, new int[]{Color.parseColor("#0B1F0E"), Color.parseColor("#0F2914"), Color.parseColor("#081A0E"), Color.parseColor("#050F08")}, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, clamp);
                Paint p = new Paint();
                p.setShader(linearGradient);
                canvas.drawRect(0.0f, 0.0f, 1080.0f, 1920.0f, p);
                if (bitmap != null) {
                    // Map snapshot with darkening overlay and top/bottom fades
                    canvas.drawBitmap(bitmap, null, new RectF(0.0f, 280.0f, 1080.0f, 980.0f), null);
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
                // Once the list has two points, at least two are shown. For example, 100 points at
                // frame 150: progress ≈ 0.5017, 99 * 0.5017 = 49, so points 0..49 are drawn. An
                // empty or one-point list is capped to its size and draws no line.
                int visibleCount = (int) ((list.size() - 1) * progress);
                int visibleEnd = (visibleCount < 1 ? 1 : visibleCount) + 1;
                int size = list.size();
                if (visibleEnd > size) {
                    visibleEnd = size;
                }
                List<TrackPoint> visiblePoints = list.subList(0, visibleEnd);
                if (visiblePoints.size() >= 2) {
                    Function1 toScreen;
                    // With a snapshot, points are placed by the snapshot's zoom and tile grid so
                    // the line sits on the map image. Without one, they are placed by the track's
                    // own bounds.
                    if (mapSnapshot != null) {
                        toScreen = new TileProjection(mapSnapshot.zoom, mapSnapshot.tileX0, mapSnapshot.cols, mapSnapshot.tileY0, mapSnapshot.rows);
                    } else {
                        // These floors keep each span above zero when all points share a latitude
                        // or longitude, including the 0.0 bounds of an empty list.
                        double latSpan = RangesKt.coerceAtLeast(ptMaxLat - ptMinLat, 0.0001);
                        double lonSpan = RangesKt.coerceAtLeast(ptMaxLon - ptMinLon, 0.0001);
                        toScreen = new TrackPointProjector(ptMinLon, lonSpan, ptMinLat, latSpan, 1);
                    }
                    final boolean glow = mapSnapshot != null;
                    final Path linePath = new Path();
                    linePath.moveTo(((PointF) toScreen.invoke(visiblePoints.get(0))).x, ((PointF) toScreen.invoke(visiblePoints.get(0))).y);
                    for (TrackPoint pt : (List<TrackPoint>) CollectionsKt.drop(visiblePoints, 1)) {
                        linePath.lineTo(((PointF) toScreen.invoke(pt)).x, ((PointF) toScreen.invoke(pt)).y);
                    }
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
                    PointF lastPt = (PointF) toScreen.invoke(CollectionsKt.last(visiblePoints));
                    Paint lastFillPaint = new Paint();
                    lastFillPaint.setColor(Color.parseColor("#22C55E"));
                    lastFillPaint.setStyle(Paint.Style.FILL);
                    lastFillPaint.setAntiAlias(true);
                    canvas.drawCircle(lastPt.x, lastPt.y, 14.0f, lastFillPaint);
                    Paint lastRingPaint = new Paint();
                    lastRingPaint.setColor(-1);
                    lastRingPaint.setStyle(Paint.Style.STROKE);
                    lastRingPaint.setStrokeWidth(3.0f);
                    lastRingPaint.setAntiAlias(true);
                    canvas.drawCircle(lastPt.x, lastPt.y, 14.0f, lastRingPaint);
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
                    firstRingPaint.setColor(-1);
                    firstRingPaint.setStyle(Paint.Style.STROKE);
                    firstRingPaint.setStrokeWidth(2.5f);
                    firstRingPaint.setAntiAlias(true);
                    canvas.drawCircle(firstPt.x, firstPt.y, 10.0f, firstRingPaint);
                }
                RectF fillRect = new RectF(40.0f, 56.0f, 230.0f, 104.0f);
                Paint p2 = new Paint();
                p2.setColor(Color.parseColor("#22C55E"));
                p2.setStyle(Paint.Style.FILL);
                p2.setAntiAlias(true);
                canvas.drawRoundRect(fillRect, 24.0f, 24.0f, p2);
                Paint p3 = new TextPaint();
                p3.setColor(-1);
                p3.setTextSize(32.0f);
                p3.setTypeface(Typeface.DEFAULT_BOLD);
                p3.setAntiAlias(true);
                canvas.drawText("ZenleTro", 62.0f, 92.0f, p3);
                String title = StringsKt.take(this.$track.getName(), 28);
                Paint p4 = new TextPaint();
                p4.setColor(-1);
                p4.setTextSize(64.0f);
                p4.setTypeface(Typeface.DEFAULT_BOLD);
                p4.setAntiAlias(true);
                canvas.drawText(title, 40.0f, 196.0f, p4);
                // Month names and field order follow the device's default locale.
                String dateStr = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(this.$track.getStartTime()));
                Intrinsics.checkNotNullExpressionValue(dateStr, "format(...)");
                Paint p5 = new TextPaint();
                p5.setColor(Color.argb(160, 200, 240, 200));
                p5.setTextSize(36.0f);
                p5.setAntiAlias(true);
                canvas.drawText(dateStr, 40.0f, 252.0f, p5);
                boolean useImperial = this.useImperial;
                // These factors turn metres per second into mph or km/h. The shown speed is also
                // multiplied by progress, so it ramps from 0 to the track average.
                float spdFmt = useImperial ? 2.23694f : 3.6f;
                String spdU = useImperial ? "mph" : "km/h";
                double elevFmt = useImperial ? 3.28084d : 1.0d;
                String elevU = useImperial ? "ft" : "m";
                // Distance and elapsed time grow linearly with progress rather than coming from
                // the visible points. A track with no end time shows zero elapsed.
                double dist = progress * this.$track.getDistance();
                final long elapsedMs = this.$track.getEndTime() != null ? (long) ((this.$track.getEndTime().longValue() - this.$track.getStartTime()) * progress) : 0L;
                // Elevation gain/loss over the visible part, ignoring changes of 2 m or less
                double gain = 0.0d;
                double loss = 0.0d;
                int visibleSize = visiblePoints.size();
                // Only consecutive visible points are compared, so ascent and descent grow as more
                // of the track appears.
                for (int i8 = 1; i8 < visibleSize; i8++) {
                    double delta = visiblePoints.get(i8).getElevation() - visiblePoints.get(i8 - 1).getElevation();
                    if (delta > 2.0) {
                        gain += delta;
                    } else if (delta < -2.0) {
                        loss -= delta;
                    }
                }
                // Steps divide the distance by the step length, floored at 0.1; for example, 5000
                // / 0.75 = 6,666. An item with an empty unit gets no unit text.
                Triple[] stats = {
                        new Triple("Distance", FormatUtils.formatDistance(dist, useImperial), ""),
                        new Triple("Elapsed", FormatUtils.formatDuration(elapsedMs), ""),
                        new Triple("Avg Speed", String.format("%.1f", new Object[]{this.$track.getAvgSpeed() * spdFmt * progress}), spdU),
                        new Triple("Ascent \u25B2", String.format("%.0f %s", new Object[]{gain * elevFmt, elevU}), ""),
                        new Triple("Descent \u25BC", String.format("%.0f %s", new Object[]{loss * elevFmt, elevU}), ""),
                        new Triple("Steps", String.format("%,d", new Object[]{(long) (dist / RangesKt.coerceAtLeast(this.stepLength, 0.1d))}), "")};
                List statList = CollectionsKt.listOf(stats);
                Iterator statIterator = statList.iterator();
                int index = 0;
                while (statIterator.hasNext()) {
                    Object item = statIterator.next();
                    int nextIndex = index + 1;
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
                    // Cards are 148 tall on a 164 pitch, so six items fill rows starting at y
                    // 1010, 1174 and 1338.
                    float cardY = index / 2 * 164.0f + 1010.0f;
                    float cellW = 1000.0f;
                    // Only the last item of an odd-length list keeps the full 1000 width. For
                    // example, with five items, index 4 spans x 40..1040.
                    if (index != statList.size() - 1 || statList.size() % 2 != 1) {
                        cellW = 492.0f;
                    }
                    final RectF card = new RectF(cardX, cardY, cellW + cardX, 148.0f + cardY);
                    Paint p6 = new Paint();
                    p6.setColor(Color.argb(80, 20, 60, 20));
                    p6.setStyle(Paint.Style.FILL);
                    p6.setAntiAlias(true);
                    canvas.drawRoundRect(card, 20.0f, 20.0f, p6);
                    final Paint p7 = new Paint();
                    p7.setColor(Color.argb(40, 100, 220, 120));
                    p7.setStyle(Paint.Style.STROKE);
                    p7.setStrokeWidth(1.5f);
                    p7.setAntiAlias(true);
                    canvas.drawRoundRect(card, 20.0f, 20.0f, p7);
                    float labelX = cardX + 20.0f;
                    Paint labelPaint = new TextPaint();
                    labelPaint.setColor(Color.argb(150, 160, 220, 160));
                    labelPaint.setTextSize(28.0f);
                    labelPaint.setAntiAlias(true);
                    canvas.drawText(statLabel, labelX, 42.0f + cardY, labelPaint);
                    Paint valPaint = new TextPaint();
                    valPaint.setColor(-1);
                    valPaint.setTextSize(52.0f);
                    valPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    valPaint.setAntiAlias(true);
                    float valueY = cardY + 108.0f;
                    canvas.drawText(statValue, labelX, valueY, valPaint);
                    if (statUnit.length() > 0) {
                        // The unit starts 8 px past the measured value, so it follows values of
                        // any width.
                        float unitX = valPaint.measureText(statValue) + labelX + 8.0f;
                        Paint unitPaint = new TextPaint();
                        unitPaint.setColor(Color.argb(180, 200, 240, 200));
                        unitPaint.setTextSize(26.0f);
                        unitPaint.setAntiAlias(true);
                        canvas.drawText(statUnit, unitX, valueY, unitPaint);
                    }
                    index = nextIndex;
                }
                RectF rectF4 = new RectF(40.0f, 964.0f, 1040.0f, 974.0f);
                Paint p9 = new Paint();
                p9.setColor(Color.argb(60, 255, 255, 255));
                p9.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF4, 4.0f, 4.0f, p9);
                // The bar fills from 40 to 40 + 1000 * progress and reaches 1040, the right end of
                // its track, on the last frame.
                RectF rectF5 = new RectF(40.0f, 964.0f, progress * 1000.0f + 40.0f, 974.0f);
                Paint p10 = new Paint();
                p10.setColor(Color.parseColor("#4ADE80"));
                p10.setStyle(Paint.Style.FILL);
                p10.setAntiAlias(true);
                canvas.drawRoundRect(rectF5, 4.0f, 4.0f, p10);
                Paint p11 = new Paint();
                p11.setColor(Color.argb(50, 100, 220, 100));
                p11.setStrokeWidth(1.0f);
                canvas.drawLine(40.0f, 1790.0f, 1040.0f, 1790.0f, p11);
                Paint p12 = new TextPaint();
                p12.setColor(Color.argb(140, 160, 200, 160));
                p12.setTextSize(30.0f);
                p12.setAntiAlias(true);
                canvas.drawText("Generated by ZenleTro", (1080 - p12.measureText("Generated by ZenleTro")) / 2.0f, 1826.0f, p12);
                String str2 = "Available for Android";
                canvas.drawText(str2, (1080 - p12.measureText(str2)) / 2.0f, 1866.0f, p12);
                int inIdx = encoder.dequeueInputBuffer(10000L);
                // If no input buffer frees up within 10 ms, this frame is not queued and the loop
                // moves on to the next one.
                if (inIdx >= 0) {
                    ByteBuffer buf = encoder.getInputBuffer(inIdx);
                    Intrinsics.checkNotNull(buf);
                    buf.clear();
                    frameBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    // ARGB -> NV12: full-resolution Y plane
                    for (int i14 = 0; i14 < w * h; i14++) {
                        int pixel = pixels[i14];
                        int r = (pixel >> 16) & 255;
                        int g = (pixel >> 8) & 255;
                        int b = pixel & 255;
                        // This is BT.601 limited-range luma. With the +16 below, white gives
                        // (220*255+128)>>8 = 219, then 219 + 16 = 235, and black gives 16.
                        int y = (66 * r + 129 * g + 25 * b + 128) >> 8;
                        buf.put((byte) RangesKt.coerceIn(y + 16, 0, 255));
                    }
                    // Interleaved U/V plane, subsampled 2x2
                    for (int row = 0; row < h / 2; row++) {
                        for (int x = 0; x < w / 2; x++) {
                            int pixel = pixels[x * 2 + row * 2 * w];
                            int r = (pixel >> 16) & 255;
                            int g = (pixel >> 8) & 255;
                            int b = pixel & 255;
                            // Takes the top-left pixel of each 2x2 block and writes one U byte,
                            // then one V byte, which is the NV12 order for
                            // COLOR_FormatYUV420SemiPlanar. This adds w*h/2 = 1,036,800 bytes
                            // after the 2,073,600-byte Y plane.
                            buf.put((byte) RangesKt.coerceIn(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128, 0, 255));
                            buf.put((byte) RangesKt.coerceIn(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128, 0, 255));
                        }
                    }
                    // Presentation time is in microseconds. Frame 30 lands at 1,000,000, so 300
                    // frames make a 10-second video.
                    encoder.queueInputBuffer(inIdx, 0, buf.position(), frame * 1000000L / fps, 0);
                }
                // The pixels were already copied into the shared array, so the frame's bitmap is
                // freed whether or not it was queued.
                frameBitmap.recycle();
                int outIdx = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                // -1 is INFO_TRY_AGAIN_LATER. The zero timeout drains only what is ready now; the
                // rest is picked up after later frames or in the final drain.
                while (outIdx != -1) {
                    // -2 is INFO_OUTPUT_FORMAT_CHANGED. The track can only be added and the muxer
                    // started once the encoder reports its actual format.
                    if (outIdx == -2) {
                        trackIndex = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    } else if (outIdx >= 0) {
                        ByteBuffer encoded = encoder.getOutputBuffer(outIdx);
                        Intrinsics.checkNotNull(encoded);
                        // Flag 2 marks codec config data, which reaches the muxer through the
                        // format passed to addTrack. Any sample that arrives before the muxer has
                        // started is dropped.
                        if ((bufferInfo.flags & 2) == 0 && bufferInfo.size > 0 && muxerStarted) {
                            encoded.position(bufferInfo.offset);
                            encoded.limit(bufferInfo.offset + bufferInfo.size);
                            muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                        }
                        encoder.releaseOutputBuffer(outIdx, false);
                    }
                    outIdx = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                }
            }
            // Signal end of stream and drain the remaining output
            int eosIdx = encoder.dequeueInputBuffer(10000L);
            if (eosIdx >= 0) {
                // Flag 4 is BUFFER_FLAG_END_OF_STREAM. 9966666 µs equals the last frame's time,
                // 299 * 1,000,000 / 30.
                encoder.queueInputBuffer(eosIdx, 0, 0, 9966666L, 4);
            }
            boolean eof = false;
            // Loops until a buffer comes back with the end-of-stream flag. A format change seen
            // here also adds the track and starts the muxer, if that had not happened during the
            // frames.
            while (!eof) {
                // Without a free input buffer above, the end of stream is queued once one frees up.
                if (eosIdx < 0 && (eosIdx = encoder.dequeueInputBuffer(0L)) >= 0) {
                    encoder.queueInputBuffer(eosIdx, 0, 0, 9966666L, 4);
                }
                int outIdx2 = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (outIdx2 == -2) {
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                    continue;
                }
                if (outIdx2 >= 0) {
                    ByteBuffer encoded2 = encoder.getOutputBuffer(outIdx2);
                    Intrinsics.checkNotNull(encoded2);
                    if ((bufferInfo.flags & 2) == 0 && bufferInfo.size > 0 && muxerStarted) {
                        encoded2.position(bufferInfo.offset);
                        encoded2.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(trackIndex, encoded2, bufferInfo);
                    }
                    encoder.releaseOutputBuffer(outIdx2, false);
                    eof = (bufferInfo.flags & 4) != 0;
                }
            }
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
            // The call always throws. The declared return type only lets this line be written as a
            // throw.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
