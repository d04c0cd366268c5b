/*
 * Immutable wrapper around a single value, used as an item in the deques.
 */
package com.tortaro.request;

import com.tortaro.deque.DequeItem;

public class ValueHolder<T> implements DequeItem
{
    private final T value;

    public ValueHolder(T value)
    {
        this.value = value;
    }

    public T getValue() { return value; }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ValueHolder))
            return false;

        ValueHolder<?> holder = (ValueHolder<?>)o;
        // Two holders are equal only when their runtime classes match exactly and their values are
        // equal. A SharedControlRequest and a RequestControlDefault holding the same user id
        // therefore never compare equal.
        if (!getClass().equals(holder.getClass()))
            return false;

        if (!getValue().equals(holder.getValue()))
            return false;

        return true;
    }
}
