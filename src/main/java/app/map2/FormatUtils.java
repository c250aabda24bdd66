/*
 * Turns raw numbers into display strings for times, distances and durations, and imports a
 * waypoint from the query parameters of a QR link. The three formatting methods are independent
 * helpers that keep no state. importQrWaypoint checks the link on the calling thread and reports
 * each failure by a toast and a null callback. When the link is valid, it hands the built Waypoint
 * to a coroutine for storage.
 */
package app.map2;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.zenletro.app.data.model.Waypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.Repository;

public abstract class FormatUtils {

    public static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String formatTimestamp(long timestamp) {
        // Builds a new formatter on each call in the default locale and time zone, with a 24-hour
        // clock, so the output follows device settings.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());
        String result = format.format(new Date(timestamp));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "format(...)");
        return result;
    }

    /**
     * Changes unit at one mile or one kilometre and shows whole feet or metres below that.
     * Example: 1609.344 m imperial is just over 5280 ft, so it prints 1.00 mi; 999.6 m metric
     * stays under 1000 and rounds to 1000 m. The default locale decides the decimal mark.
     */
    public static String formatDistance(double meters, boolean isImperial) {
        if (isImperial) {
            double feet = meters * 3.28084;
            return feet >= 5280.0
                    ? String.format("%.2f mi", new Object[]{feet / 5280})
                    : String.format("%.0f ft", new Object[]{feet});
        } else {
            return meters >= 1000.0
                    ? String.format("%.2f km", new Object[]{meters / 1000})
                    : String.format("%.0f m", new Object[]{meters});
        }
    }

    public static String formatDuration(long millis) {
        // Integer division drops sub-second parts, and hours appear only when nonzero: 3725000 ms
        // is 3725 s, which gives 1:02:05, and 65000 ms gives 1:05.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return hours > 0
                ? String.format("%d:%02d:%02d", new Object[]{hours, minutes, secs})
                : String.format("%d:%02d", new Object[]{minutes, secs});
    }

    // ========================================================================
    // QR CODE IMPORT
    // ========================================================================

    /**
     * Imports a waypoint shared through a QR code link.
     * Reads the query parameters n (name), lat, lon, cat (category) and d (description).
     */
    public static boolean importQrWaypoint(Context ctx, androidx.lifecycle.LifecycleCoroutineScope scope,
                                           Repository repository,
                                           Uri uri,
                                           kotlin.jvm.functions.Function1 onResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "ctx");
        String name = "Shared Waypoint";
        String nameParam = uri.getQueryParameter("n");
        if (nameParam != null && (!kotlin.text.StringsKt.isBlank(nameParam))) {
            name = nameParam;
        }

        Double lat = null;
        Double lon = null;
        String latParam = uri.getQueryParameter("lat");
        // An unparseable value becomes null here and is then rejected like a missing one.
        if (latParam != null) lat = kotlin.text.StringsKt.toDoubleOrNull(latParam);
        String lonParam = uri.getQueryParameter("lon");
        if (lonParam != null) lon = kotlin.text.StringsKt.toDoubleOrNull(lonParam);

        if (lat == null || lon == null) {
            Toast.makeText(ctx, "QR is missing coordinates.", Toast.LENGTH_LONG).show();
            onResult.invoke(null);
            return false;
        }

        // Bounds are inclusive, and the negated form also rejects NaN, since every comparison with
        // NaN is false.
        if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
            Toast.makeText(ctx, "QR has invalid coordinates.", Toast.LENGTH_LONG).show();
            onResult.invoke(null);
            return false;
        }

        String category = "Other";
        String catParam = uri.getQueryParameter("cat");
        if (catParam != null && (!kotlin.text.StringsKt.isBlank(catParam))) category = catParam;

        String desc = uri.getQueryParameter("d");

        Waypoint waypoint = new Waypoint(
                0, name,
                desc != null ? desc : "",
                lat, lon, 0.0, "default", category,
                System.currentTimeMillis(), "");

        String displayName = name;

        // Storage runs in a coroutine on scope, and importWaypoint receives onResult, so returning
        // true only means the import was launched, not that it finished.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (s, continuation) -> ImportWaypointCoroutineKt.importWaypoint(repository, waypoint, ctx, displayName, onResult, continuation));
        return true;
    }

}
