/*
 * Concatenates two strings and two ints in order: k("a", 1, "b", 2) gives "a12" followed by "b2",
 * that is "a1b2".
 */
package androidx.datastore.preferences.protobuf;

/** String building. */
public final class f_2 {
    private f_2() {
    }

    public static String k(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }
}
