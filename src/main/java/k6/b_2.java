/*
 * Walks from first toward last by step and ends after yielding last; its state lives in the public
 * fields l and m.
 */
package k6;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator of an int progression; its callers may step it by hand through the fields. */
public final class b_2 implements Iterator<Integer> {
    /** Step. */
    public final int j;
    /** Last value. */
    public final int k;
    /** Whether a value is left. */
    public boolean l;
    /** Next value. */
    public int m;

    public b_2(int first, int last, int step) {
        j = step;
        k = last;
        // Empty when first lies beyond last in the step's direction, for example (1, 0, 1).
        l = step > 0 ? first <= last : first >= last;
        // For an empty progression m is parked on last.
        m = l ? first : last;
    }

    @Override
    public boolean hasNext() {
        return l;
    }

    @Override
    public Integer next() {
        int value = m;
        // Ends only on an exact hit of last: (0, 6, 2) yields 0, 2, 4 and 6.
        if (value == k) {
            // Once the end is reached, or for an empty progression, a further next throws.
            if (!l) throw new NoSuchElementException();
            l = false;
        } else {
            m = value + j;
        }
        return value;
    }
}
