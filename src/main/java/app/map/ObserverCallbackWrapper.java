/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each changed value
 * straight to that function.
 */
package app.map;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverCallbackWrapper implements Observer, FunctionAdapter {
    public final int kind;
    public final Function1 function;

    public ObserverCallbackWrapper(Function1 callback, int kind) {
        this.kind = kind;
        this.function = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    /**
     * Two wrappers are equal when the other object is also an Observer and a FunctionAdapter
     * holding an equal function. kind is ignored, so a new wrapper around the same function
     * matches an observer already registered.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer) {
            return (obj instanceof FunctionAdapter) && Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Hashes only the function, which keeps hashCode consistent with equals.
     */
    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
