package com.tortaro.anywherepad.utils;

/**
 * A runnable that can be set a value to.
 *
 */
public abstract class ValueRunnable implements Runnable {

    private Object value;
    
    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param value 
     *            the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }
    
}
