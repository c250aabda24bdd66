/*
 * Formats a millisecond count as a compact duration such as 1d1h1m1s1ms. It appends days, hours,
 * minutes, seconds and milliseconds in turn and skips any unit that is zero. A shared timestamp
 * format and a shared StringBuilder are also exposed as static fields.
 */
package app.location.gms;

import java.text.SimpleDateFormat;
import java.util.Locale;

abstract public class DurationFormat {

    /**
     * SimpleDateFormat is not thread-safe, so callers sharing this static instance need their own
     * synchronization.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT =
            new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);

    static {
        new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
    }

    public static final StringBuilder DURATION_BUILDER = new StringBuilder(33);

    public static void appendDuration(long millis, StringBuilder sb) {
        // Zero is the only input that yields a bare 0s, and any non-zero value ends with at least
        // one unit.
        if (millis == 0) {
            sb.append("0s");
            return;
        }

        sb.ensureCapacity(sb.length() + 27);
        boolean overflowed = false;

        if (millis < 0) {
            sb.append("-");
            // Long.MIN_VALUE has no positive counterpart, so it is clamped to Long.MAX_VALUE and
            // flagged instead of negated.
            if (millis != Long.MIN_VALUE) {
                millis = -millis;
            } else {
                millis = Long.MAX_VALUE;
                overflowed = true;
            }
        }

        // Example: 90061001 gives 1d, then the remainder 3661001 gives 1h, 61001 gives 1m, 1001
        // gives 1s and 1 gives 1ms, for a result of 1d1h1m1s1ms.
        if (millis >= 86400000) {
            sb.append(millis / 86400000);
            sb.append("d");
            millis %= 86400000;
        }
        if (true == overflowed) {
            // For the clamped minimum, the sub-day remainder is replaced by this fixed value
            // before hours are taken.
            millis = 25975808;
        }
        if (millis >= 3600000) {
            sb.append(millis / 3600000);
            sb.append("h");
            millis %= 3600000;
        }
        if (millis >= 60000) {
            sb.append(millis / 60000);
            sb.append("m");
            millis %= 60000;
        }
        if (millis >= 1000) {
            sb.append(millis / 1000);
            sb.append("s");
            millis %= 1000;
        }
        if (millis > 0) {
            sb.append(millis);
            sb.append("ms");
        }
    }

}
