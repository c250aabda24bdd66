// Stand-in for Play services' fused location client (the Play services app is not to be had here).
package playservices

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * Stand-in for Play services' fused location client, which never delivers without the Play
 * services app (as under Robolectric). The members the app calls hand on to Android's
 * LocationManager (GPS provider); any other member throws. The tests make
 * LocationServices.getFusedLocationProviderClient return it (test-side ShadowLocationServices).
 */
object LocationManagerFusedClient {

    @JvmStatic
    fun create(context: Context): FusedLocationProviderClient {
        val manager = context.getSystemService(LocationManager::class.java)
        val listeners = HashMap<LocationCallback, LocationListener>()
        val type = FusedLocationProviderClient::class.java
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val first = args?.firstOrNull()
            when {
                method.name == "getLastLocation" && first == null ->
                    Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                method.name == "requestLocationUpdates" && args!![1] is LocationCallback && args[2] is Looper -> {
                    val request = first as LocationRequest
                    val callback = args[1] as LocationCallback
                    val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                    listeners.put(callback, listener)?.let(manager::removeUpdates)
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.intervalMillis,
                        request.minUpdateDistanceMeters, listener, args[2] as Looper)
                    Tasks.forResult<Void>(null)
                }
                method.name == "removeLocationUpdates" && first is LocationCallback -> {
                    listeners.remove(first)?.let(manager::removeUpdates)
                    Tasks.forResult<Void>(null)
                }
                else -> throw UnsupportedOperationException(method.toString())
            }
        } as FusedLocationProviderClient
    }
}
