/*
 * Holds one state value and a version counter, both changed only under the object's monitor.
 * updateState turns null into a sentinel, skips a value equal to the current one, and otherwise
 * stores it and advances the version. An even version means idle and an odd one means an update
 * pass is running, so a caller arriving during a pass only bumps the counter and leaves the
 * running pass to finish.
 */
package app.state;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;

public final class VersionedStateHolder {
    /**
     * The updater finds the field by the name "_state", so renaming that field makes class
     * initialization throw.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            VersionedStateHolder.class,
            Object.class,
            "_state"
    );
    private volatile Object _state;
    /**
     * Kept even when idle and odd while a pass runs; it is read and written only inside
     * synchronized blocks.
     */
    public int version;

    public VersionedStateHolder(Object initialValue) {
        this._state = initialValue;
    }

    public final void updateState(Object newState) {
        if (newState == null) {
            // null is stored as NullSurrogateKt.NULL, and a state equal to the current one returns without
            // touching the version.
            newState = NullSurrogateKt.NULL;
        }

        int version;
        synchronized (this) {
            if (Intrinsics.areEqual(stateUpdater.get(this), newState)) {
                return;
            }

            stateUpdater.set(this, newState);
            version = this.version;
            // an odd version means another caller is already walking the slots
            if ((version & 1) != 0) {
                this.version = version + 2;
                return;
            }

            // Example: version 4 becomes 5 here, and with no other caller the loop below sees 5
            // and stores 6.
            version += 1;
            this.version = version;
        }

        while (true) {
            synchronized (this) {
                int curSequence = this.version;
                if (curSequence == version) {
                    this.version = version + 1;
                    return;
                }

                // A concurrent caller moved 5 to 7, so this pass adopts 7 and goes round again
                // before settling on 8.
                version = curSequence;
            }
        }
    }
}
