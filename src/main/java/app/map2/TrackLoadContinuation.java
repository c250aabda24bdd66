package app.map2;

import android.content.Context;

import com.zenletro.app.data.model.Track;

import java.util.List;

import q4.Continuation;

import s4.ContinuationImpl;

/**
 * Holds loadTrackDetail's locals across suspension points. `label` records where to resume.
 */
public final class TrackLoadContinuation extends ContinuationImpl {
    public Context context;
    public Track track;
    public List points;
    public boolean ready;
    public double offset;
    public Object result;
    public int label;
    public final TrackDetailLoader owner;

    public TrackLoadContinuation(TrackDetailLoader owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // s4.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resume. The null arguments are ignored because
        // the state comes from this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadTrackDetail(null, null, null, false, 0.0d, this);
    }
}
