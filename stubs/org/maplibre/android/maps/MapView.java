// Stand-in for MapLibre's MapView (the native renderer cannot load under Robolectric): a plain FrameLayout that holds
// one MapLibreMap, made in onCreate and handed to getMapAsync callbacks on the next main-looper turn.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private MapLibreMap map;
    private boolean destroyed;

    // The registered load-failure listeners, kept so that a test can fire them.
    public final List<OnDidFailLoadingMapListener> didFailLoadingMapListeners = new ArrayList<>();

    public MapView(Context context) {
        this(context, null);
    }

    /** Nothing is drawn: the view shows a plain land colour where the map would be. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEE6);
    }

    /** The map exists once onCreate has run; callbacks asked for before that wait for it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliver();
    }

    private void deliver() {
        if (map == null || destroyed) return;
        handler.post(() -> {
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            if (destroyed) return;
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new MapLibreMap(this);
        deliver();
    }

    /**
     * Empty here, as are the lifecycle calls down to onLowMemory; MapLibre's MapView uses them to
     * start, pause and stop its renderer and to save the map's state.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        didFailLoadingMapListeners.add(listener);
    }

    public void removeOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        didFailLoadingMapListeners.remove(listener);
    }

    void notifyDidFailLoadingMap(String message) {
        for (OnDidFailLoadingMapListener listener : new ArrayList<>(didFailLoadingMapListeners)) listener.onDidFailLoadingMap(message);
    }

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }
}
