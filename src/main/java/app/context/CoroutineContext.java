package app.context;

import h6.p_2;

/** Persistent set of [Element] instances identified by unique [Key]. */
public interface CoroutineContext {
    /**
     * Elements of the argument replace elements of this context that share their key.
     */
    CoroutineContext plus(CoroutineContext context);
    CoroutineContext minusKey(Key key);
    Object fold(Object initial, p_2 operation);
    Element get(Key key);
}
