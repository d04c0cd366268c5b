package com.tortaro.anywherepad.utils;

/**
 *
 * @param <P> type of parameter used in all of the gate methods
 */
public interface ValueGate<P>
{
    /**
     * The meaning of the boolean result is left to each implementation.
     */
    boolean offer(P value);

    void update(P value);

    void remove(P value);

    void clear();
}
