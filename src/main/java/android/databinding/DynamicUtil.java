package android.databinding;

/**
 * Unboxing helpers used by the generated bindings.
 */
public class DynamicUtil {
    /**
     * A null Integer gives 0 instead of throwing NullPointerException.
     */
    public static int safeUnbox(java.lang.Integer boxed) {
        return boxed == null ? 0 : (int)boxed;
    }
}
