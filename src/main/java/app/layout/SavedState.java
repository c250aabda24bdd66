/*
 * Pairs a per-child Parcelable, keyed by view id, with the parent's saved state. writeToParcel
 * writes the super state, the entry count, the id array and the state array in that order. The
 * Parcel constructor reads them back in the same order after AbsSavedState has consumed the super
 * state, so both sides must change together.
 */
package app.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public SparseArray childStates;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int size = parcel.readInt();
        // The count read first sizes the key array, which readIntArray then fills.
        int[] keys = new int[size];
        parcel.readIntArray(keys);

        Parcelable[] parcelables = parcel.readParcelableArray(classLoader);
        this.childStates = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            // append suits these keys because they were written from keyAt, which yields them in
            // ascending order.
            this.childStates.append(keys[i], parcelables[i]);
        }
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSuperState(), flags);

        int size = 0;
        SparseArray childStates = this.childStates;
        // A null map is written as a count of 0 with empty arrays, and it reads back as an empty
        // SparseArray rather than null.
        if (childStates != null) {
            size = childStates.size();
        }

        dest.writeInt(size);
        int[] viewIds = new int[size];

        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            viewIds[i] = this.childStates.keyAt(i);
            states[i] = (Parcelable) this.childStates.valueAt(i);
        }
        dest.writeIntArray(viewIds);
        dest.writeParcelableArray(states, flags);
    }
}
