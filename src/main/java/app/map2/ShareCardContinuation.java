package app.map2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of a suspended buildCard call so it can resume where it left off.
 */
public final class ShareCardContinuation extends ContinuationImpl {
    // locals kept across a suspension of buildCard
    public Object savedFirst;
    public Object savedSecond;
    public Object savedThird;
    public Object result;
    public int label;
    public final WaypointCardRenderer renderer;

    public ShareCardContinuation(WaypointCardRenderer renderer, Continuation continuation) {
        super(continuation);
        this.renderer = renderer;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // the sign bit tells buildCard to resume from this continuation's state
        this.label |= Integer.MIN_VALUE;
        // The arguments are null here. buildCard resumes from the fields saved in this object.
        return this.renderer.buildCard(null, null, null, this);
    }
}
