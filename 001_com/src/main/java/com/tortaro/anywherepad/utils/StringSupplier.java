package com.tortaro.anywherepad.utils;

/**
 * Supplier of a String.
 */
public interface StringSupplier {

    /**
     * Gets the String from the Supplier.
     *
     * @return String
     */
    String get();
}
