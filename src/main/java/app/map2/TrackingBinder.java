/*
 * Binder that hands clients bound in the same process the TrackingService instance it was given.
 */
package app.map2;

import android.os.Binder;

import com.zenletro.app.util.TrackingService;

public final class TrackingBinder extends Binder {

    public final TrackingService service;

    public TrackingBinder(TrackingService service) {
        this.service = service;
    }
}
