package app.map;

import java.net.URL;
import java.nio.charset.Charset;

import q4.e_2;

import r4.a_2;

import s4.g_2;

import x4.j_2;

import app.functional.p_2;

public final class ReadUrlContinuation extends g_2 implements p_2 {
    public ReadUrlContinuation(URL url, e_2 completion) {
        super(completion);
        this.url = url;
    }

    @Override
    public final Object a(Object arg0, Object arg1) {
        return ((ReadUrlContinuation)this.d((i5.w_2) arg0, (e_2) arg1)).g(m4.h_2.a);
    }

    @Override
    public final e_2 d(Object value, e_2 completion) {
        // Each call builds a new instance bound to the same url, so runs share no state.
        return new ReadUrlContinuation(this.url, completion);
    }

    /**
     * Builds the string from the bytes obtained for url, decoded with charset h5.a_2.a; the read
     * blocks this call until it finishes.
     */
    @Override
    public final Object g(Object result) {
        a_2 countSingleton = a_2.COROUTINE_SUSPENDED;
        w1.g_2.n1(result);
        Charset charset = h5.a_2.a;
        byte[] bytes = j_2.L(this.url);
        return new String(bytes, charset);
    }

    public final URL url;
}
