/*
 * Builds a Handler whose messages are asynchronous, choosing how to do it by API level.
 */
package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {
    @Volatile private var choreographer: Choreographer? = null

    init {
        // runCatching turns any failure into null, so initializing the object never throws from
        // handler creation.
        runCatching { createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    // Creates a Handler with asynchronous messages, falling back to a plain Handler when that is not possible.
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createAsyncHandler(looper: Looper): Handler {
        // From API 28 on, the static Handler.createAsync is called through reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            val handler = Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper)
            return handler as Handler
        }
        // Below 28, the three-argument constructor is looked up; its boolean true marks messages
        // as asynchronous, and if it is absent the code falls back to an ordinary Handler.
        val declaredConstructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // Access and invocation errors here are not caught and propagate to the caller.
        return declaredConstructor.newInstance(looper, null, true)
    }
}
