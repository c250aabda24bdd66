package app.map;

import android.location.Location;

import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Fetches today's sunrise and sunset data for the location. The result is the "results" object, or
 * null.
 */
public final class SunriseFetchCoroutine extends s4.g_2 implements y4.p_2 {
   public final Location location;

   public SunriseFetchCoroutine(Location location, q4.e_2 continuation) {
      super(continuation);
      this.location = location;
   }

   public final Object a(Object scope, Object continuation) {
      return ((SunriseFetchCoroutine)this.d((i5.w_2)scope, (q4.e_2)continuation)).g(m4.h_2.a);
   }

   public final q4.e_2 d(Object value, q4.e_2 continuation) {
      return new SunriseFetchCoroutine(this.location, continuation);
   }

   public final Object g(Object result) {
      Location location = this.location;
      r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
      w1.g_2.n1(result);
      JSONObject results = null;

      try {
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
         // The date is the current day in the device's time zone. Locale.US keeps the date digits
         // in ASCII.
         dateFormat.setTimeZone(TimeZone.getDefault());
         String date = dateFormat.format(new Date());
         String requestUrl = "https://api.sunrise-sunset.org/json?lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&formatted=0&date=" + date;
         URL url = new URL(requestUrl);
         Charset charset = h5.a_2.a;
         byte[] body = x4.j_2.L(url);
         JSONObject response = new JSONObject(new String(body, charset));
         // Any status other than "OK" gives null. So does any exception thrown during the request
         // or the parsing.
         if (x4.j_2.b(response.getString("status"), "OK")) {
            results = response.getJSONObject("results");
         }
      } catch (Exception ignored) {
      }

      return results;
   }
}
