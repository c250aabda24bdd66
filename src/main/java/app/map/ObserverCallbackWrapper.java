package app.map;

import androidx.lifecycle.Observer;

import app.functions.OneArgFunction;
import app.interop.KtOps;
import app.lambdas.FunctionBacked;

/**
 * Adapts a one-argument function to a LiveData Observer.
 */
public final class ObserverCallbackWrapper implements Observer, FunctionBacked {
    public final int kind;
    public final OneArgFunction function;

    public ObserverCallbackWrapper(OneArgFunction callback, int kind) {
        this.kind = kind;
        this.function = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer) {
            return (obj instanceof FunctionBacked) && KtOps.areEqual(this.function, ((ObserverCallbackWrapper) (FunctionBacked) obj).function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same field that equals compares, keeping the two consistent.
        return this.function.hashCode();
    }
}
