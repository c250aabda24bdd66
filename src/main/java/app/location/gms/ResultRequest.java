/*
 * Pairs a task source with either a zzb callback or a Boolean result, plus a type number. The
 * Boolean constructor always sets type 1, while the zzb constructor takes the type from its
 * caller.
 */
package app.location.gms;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultRequest {
    public final Object payload; // Boolean or zzb
    public final TaskCompletionSource callback;
    public final int type;

    public ResultRequest(TaskCompletionSource callback, zzb binder, int type) {
        super();
        this.type = type;
        this.callback = callback;
        this.payload = binder;
    }

    public ResultRequest(Boolean result, TaskCompletionSource callback) {
        super();
        this.type = 1;
        this.payload = result;
        this.callback = callback;
    }
}
