package app.map;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.maps.Style;

import q4.e_2;

import s4.c_2;

public final class MapActivityContinuation extends c_2 {
    public MapActivityContinuation(MapActivity activity, e_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // The high bit of label is set on every resume before calling back into loadRadarFrames
        // with this object.
        this.label |= Integer.MIN_VALUE;
        return MapActivity.loadRadarFrames(this.activity, null, this);
    }

    public final MapActivity activity;
    public Object result;
    public int label;
    public MapActivity mapActivity;
    public Style style;
}
