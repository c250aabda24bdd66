/*
 * Keeps the state of a suspended loadRadarFrames call on the map activity, so that call can pick
 * up again after the work it waited on finishes.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.maps.Style;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapActivityContinuation extends ContinuationImpl {
    public MapActivityContinuation(MapActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label tells loadRadarFrames that this object is a resumption, so
        // it continues from its saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.activity.loadRadarFrames(null, this);
    }

    public final MapActivity activity;
    public Object result;
    public int label;
    public MapActivity mapActivity;
    public Style style;
}
