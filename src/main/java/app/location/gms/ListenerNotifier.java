/*
 * Callback used by ListenerRegistration.accept. It receives the client, the captured listener key,
 * the registration's active flag and the task source to complete.
 */
package app.location.gms;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdz;

import com.google.android.gms.tasks.TaskCompletionSource;

public interface ListenerNotifier {
    void notifyListener(zzdz client, ListenerHolder.ListenerKey listenerKey, boolean usePendingIntent, TaskCompletionSource addTaskSource);
}
