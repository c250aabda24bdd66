package app.map;

import android.location.Location;

import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Fetches sunrise and sunset data for one location and date. It returns the "results" object, or
 * null when the status is not "OK".
 */
public final class SunriseFetchCoroutine2 extends s4.g_2 implements y4.p_2 {
    public final Location location;
    public final String date;

    public SunriseFetchCoroutine2(Location location, String date, q4.e_2 continuation) {
        super(continuation);
        this.location = location;
        this.date = date;
    }

    @Override
    public final Object a(Object scope, Object continuation) {
        // Builds a fresh instance through d and runs its body.
        return ((SunriseFetchCoroutine2) d((i5.w_2) scope, (q4.e_2) continuation)).g(m4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        return new SunriseFetchCoroutine2(this.location, this.date, continuation);
    }

    @Override
    public final Object g(Object result) {
        try {
            r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
            w1.g_2.n1(result);
            Location location = this.location;
            // formatted=0 requests ISO 8601 times. Coordinates use Java double text, so values
            // under 0.001 in magnitude print like 1.0E-4.
            String str = "https://api.sunrise-sunset.org/json?lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&formatted=0&date=" + this.date;
            URL url = new URL(str);
            Charset charset = h5.a_2.a;
            byte[] body = x4.j_2.L(url);
            String text = new String(body, charset);
            JSONObject jSONObject = new JSONObject(text);
            // Any status other than "OK" yields null. Network and JSON failures are rethrown
            // rather than turned into null.
            if (x4.j_2.b(jSONObject.getString("status"), "OK")) {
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
        throw (T) thrown;
    }
}
