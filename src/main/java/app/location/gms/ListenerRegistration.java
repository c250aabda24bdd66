/*
 * Runs a listener registration as a RemoteCall, with this object's monitor guarding the swappable
 * ListenerHolder and an active flag. accept snapshots the key and flag and clears the holder. It
 * then hands off to ListenerNotifier, or completes the task with false when there is no key.
 * unregister drops the active flag and asks the owning GoogleApi to unregister the current key.
 */
package app.location.gms;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRegistration implements RemoteCall {
    public final ListenerNotifier callback;
    public ListenerHolder listenerHolder;
    public boolean active;
    public final GoogleApi owner;

    public ListenerRegistration(GoogleApi owner, ListenerHolder listenerHolder, ListenerNotifier callback) {
        this.owner = owner;
        this.active = true;
        this.listenerHolder = listenerHolder;
        this.callback = callback;
    }

    public final synchronized ListenerHolder getListenerHolder() {
        return this.listenerHolder;
    }

    @Override
    public final void accept(Object client, Object taskSource) {
        zzdz locationClient = (zzdz)client;
        TaskCompletionSource addTaskSource = (TaskCompletionSource)taskSource;
        ListenerHolder.ListenerKey listenerKey;
        boolean usePendingIntent;
        synchronized (this) {
            // The key and flag are read before clear(), so the snapshot reflects the holder as it
            // was.
            listenerKey = this.listenerHolder.getListenerKey();
            usePendingIntent = this.active;
            this.listenerHolder.clear();
        }
        // The notifier and result calls run after the lock is released, so this object's monitor
        // is never held during them.
        if (listenerKey == null) {
            // A missing key completes the task with Boolean.FALSE instead of notifying.
            addTaskSource.setResult(Boolean.FALSE);
        } else {
            this.callback.notifyListener(locationClient, listenerKey, usePendingIntent, addTaskSource);
        }
    }

    public final synchronized void setListenerHolder(ListenerHolder listenerHolder) {
        // Passing the same holder does nothing; otherwise the old holder is cleared before it is
        // replaced.
        if (this.listenerHolder != listenerHolder) {
            this.listenerHolder.clear();
            this.listenerHolder = listenerHolder;
        }
    }

    public final void unregister() {
        ListenerHolder.ListenerKey listenerKey;
        synchronized (this) {
            this.active = false;
            listenerKey = this.listenerHolder.getListenerKey();
        }
        // Without a key there is nothing to unregister, so the owner is not called.
        if (listenerKey != null) {
            this.owner.doUnregisterEventListener(listenerKey, 2441);
        }
    }
}
