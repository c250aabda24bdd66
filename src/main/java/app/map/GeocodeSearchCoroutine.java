package app.map;

import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

/**
 * Runs the synchronous Geocoder lookup used below API 33 and hands the address list to the shared
 * callback.
 */
public final class GeocodeSearchCoroutine extends s4.g_2 implements y4.p_2 {
    public final y4.l_2 callback;
    public final Geocoder geocoder;
    public final MapActivity activity;
    public final String query;

    public GeocodeSearchCoroutine(Geocoder geocoder, String query, y4.l_2 callback, MapActivity mapActivity, q4.e_2 continuation) {
        super(continuation);
        this.geocoder = geocoder;
        this.query = query;
        this.callback = callback;
        this.activity = mapActivity;
    }

    @Override
    public final Object a(Object scope, Object continuation) {
        GeocodeSearchCoroutine coroutine = (GeocodeSearchCoroutine) d((i5.w_2) scope, (q4.e_2) continuation);
        m4.h_2 unit = m4.h_2.a;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final q4.e_2 d(Object scope, q4.e_2 continuation) {
        // Each launch gets a fresh instance bound to the new continuation, with the same inputs.
        return new GeocodeSearchCoroutine(this.geocoder, this.query, this.callback, this.activity, continuation);
    }

    @Override
    public final Object g(Object result) {
        w1.g_2.n1(result);
        try {
            // Asks for at most 5 matches. The callback uses only the first.
            List<Address> fromLocationName = this.geocoder.getFromLocationName(this.query, 5);
            this.callback.invoke(fromLocationName);
        } catch (Exception e) {
            Toast.makeText(this.activity, "Search failed: " + e.getMessage(), 0).show();
        }
        return m4.h_2.a;
    }
}
