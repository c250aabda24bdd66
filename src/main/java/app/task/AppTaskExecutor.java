/*
 * Provides one process-wide executor that sends disk work to a pooled thread executor and
 * main-thread work to a Handler on the main looper. That Handler is built on first use under the
 * delegate's lock.
 */
package app.task;

import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

public final class AppTaskExecutor extends TaskExecutor {
    public static volatile AppTaskExecutor sInstance;
    public final PooledTaskExecutor delegate = new PooledTaskExecutor();


    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static AppTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (AppTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new AppTaskExecutor();
            }
        }
        return sInstance;
    }

    public final void executeOnDiskIO(Runnable runnable) {
       delegate.execute(runnable);
    }

    public final void postToMainThread(Runnable runnable) {
       PooledTaskExecutor executor = this.delegate;
       // the main-thread handler is created lazily, once
       if (executor.mainHandler == null) {
          // The second null check under the lock stops two racing threads from each building a
          // Handler.
          synchronized (executor.lock) {
             if (executor.mainHandler == null) {
                executor.mainHandler = PooledTaskExecutor.createHandler(Looper.getMainLooper());
             }
          }
       }
       executor.mainHandler.post(runnable);
    }

    public final boolean isMainThread() {
       // True only when called on the thread that owns the main looper.
       return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
