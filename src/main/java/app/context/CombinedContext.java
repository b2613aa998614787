/*
 * Stores a context as a left-leaning chain in which each node holds the older context on its left
 * and one newer element. Lookups check the newest element first and then walk left, and fold
 * visits elements from oldest to newest. minusKey rebuilds only the nodes on the path and reuses
 * the rest, collapsing to a bare element or to the empty context when one or none is left.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** A context of two parts: the left context and one element that is not in it. */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext left;
    public final Element element;

    public CombinedContext(CoroutineContext left, Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public Element get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        Element found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public Object fold(Object initial, Function2<Object, Object, Object> operation) {
        // The left side is folded first, so elements are visited oldest first: a plus b prints
        // "[A, B]".
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // With at most one element per key, taking the matching element leaves exactly left.
        if (element.get(key) != null) return left;
        CoroutineContext newLeft = left.minusKey(key);
        // Returns the same instance when nothing was removed, so callers can test for no change
        // with ==.
        if (newLeft == left) return this;
        // A single remaining element is returned by itself rather than wrapped.
        if (newLeft == EmptyCoroutineContext.instance) return element;
        return new CombinedContext(newLeft, element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // As for a single element: elements of the argument replace any here that share their key.
        if (context == EmptyCoroutineContext.instance) {
            return this;
        }
        // Folds the argument's elements onto this context one at a time, oldest first.
        return (CoroutineContext) context.fold(this, new ContextFunctions(1));
    }

    @Override
    public String toString() {
        return "[" + fold("", new ContextFunctions(0)) + "]";
    }
}
