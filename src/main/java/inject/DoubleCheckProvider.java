package inject;

import provider.Provider;

/**
 * Caches the delegate's first returned value and hands it out on every later call. If the delegate
 * throws, nothing is cached and the next call runs it again.
 */
public final class DoubleCheckProvider<T> implements Provider<T> {
    /**
     * Sentinel distinct from any delegate result, so even a null result is cached.
     */
    public static final Object UNINITIALIZED = new Object();

    /**
     * Volatile so the unlocked read in get sees a fully published value.
     */
    public volatile Provider<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a {@link DoubleCheckProvider} wrapping the given delegate Provider,
     * or the delegate itself if it already is one.
     */
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        // An existing wrapper already caches, so it is returned rather than wrapped twice.
        if (delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        return new DoubleCheckProvider<T>(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override public T get() {
        // Lock-free fast path once cached. The second read under the lock covers another thread
        // having filled the cache meanwhile.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // the cache is read after the delegate ran, so a recursive call is detected
                    instance = resolve(instance, result);
                    /*
                     * Null out the reference to the provider. We are never going to need it again,
                     * so we can make it eligible for GC.
                     */
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    /** Returns the resolved value returned by the delegate given the value of the cache. */
    public static Object resolve(Object cachedInstance, Object delegateInstance) {
        // A recursive get on the same thread re-enters the lock and may fill the cache first. The
        // same object returned again is accepted; a different one throws.
        boolean hasDependency = cachedInstance != UNINITIALIZED;
        if (hasDependency && cachedInstance != delegateInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + cachedInstance + " & " + delegateInstance + ". "
                    + "This is likely due to a circular dependency.");
        }
        return delegateInstance;
    }
}
