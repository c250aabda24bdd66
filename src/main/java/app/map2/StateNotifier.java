package app.map2;

import com.zenletro.app.util.TrackingService;

/**
 * Reports to the service's stateListener: kind 0 sends TRUE and any other value sends FALSE.
 * The listener is looked up when run, not at construction, and nothing happens if none is set.
 */
public final class StateNotifier implements Runnable {

    public final int kind;
    public final TrackingService service;

    public StateNotifier(TrackingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.service, "this$0");
                kotlin.jvm.functions.Function1 listener = this.service.stateListener;
                if (listener != null) {
                    listener.invoke(Boolean.TRUE);
                }
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.service, "this$0");
                kotlin.jvm.functions.Function1 listener2 = this.service.stateListener;
                if (listener2 != null) {
                    listener2.invoke(Boolean.FALSE);
                }
                break;
        }
    }
}
