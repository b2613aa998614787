package y5;

import java.util.Arrays;
import java.util.List;

/** Lists made from arrays. */
public final class e_2 {
    private e_2() {
    }

    public static List P(Object[] elements) {
        return Arrays.asList(elements);
    }
}
