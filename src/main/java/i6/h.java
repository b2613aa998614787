package i6;

/** Equality and null checks that the compiled callers make on their arguments and values. */
public final class h {
    private h() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void b(Object value) {
        if (value == null) throw new NullPointerException();
    }

    /** The value of the named expression must not be null. */
    public static void d(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    /** The named parameter must not be null. */
    public static void e(Object value, String parameter) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + parameter);
    }
}
