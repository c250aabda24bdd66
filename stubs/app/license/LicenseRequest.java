// STAND-IN for the licensing library (the library and its licence server cannot be had here): the
// request data the splash hands over (package, device id, salt). Nothing here can grant a licence.
package app.license;

public final class LicenseRequest {
    public final String packageName;
    public final String deviceId;
    public final byte[] salt;

    public LicenseRequest(String packageName, String deviceId, byte[] salt) {
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.salt = salt;
    }
}
