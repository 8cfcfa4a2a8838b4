package dolphin.webkit.annotation;

/**
 * Marks a class or member that native code reaches by name, so it must keep its name.
 */
public @interface CalledByJNI {
}
