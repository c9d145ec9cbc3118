package unnamed;

/**
 * Static null checks. checkNotNull throws NullPointerException through getClass on null, the
 * message variant throws it with the given text, and checkIsSet throws IllegalStateException
 * naming the class.
 */
public final class Preconditions {
    public static <T> T checkNotNull(T t) {
        t.getClass();
        return t;
    }

    public static <T> T checkNotNullWithMessage(T t, String str) {
        if (t == null) {
            throw new NullPointerException(str);
        }
        return t;
    }

    public static <T> void checkIsSet(T t, Class<T> cls) {
        if (t == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }
}
