package app.map2;

/**
 * Result of the licence check, handed to the splash: one of LocationPriority's instances.
 */
public abstract class LoadResult {
}
