package app.state;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import k0.i_2;

import app.state.a_2;

import w1.g_2;

import x4.j_2;

public final class VersionedStateHolder extends i_2 implements a_2 {
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            VersionedStateHolder.class,
            Object.class,
            "_state"
    );
    private volatile Object _state;
    public int version;

    public VersionedStateHolder(Object initialValue) {
        this._state = initialValue;
    }

    /**
     * Stores newState and, unless another caller is already walking, walks the slots until no
     * update arrives during a walk.
     */
    public final void updateState(Object newState) {
        if (newState == null) {
            // null is stored as l5.a_2.a, and a state equal to the current one returns without
            // touching the version.
            newState = l5.a_2.a;
        }

        int version;
        g_2[] slots;
        synchronized (this) {
            if (j_2.b(stateUpdater.get(this), newState)) {
                return;
            }

            stateUpdater.set(this, newState);
            version = this.version;
            // an odd version means another caller is already walking the slots
            if ((version & 1) != 0) {
                // Adding 2 keeps the version odd but changed, which makes the walking caller walk
                // again. For example, 4 becomes 5 when a walk starts and another update makes it
                // 7. The walker sees 7 instead of 5, walks again, and ends at 8.
                this.version = version + 2;
                return;
            }

            version += 1;
            this.version = version;
            slots = (g_2[]) this.a;
        }

        while (true) {
            if (slots != null) {
                for (g_2 slot : slots) {
                }
            }

            synchronized (this) {
                int curSequence = this.version;
                if (curSequence == version) {
                    this.version = version + 1;
                    return;
                }

                version = curSequence;
                slots = (g_2[]) this.a;
            }
        }
    }
}
