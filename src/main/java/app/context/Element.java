/*
 * getKey gives the key under which a context stores and finds this element.
 */
package app.context;

/** An element of a [CoroutineContext]: a context of its own with just this element. */
public interface Element extends CoroutineContext {
    Key getKey();
}
