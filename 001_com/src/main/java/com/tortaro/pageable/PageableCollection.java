package com.tortaro.pageable;

import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.StackDeque;

/**
 * {@link StackDeque} that can contain any number of objects implementing
 * {@link Pageable} interface.
 */
public class PageableCollection<T extends Pageable> extends StackDeque<T> {

    public PageableCollection() {
        super();
    }

    /**
     * Copy constructor.
     */
    protected PageableCollection(PageableCollection<T> other) {
        super(other);
    }

    /**
     * @return Copy of this PageableCollection.
     */
    public PageableCollection<T> copyAsCollection() {
        return new PageableCollection<T>(this);
    }

    /**
     * The raw return types match the StackDeque signatures being overridden. The object returned
     * is still a PageableCollection<T>.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public StackDeque copyAsStack() {
        return copyAsCollection();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ItemDeque copy() {
        return copyAsCollection();
    }

    /**
     * All three copy paths go through copyAsCollection, so the copy constructor alone decides what a copy
     * shares with this collection.
     */
    @Override
    public Object clone() {
        return copyAsCollection();
    }
}
