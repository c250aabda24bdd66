package app.map2;

/**
 * Keeps a result callback together with the scope it was given.
 */
public final class LocationRequestHolder {

    public final y4.l_2 onResult;
    public final c3.e_2 scope;

    public LocationRequestHolder(androidx.fragment.app.q_2 onResult, c3.e_2 scope) {
        this.onResult = onResult;
        this.scope = scope;
    }
}
