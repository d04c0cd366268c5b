/*
 * A Comparable type that also exposes its name as a string.
 */
package com.tortaro.anywherepad.utils;

public interface Named<T> extends Comparable<T>
{
    public String getName();
}
