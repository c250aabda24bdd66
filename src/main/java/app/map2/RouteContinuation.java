package app.map2;

import java.util.List;

/**
 * Saves ensureGridCached's locals across suspension so a resumed call can continue where it
 * stopped.
 */
public final class RouteContinuation extends s4.c_2 {

    public final TrailDataManager owner;
    public TrailDataManager spilledManager;
    public String spilledText;
    public List spilledList;
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;
    public double fifthValue;
    public double sixthValue;
    public Object result;
    public int state;

    public RouteContinuation(TrailDataManager owner, q4.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Setting the sign bit of state flags the call that follows as a resumption of this
        // continuation.
        state |= Integer.MIN_VALUE;

        return owner.ensureGridCached(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, this);
    }
}
