package androidx.annotation;

/**
 * Stand-in for the SDK's RecentlyNonNull annotation, which only android.jar holds.
 */
public @interface RecentlyNonNull {
}
