/*
 * Implements get and minusKey for a lone element, which is a context of one, by comparing keys
 * with areEqual.
 */
package x2;

import app.context.Element;
import app.context.EmptyCoroutineContext;
import app.context.Key;
import app.context.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

/** Lookups of a single context element. */
public final class f_2 {
    private f_2() {
    }

    /** The element's minusKey: nothing is left when the key is its own. */
    public static CoroutineContext C(Element element, Key key) {
        // minusKey(ONE) on an element keyed ONE gives the empty context; for any other key the
        // same element instance is returned.
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.instance : element;
    }

    /** The element's get: the element itself when the key is its own. */
    public static Element s(Element element, Key key) {
        // Returns null for any key other than the element's own.
        return Intrinsics.areEqual(element.getKey(), key) ? element : null;
    }
}
