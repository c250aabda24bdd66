/*
 * Fetches today's sunrise and sunset data for a location from the public sunrise-sunset API. It
 * returns the response's "results" JSON object, or null when the status is not "OK" or anything
 * fails. invoke builds a fresh coroutine instance through create and runs its body straight away.
 * The body has no suspension point, so the network read blocks whichever thread runs it.
 */
package app.map;

import android.location.Location;

import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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

public final class SunriseFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Location location;

   public SunriseFetchCoroutine(Location location, Continuation continuation) {
      super(2, continuation);
      this.location = location;
   }

   public final Object invoke(Object scope, Object continuation) {
      return ((SunriseFetchCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   public final Continuation create(Object value, Continuation continuation) {
      return new SunriseFetchCoroutine(this.location, continuation);
   }

   public final Object invokeSuspend(Object result) {
      Location location = this.location;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      JSONObject results = null;

      // Any exception, whether from the network, JSON parsing or a missing key, is swallowed and
      // leaves results null.
      try {
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
         // The date is taken in the device's default time zone, so near midnight it names the
         // local day rather than the UTC one.
         dateFormat.setTimeZone(TimeZone.getDefault());
         String date = dateFormat.format(new Date());
         String requestUrl = "https://api.sunrise-sunset.org/json?lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&formatted=0&date=" + date;
         URL url = new URL(requestUrl);
         Charset charset = Charsets.UTF_8;
         // The whole response body is read at once and decoded as UTF-8 before JSON parsing.
         byte[] body = TextStreamsKt.readBytes(url);
         JSONObject response = new JSONObject(new String(body, charset));
         if (Intrinsics.areEqual(response.getString("status"), "OK")) {
            results = response.getJSONObject("results");
         }
      } catch (Exception ignored) {
      }

      return results;
   }
}
