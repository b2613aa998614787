package app.context;

/** Key of an [Element] in a [CoroutineContext]. */
public interface Key {
}
