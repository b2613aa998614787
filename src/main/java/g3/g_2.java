package g3;

import java.util.Arrays;
import java.util.List;

/** Lists made from arrays. */
public final class g_2 {
    private g_2() {
    }

    public static List y(Object[] elements) {
        return Arrays.asList(elements);
    }
}
