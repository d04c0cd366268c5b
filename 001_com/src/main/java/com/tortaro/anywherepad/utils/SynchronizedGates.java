package com.tortaro.anywherepad.utils;

/**
 * Provides synchronized wrappers for {@link ValueGate} instances.
 *
 * @see ValueGate
 * @see SynchronizedDelegate
 */
public class SynchronizedGates
{
    /**
     * Private, so the class is only used through its static factory.
     */
    private SynchronizedGates()
    {
        // use static methods directly
    }

    //region Enclosing

    public static <P> ValueGate<P> synchronize(final ValueGate<P> delegate)
    {
        // Each call on the returned gate locks on the wrapper, not on the delegate.
        return new SynchronizedDelegate<>(delegate);
    }

    //endregion Enclosing
}
