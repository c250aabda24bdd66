/*
 * Coroutine body that downloads the whole content at a URL and returns it as a UTF-8 string.
 * invoke makes a fresh instance through create and runs it right away, and the url is the only
 * state passed across.
 */
package app.map;

import java.net.URL;
import java.nio.charset.Charset;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import kotlinx.coroutines.CoroutineScope;

public final class ReadUrlContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReadUrlContinuation(URL url, Continuation completion) {
        super(2, completion);
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a new instance for the given completion and runs it right away with
        // Unit as the resume value.
        return ((ReadUrlContinuation)this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only the url is copied, so each coroutine starts with no earlier result.
        return new ReadUrlContinuation(this.url, completion);
    }

    /**
     * Builds the string from the bytes obtained for url, decoded with charset UTF-8; the read
     * blocks this call until it finishes.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons countSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, that exception is rethrown before any
        // network read starts.
        ResultKt.throwOnFailure(result);
        Charset charset = Charsets.UTF_8;
        // The whole response is held in memory, and an IOException from the connection propagates
        // to the caller.
        byte[] bytes = TextStreamsKt.readBytes(this.url);
        return new String(bytes, charset);
    }

    public final URL url;
}
