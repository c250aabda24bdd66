// STAND-IN for the licensing library (the library and its licence server cannot be had here): the
// client that would ask the licence server for the request. There is no server, so it holds the
// request only.
package app.license;

import android.content.Context;

public final class LicenseClient {
    public final Context context;
    public final LicenseRequest request;

    public LicenseClient(Context context, LicenseRequest request) {
        this.context = context;
        this.request = request;
    }
}
