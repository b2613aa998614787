/*
 * Makes a range a progression; the shared constant m runs from 1 to 0 and so yields no values.
 */
package k6;

/** Range of ints from first to last. */
public final class c_2 extends a_2 {
    /** The empty range. */
    public static final c_2 m = new c_2(1, 0, 1);

    public c_2(int first, int last, int step) {
        super(first, last, step);
    }
}
