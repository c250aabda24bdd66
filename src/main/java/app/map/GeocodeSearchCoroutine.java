/*
 * Coroutine body that asks the Android Geocoder for up to five matches of a place name and passes
 * the resulting list to a one-argument callback. Calling invoke makes a fresh copy through create,
 * bound to the given continuation, and runs its invokeSuspend directly. Any exception during
 * lookup or in the callback is caught and shown as a short toast.
 */
package app.map;

import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class GeocodeSearchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Geocoder geocoder;
    public final MapActivity activity;
    public final String query;

    public GeocodeSearchCoroutine(Geocoder geocoder, String query, Function1 callback, MapActivity mapActivity, Continuation continuation) {
        super(2, continuation);
        this.geocoder = geocoder;
        this.query = query;
        this.callback = callback;
        this.activity = mapActivity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance is built per run so each call carries its own continuation; the result of
        // invokeSuspend is discarded and Unit returned.
        GeocodeSearchCoroutine coroutine = (GeocodeSearchCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new GeocodeSearchCoroutine(this.geocoder, this.query, this.callback, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // getFromLocationName is a blocking call, so this runs on whatever thread the
            // coroutine is dispatched to; at most five addresses come back.
            List<Address> fromLocationName = this.geocoder.getFromLocationName(this.query, 5);
            // The callback also runs inside the try, so an exception it throws ends in the same
            // toast.
            this.callback.invoke(fromLocationName);
        } catch (Exception e) {
            // A null exception message is concatenated as the text "null".
            Toast.makeText(this.activity, "Search failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
