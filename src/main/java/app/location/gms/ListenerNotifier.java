package app.location.gms;

import com.google.android.gms.common.api.internal.ListenerHolder;

import tasks.TaskCompletionSource;

/**
 * Invoked with the key taken from a registration's holder and its active flag.
 */
public interface ListenerNotifier {
    void notifyListener(LocationClient client, ListenerHolder.ListenerKey listenerKey, boolean usePendingIntent, TaskCompletionSource addTaskSource);
}
