package androidx.annotation;

/**
 * Stand-in for the SDK's RecentlyNullable annotation, which only android.jar holds.
 */
public @interface RecentlyNullable {
}
