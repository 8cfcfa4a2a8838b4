package dolphin.webkit.annotation;

/**
 * Marks a class whose members must all keep their names (reached by native code or reflection).
 */
public @interface KeepAll {
}
