package com.tortaro.anywherepad.utils;

/**
 * A runnable that can be set a value to.
 *
 */
public abstract class ValueRunnable<T> implements Runnable {

    private T value;
    
    /**
     * @return the value
     */
    public T getValue() {
        return value;
    }

    /**
     * @param value 
     *            the value to set
     */
    public void setValue(T value) {
        this.value = value;
    }
    
}
