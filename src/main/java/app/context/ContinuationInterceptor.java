package app.context;

/** Element that intercepts continuations; found under [ContinuationInterceptorKey.instance]. */
public interface ContinuationInterceptor extends Element {
}
