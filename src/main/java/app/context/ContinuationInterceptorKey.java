package app.context;

/** Key for the base [ContinuationInterceptor] type. */
public final class ContinuationInterceptorKey implements Key {
    
    /**
     * Shared instance that fold kind 1 uses to find and remove the interceptor.
     */
    public static final ContinuationInterceptorKey instance = new ContinuationInterceptorKey();
}
