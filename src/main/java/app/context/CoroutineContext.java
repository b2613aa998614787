package app.context;

import kotlin.jvm.functions.Function2;

/** Persistent set of [Element] instances identified by unique [Key]. */
public interface CoroutineContext {
    /**
     * Elements of the argument replace elements of this context that share their key.
     */
    CoroutineContext plus(CoroutineContext context);
    CoroutineContext minusKey(Key key);
    Object fold(Object initial, Function2<Object, Object, Object> operation);
    Element get(Key key);
}
