package app.map2;

public final class StepContinuation extends s4.c_2 {

    public final TrailDataManager owner;
    public Object result;
    public int state;

    public StepContinuation(TrailDataManager owner, q4.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Setting the sign bit marks the re-entry into loadTrailsInBounds as a resume of this
        // continuation.
        state |= Integer.MIN_VALUE;

        return owner.loadTrailsInBounds(0.0, 0.0, 0.0, 0.0, 0.0, this);
    }
}
