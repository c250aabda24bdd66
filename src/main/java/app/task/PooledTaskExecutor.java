/*
 * Holds a fixed pool of worker threads plus a main-thread Handler slot that callers fill lazily
 * while holding the shared lock. It also builds asynchronous Handlers, falling back to ordinary
 * ones.
 */
package app.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PooledTaskExecutor {
   public final Object lock = new Object();
   /**
    * At most four tasks run at once; extra ones wait in the pool's queue.
    */
   public final ExecutorService threadPool = Executors.newFixedThreadPool(4);
   public volatile Handler mainHandler;


   public static Handler createHandler(Looper looper) {
      // From API level P the platform method returns a Handler whose messages are asynchronous, so
      // synchronization barriers do not hold them back.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         return Handler.createAsync(looper);
      } else {
         // older API levels reach the async Handler constructor by reflection
         try {
            Constructor constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            // Arguments are the looper, no callback, and true for asynchronous delivery.
            return (Handler)constructor.newInstance(looper, null, Boolean.TRUE);
         } catch (IllegalAccessException e) {
            // Any reflection failure falls back to a plain synchronous Handler on the same looper.
            return new Handler(looper);
         } catch (InstantiationException e) {
            return new Handler(looper);
         } catch (NoSuchMethodException e) {
            return new Handler(looper);
         } catch (InvocationTargetException e) {
            return new Handler(looper);
         }
      }
   }

   public final void execute(Runnable runnable) {
      this.threadPool.execute(runnable);
   }

}
