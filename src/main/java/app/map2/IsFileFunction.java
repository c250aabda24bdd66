/*
 * Adapts File.isFile into a one-argument Kotlin function that returns a boxed Boolean, and IS_FILE
 * is a shared instance built with arity 1.
 */
package app.map2;

import java.io.File;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsFileFunction extends Lambda implements Function1 {
    public static final IsFileFunction IS_FILE = new IsFileFunction(1);

    public IsFileFunction(int arity) {
        super(arity);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object o) {
        File file = (File) o;
        return Boolean.valueOf(file.isFile());
    }
}
