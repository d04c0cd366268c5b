package com.tortaro.anywherepad.utils;

/**
 * Gate that forwards every call to a delegate while holding this instance's lock.
 */
class SynchronizedDelegate<P> implements ValueGate<P>
{
    /**
     * Calls made directly on this delegate bypass the wrapper's lock. Only calls through the
     * wrapper are serialized.
     */
    private final ValueGate<P> delegate;

    //region Construction

    /** Hidden/package constructor, construct via {@link SynchronizedGates}. */
    SynchronizedDelegate(final ValueGate<P> delegate)
    {
        this.delegate = delegate;
    }

    //endregion Construction

    //region Gate Implementation

    @Override
    public synchronized boolean offer(final P entry)
    {
        // The lock is held for the whole delegate call, so a slow delegate blocks every other gate
        // call.
        return delegate.offer(entry);
    }

    @Override
    public synchronized void update(final P entry)
    {
        delegate.update(entry);
    }

    @Override
    public synchronized void remove(final P entry)
    {
        delegate.remove(entry);
    }

    @Override
    public synchronized void clear()
    {
        delegate.clear();
    }

    //endregion Gate Implementation
}
