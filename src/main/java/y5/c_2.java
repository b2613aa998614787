/*
 * Joins the bytes with separators between them, never after the last: {1, 2} joined with ":"
 * through a two-digit hex transform gives "01:02", and an empty array gives "".
 */
package y5;

import java.util.function.Function;

/** Joins array elements into one string. */
public final class c_2 {
    private c_2() {
    }

    /**
     * Joins each byte's transform with the separator. defaults marks the parameters left at their
     * defaults (no prefix, postfix or limit), the only form that is called.
     */
    public static String P(byte[] bytes, CharSequence separator, Function<Byte, ? extends CharSequence> transform, int defaults) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The separator goes only before the second and later items.
            if (i > 0) builder.append(separator);
            builder.append(transform.apply(bytes[i]));
        }
        return builder.toString();
    }
}
