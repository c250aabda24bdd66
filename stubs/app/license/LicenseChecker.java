// STAND-IN for the licensing library (the library and its licence server cannot be had here): the
// check ALWAYS answers "not licensed" (LocationPriority.LOW_POWER, the app's not-licensed result),
// whatever the request, key, setting or date, so the splash ends in its purchase dialog.
package app.license;

import android.content.Context;

import app.map2.LocationPriority;
import app.map2.LocationRequestHolder;

public final class LicenseChecker {
    public final Context context;
    public final LicenseClient client;

    public LicenseChecker(Context context, LicenseClient client) {
        this.context = context;
        this.client = client;
    }

    /** Answers the callback at once: not licensed. */
    public void checkAccess(LocationRequestHolder callback) {
        callback.onResult.invoke(LocationPriority.LOW_POWER);
    }
}
