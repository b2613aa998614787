/*
 * Context element that is also a one-entry context: getKey returns the key fixed at construction,
 * fold calls the operation once with this element, and plus merges another context into it through
 * ContextFunctions kind 1.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import x2.f_2;

/** Single element context */
public abstract class AbstractContextElement implements Element {

    public final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Key getKey() {
        return key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (context == EmptyCoroutineContext.instance) {
            return this;
        }
        // Folds the other context starting from this element, so each of its elements is added
        // after this one and replaces it when the keys match.
        return (CoroutineContext) context.fold(this, new ContextFunctions(1));
    }

    @Override
    public final Object fold(Object initial, Function2<Object, Object, Object> operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return f_2.C(this, key);
    }

    @Override
    public Element get(Key key) {
        return f_2.s(this, key);
    }
}
