/*
 * Three shared instances that serve as named constants; they carry no data of their own.
 */
package app.map2;

public final class LocationPriority extends LoadResult {
    public static final LocationPriority HIGH_ACCURACY = new LocationPriority();
    public static final LocationPriority BALANCED = new LocationPriority();
    public static final LocationPriority LOW_POWER = new LocationPriority();
}
