/*
 * Lets an element ask the priority queues to serve it first.
 */
package com.tortaro.anywherepad.image.loading;

public interface Prioritized {
    public boolean isPriority();
}
