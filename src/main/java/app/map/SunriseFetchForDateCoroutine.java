/*
 * Kotlin suspend lambda written in class form. create copies location and date into a new instance
 * bound to a continuation, invoke runs that instance, and invokeSuspend does all the work in one
 * pass with no suspension point. It builds the request URL, downloads the whole body with a
 * blocking read, parses it as JSON and checks the status field.
 */
package app.map;

import android.location.Location;

import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

/**
 * Fetches sunrise and sunset data for one location and date. It returns the "results" object, or
 * null when the status is not "OK".
 */
public final class SunriseFetchForDateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Location location;
    /**
     * Appended to the URL as is, without URL encoding.
     */
    public final String date;

    public SunriseFetchForDateCoroutine(Location location, String date, Continuation continuation) {
        // Arity 2 matches Function2, which takes a scope and a continuation.
        super(2, continuation);
        this.location = location;
        this.date = date;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance through create and runs its body.
        return ((SunriseFetchForDateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; only location, date and the new continuation carry over.
        return new SunriseFetchForDateCoroutine(this.location, this.date, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows if the resume value is a failure, so a failed resume never starts the
            // request.
            ResultKt.throwOnFailure(result);
            Location location = this.location;
            // formatted=0 requests ISO 8601 times. Coordinates use Java double text, so values
            // under 0.001 in magnitude print like 1.0E-4.
            String str = "https://api.sunrise-sunset.org/json?lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&formatted=0&date=" + this.date;
            URL url = new URL(str);
            Charset charset = Charsets.UTF_8;
            // readBytes opens the connection and reads the full body on the calling thread. The
            // caller must keep this off Android's main thread, where network access throws
            // NetworkOnMainThreadException.
            byte[] body = TextStreamsKt.readBytes(url);
            // Decoded as UTF-8 whatever charset the response declares.
            String text = new String(body, charset);
            JSONObject jSONObject = new JSONObject(text);
            // Any status other than "OK" yields null. Network and JSON failures are rethrown
            // rather than turned into null.
            if (Intrinsics.areEqual(jSONObject.getString("status"), "OK")) {
                // getJSONObject throws if results is missing, even when the status is OK.
                return jSONObject.getJSONObject("results");
            }
            return null;
        } catch (Throwable thrown) {
            // Rethrows the original exception with its type unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable passes through unchanged; the
        // declared return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
