package com.tortaro.viewer.event;

/**
 * CodedListener that also reports an int status to whoever holds it.
 */
public interface ExtendedListener extends CodedListener {
    /**
     * @return the status
     */
    int getStatus();
}
