package app.map2;

public final class FinishContinuation extends s4.c_2 {

    public final TrailDataManager owner;
    public Object result;
    public int state;

    public FinishContinuation(TrailDataManager owner, q4.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Setting the sign bit marks the re-entry into searchTrails as a resume of this
        // continuation.
        state |= Integer.MIN_VALUE;

        return owner.searchTrails(null, null, this);
    }
}
