package app.map2;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.zenletro.app.data.model.Waypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.TrailDaoHolder;

public abstract class FormatUtils {

    public static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Day, short month name, year and 24-hour time in the device's default locale and time zone. A
     * new formatter is made per call, so no instance is shared.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());
        String result = format.format(new Date(timestamp));
        x4.j_2.j(result, "format(...)");
        return result;
    }

    /**
     * Metric switches from m to km at 1000 m, so 1500 m is passed as 1.5 with "%.2f km". Imperial
     * converts to feet and switches to miles at 5280 ft, so 2000 m is about 6561.68 ft, passed as
     * about 1.24 with "%.2f mi".
     */
    public static String formatDistance(double meters, boolean isImperial) {
        if (isImperial) {
            double feet = meters * 3.28084;
            return feet >= 5280.0
                    ? androidx.fragment.app.b0_2.i(new Object[]{feet / 5280}, 1, "%.2f mi", "format(...)")
                    : androidx.fragment.app.b0_2.i(new Object[]{feet}, 1, "%.0f ft", "format(...)");
        } else {
            return meters >= 1000.0
                    ? androidx.fragment.app.b0_2.i(new Object[]{meters / 1000}, 1, "%.2f km", "format(...)")
                    : androidx.fragment.app.b0_2.i(new Object[]{meters}, 1, "%.0f m", "format(...)");
        }
    }

    /**
     * Expects millis of zero or more and truncates to whole seconds. For example, 3,725,000 ms is
     * 1 h 2 min 5 s in H:MM:SS form, and 125,000 ms is 2 min 5 s in M:SS form.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return hours > 0
                ? androidx.fragment.app.b0_2.i(new Object[]{hours, minutes, secs}, 3, "%d:%02d:%02d", "format(...)")
                : androidx.fragment.app.b0_2.i(new Object[]{minutes, secs}, 2, "%d:%02d", "format(...)");
    }

    // ========================================================================
    // QR CODE IMPORT
    // ========================================================================

    /**
     * Imports a waypoint shared through a QR code link.
     * Reads the query parameters n (name), lat, lon, cat (category) and d (description).
     */
    public static boolean importQrWaypoint(Context ctx, androidx.lifecycle.s_2 scope,
                                           TrailDaoHolder repository,
                                           Uri uri,
                                           y4.l_2 onResult) {
        x4.j_2.k(ctx, "ctx");
        String name = "Shared Waypoint";
        String nameParam = uri.getQueryParameter("n");
        if (nameParam != null && (!h5.j_2.D0(nameParam))) {
            name = nameParam;
        }

        Double lat = null;
        Double lon = null;
        String latParam = uri.getQueryParameter("lat");
        if (latParam != null) lat = h5.h_2.o0(latParam);
        String lonParam = uri.getQueryParameter("lon");
        if (lonParam != null) lon = h5.h_2.o0(lonParam);

        // A missing or out-of-range coordinate shows a toast, passes null to onResult and returns
        // false, and nothing is saved.
        if (lat == null || lon == null) {
            Toast.makeText(ctx, "QR is missing coordinates.", Toast.LENGTH_LONG).show();
            onResult.invoke(null);
            return false;
        }

        // The bounds are inclusive, so 90 and -180 pass. A NaN value fails every comparison and is
        // rejected.
        if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
            Toast.makeText(ctx, "QR has invalid coordinates.", Toast.LENGTH_LONG).show();
            onResult.invoke(null);
            return false;
        }

        String category = "Other";
        String catParam = uri.getQueryParameter("cat");
        if (catParam != null && (!h5.j_2.D0(catParam))) category = catParam;

        // When d is absent, the waypoint gets an empty description.
        String desc = uri.getQueryParameter("d");

        Waypoint waypoint = new Waypoint(
                0, name,
                desc != null ? desc : "",
                lat, lon, 0.0, null, category,
                0, "", 353, null);

        String displayName = name;

        // The save runs asynchronously in scope and onResult is handed to it. Returning true only
        // means the link passed these checks.
        x4.j_2.F(scope, null, new ImportWaypointCoroutine(repository, waypoint, ctx, displayName, onResult, null), 3);
        return true;
    }

}
