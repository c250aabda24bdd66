// Stand-in for MapLibre's MoveGestureDetector (the native renderer cannot load under Robolectric): the handle a move listener is given.
package org.maplibre.android.gestures;

import android.content.Context;

public class MoveGestureDetector {
    public MoveGestureDetector(Context context) {
    }
}
