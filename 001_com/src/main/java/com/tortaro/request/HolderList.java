/*
 * A QueueDeque restricted to ValueHolder items. All of its copy methods return a new HolderList:
 * copyAsQueue, copy and clone each route through copyList, which uses the protected copy
 * constructor.
 */
package com.tortaro.request;

import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.QueueDeque;

public class HolderList<T extends ValueHolder<?>> extends QueueDeque<T>
{
    public HolderList()
    {
        super();
    }

    protected HolderList(HolderList<T> other)
    {
        super(other);
    }

    //Implement cloneable.

    @SuppressWarnings("unchecked")
    public HolderList<T> copyList()
    {
        return new HolderList<T>(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueueDeque copyAsQueue()
    {
        return (QueueDeque)copyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ItemDeque copy()
    {
        return (ItemDeque)copyList();
    }

    @Override
    public Object clone()
    {
        return copyList();
    }
}
