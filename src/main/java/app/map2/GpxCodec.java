/*
 * Converts waypoints and named tracks to and from GPX 1.1 XML. writeGpx builds the whole document
 * in a StringBuilder and writes it once as UTF-8. readGpx makes a single pull-parser pass that
 * reads attributes at start tags and text at end tags, and returns GpxData holding waypoints and
 * GpxTrack objects. Both sides share isoFormat, so times written here parse back in the reader.
 * Round trips are not exact: waypoint times are written but not read back, and all segments of a
 * track are merged.
 */
package app.map2;

import com.zenletro.app.data.model.TrackPoint;
import com.zenletro.app.data.model.Waypoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class GpxCodec {

    /**
     * Gives second precision in UTC with a literal Z. Parsing needs exactly this shape, so times
     * with fractional seconds or a numeric offset fail to parse.
     */
    public static final SimpleDateFormat isoFormat;

    static {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoFormat = format;
    }

    /**
     * The ampersand is replaced first, so the & inside entities added by later steps is not
     * escaped again: < becomes &lt;, not &amp;lt;.
     */
    public static String escapeXml(String value) {
        return kotlin.text.StringsKt.replace(
                kotlin.text.StringsKt.replace(
                        kotlin.text.StringsKt.replace(
                                kotlin.text.StringsKt.replace(
                                        kotlin.text.StringsKt.replace(value, "&", "&amp;", false),
                                        "<", "&lt;", false),
                                ">", "&gt;", false),
                        "\"", "&quot;", false),
                "'", "&apos;", false);
    }

    // ========================================================================
    // WRITE — Export to GPX
    // ========================================================================

    public static void writeGpx(OutputStream output,
                                List<Waypoint> waypoints,
                                List<kotlin.Pair<String, List<TrackPoint>>> routes) throws IOException {
        // The document is assembled in memory and written with one write call; output is neither
        // flushed nor closed here.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<gpx version=\"1.1\" creator=\"ZenleTro\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");

        // Write waypoints
        for (Waypoint wp : waypoints) {
            // Coordinates come from StringBuilder.append(double), which ignores locale and always
            // uses a dot as the decimal mark.
            sb.append("  <wpt lat=\"").append(wp.getLatitude())
                    .append("\" lon=\"").append(wp.getLongitude()).append("\">\n");
            sb.append("    <ele>").append(wp.getElevation()).append("</ele>\n");
            sb.append("    <name>").append(escapeXml(wp.getName())).append("</name>\n");
            // The description is left out when empty, while name and elevation are written for
            // every waypoint, even when empty or zero.
            if (wp.getDescription().length() > 0) {
                sb.append("    <desc>").append(escapeXml(wp.getDescription())).append("</desc>\n");
            }
            sb.append("    <time>").append(isoFormat.format(new Date(wp.getCreatedAt()))).append("</time>\n");
            sb.append("  </wpt>\n");
        }

        // Write routes as tracks
        for (kotlin.Pair<String, List<TrackPoint>> entry : routes) {
            // Each pair is a route name and its points, written as one trk with a single trkseg;
            // an empty point list still yields an empty track.
            String routeName = (String) entry.getFirst();
            List<TrackPoint> trackPoints = (List<TrackPoint>) entry.getSecond();
            sb.append("  <trk>\n");
            sb.append("    <name>").append(escapeXml(routeName)).append("</name>\n");
            sb.append("    <trkseg>\n");
            for (TrackPoint tp : trackPoints) {
                sb.append("      <trkpt lat=\"").append(tp.getLatitude())
                        .append("\" lon=\"").append(tp.getLongitude()).append("\">\n");
                sb.append("        <ele>").append(tp.getElevation()).append("</ele>\n");
                sb.append("        <time>").append(isoFormat.format(new Date(tp.getTimestamp()))).append("</time>\n");
                sb.append("      </trkpt>\n");
            }
            sb.append("    </trkseg>\n");
            sb.append("  </trk>\n");
        }

        sb.append("</gpx>\n");
        output.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ========================================================================
    // READ — Import from GPX
    // ========================================================================

    public static GpxData readGpx(InputStream input) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, "UTF-8");

            List<Waypoint> waypoints = new ArrayList<>();
            List<GpxTrack> tracks = new ArrayList<>();

            // These current values are shared by both kinds of point and reset at each wpt or
            // trkpt start.
            double currentLat = 0.0;
            double currentLon = 0.0;
            double currentEle = 0.0;
            long currentTime = 0L;
            String currentName = "";
            String trackName = "";
            String currentDesc = "";
            // Holds the trimmed text of the latest TEXT event; end tags read it, so an element's
            // value is whatever text came most recently before its closing tag.
            String currentText = "";
            List<TrackPoint> currentSegment = new ArrayList<>();

            boolean inWpt = false;
            boolean inTrk = false;
            boolean inTrkpt = false;

            int eventType = parser.getEventType();
            // Start tags set flags and read attributes, and end tags commit values; tags without a
            // case below, such as rte, rtept, trkseg and metadata, have no handling of their own.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        switch (tag) {
                            case "wpt":
                                inWpt = true;
                                currentName = "";
                                currentDesc = "";
                                currentEle = 0.0;
                                String latStr = parser.getAttributeValue(null, "lat");
                                String lonStr = parser.getAttributeValue(null, "lon");
                                // An absent lat or lon attribute, or one for which toDoubleOrNull yields null,
                                // becomes 0.0. The point is still kept.
                                currentLat = latStr != null && kotlin.text.StringsKt.toDoubleOrNull(latStr) != null
                                        ? kotlin.text.StringsKt.toDoubleOrNull(latStr) : 0.0;
                                currentLon = lonStr != null && kotlin.text.StringsKt.toDoubleOrNull(lonStr) != null
                                        ? kotlin.text.StringsKt.toDoubleOrNull(lonStr) : 0.0;
                                break;
                            case "trk":
                                inTrk = true;
                                // The list is reset only here and not at trkseg, so points from
                                // every segment of one trk end up in one list.
                                currentSegment = new ArrayList<>();
                                trackName = "";
                                break;
                            case "trkpt":
                                inTrkpt = true;
                                String trkLatStr = parser.getAttributeValue(null, "lat");
                                String trkLonStr = parser.getAttributeValue(null, "lon");
                                currentLat = trkLatStr != null && kotlin.text.StringsKt.toDoubleOrNull(trkLatStr) != null
                                        ? kotlin.text.StringsKt.toDoubleOrNull(trkLatStr) : 0.0;
                                currentLon = trkLonStr != null && kotlin.text.StringsKt.toDoubleOrNull(trkLonStr) != null
                                        ? kotlin.text.StringsKt.toDoubleOrNull(trkLonStr) : 0.0;
                                // Elevation and time reset per point, so a point without ele or
                                // time does not inherit the previous point's values.
                                currentEle = 0.0;
                                currentTime = 0L;
                                break;
                            default:
                                break;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        currentText = parser.getText() != null
                                ? kotlin.text.StringsKt.trim(parser.getText()).toString() : "";
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if (tag == null) {
                            break;
                        }
                        switch (tag) {
                            case "name":
                                // A name counts for a waypoint, or for a track when not inside a
                                // trkpt; names anywhere else are ignored.
                                if (inWpt) {
                                    currentName = currentText;
                                } else if (inTrk && !inTrkpt) {
                                    trackName = currentText;
                                }
                                break;
                            case "desc":
                                if (inWpt) {
                                    currentDesc = currentText;
                                }
                                break;
                            case "ele":
                                if (inWpt || inTrkpt) {
                                    // Empty or unparseable elevation text becomes 0.0.
                                    Double eleVal = kotlin.text.StringsKt.toDoubleOrNull(currentText);
                                    currentEle = eleVal != null ? eleVal : 0.0;
                                }
                                break;
                            case "time":
                                // Time is read only inside trkpt, so a waypoint's time element is
                                // ignored. A parse error gives 0, which the trkpt end tag then
                                // replaces with the current time.
                                if (inTrkpt) {
                                    try {
                                        Date parsed = isoFormat.parse(currentText);
                                        currentTime = parsed != null ? parsed.getTime() : 0L;
                                    } catch (Throwable e) {
                                        currentTime = 0L;
                                    }
                                }
                                break;
                            case "wpt":
                                // Unnamed waypoints are numbered by their position in the result:
                                // with two already collected, the next is Waypoint 3. The other
                                // fields are fixed values and the current time.
                                String wpName = currentName.length() > 0 ? currentName
                                        : "Waypoint " + (waypoints.size() + 1);
                                waypoints.add(new Waypoint(0L, wpName, currentDesc, currentLat, currentLon, currentEle,
                                        "default", "General", System.currentTimeMillis(), ""));
                                inWpt = false;
                                break;
                            case "trkpt":
                                // Points whose time is missing, unparseable or zero are stamped
                                // with the current time instead.
                                currentSegment.add(new TrackPoint(0L, 0L, currentLat, currentLon, currentEle,
                                        0.0f, currentTime > 0L ? currentTime : System.currentTimeMillis()));
                                inTrkpt = false;
                                break;
                            case "trk":
                                // Tracks with no points are dropped and use up no number: if the
                                // first trk is empty and the second is unnamed, the second becomes
                                // Imported Track 1. The segment is copied with toList before it is
                                // stored.
                                if (!currentSegment.isEmpty()) {
                                    String trkName = trackName.length() > 0 ? trackName
                                            : "Imported Track " + (tracks.size() + 1);
                                    tracks.add(new GpxTrack(trkName, kotlin.collections.CollectionsKt.toList(currentSegment)));
                                }
                                inTrk = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            return new GpxData(waypoints, tracks);
        } catch (Throwable error) {
            // Any failure, including parser and I/O errors, propagates unchanged even though
            // readGpx declares no checked exceptions, and no partial result is returned.
            throw rethrow(error);
        }
    }

    // Rethrows checked parser and I/O exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is. The return type lets callers write throw
        // rethrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
