/*
 * Final Runnable that forwards run to the Runnable it wraps; noOp supplies one whose run does
 * nothing.
 */
package com.tortaro.anywherepad.utils;

public final class DelegatingRunnable implements Runnable
{
    private final Runnable delegate;
    
    public DelegatingRunnable(Runnable delegate)
    {
        this.delegate = delegate;
    }
    
    @Override
    public void run()
    {
        delegate.run();
    }
    
    public static DelegatingRunnable noOp()
    {
        return new DelegatingRunnable(() -> {});
    }
}
