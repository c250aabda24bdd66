/*
 * Bundles a result callback with a LicenseChecker reference; both are fixed at construction and
 * never changed here.
 */
package app.map2;

public final class LocationRequestHolder {

    public final kotlin.jvm.functions.Function1 onResult;
    public final app.license.LicenseChecker scope;

    public LocationRequestHolder(kotlin.jvm.functions.Function1 onResult, app.license.LicenseChecker scope) {
        this.onResult = onResult;
        this.scope = scope;
    }
}
