package app.functional;

/**
 * Function of two untyped arguments; callers cast the result themselves.
 */
public interface BinaryFunction {
    Object apply2(Object arg1, Object arg2);
}
