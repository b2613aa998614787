/*
 * Holds the bounds and step of an int progression and gives every for-each loop a fresh b_2, so a
 * progression can be iterated any number of times.
 */
package k6;

import java.util.Iterator;

/** Progression of ints from first to last by step. */
public class a_2 implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public a_2(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last, step);
    }
}
