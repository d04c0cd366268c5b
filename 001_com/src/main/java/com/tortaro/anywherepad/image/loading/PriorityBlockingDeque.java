/*
 * Stores elements in two halves: priorityQueue holds elements whose isPriority() returns true, and
 * the inherited deque holds the rest. Every read drains priorityQueue first, then falls back to
 * the newest base element, so both halves hand out newest first. The overridden insert and read
 * methods run under lock2. Blocking reads wait on notEmpty, which every insert signals from its
 * finally block.
 */
package com.tortaro.anywherepad.image.loading;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends {@link DropOldestDeque} to allow priority process of element that implements {@link Prioritized}
 */
public class PriorityBlockingDeque<E> extends DropOldestDeque<E> {
    /**
     * Guards the choice between the two halves and the notEmpty condition. super.offer and
     * super.put also take DropOldestDeque's own lock while this one is held.
     */
    final ReentrantLock lock2 = new ReentrantLock();
    private final Condition notEmpty = lock2.newCondition();
    private DropOldestDeque<E> priorityQueue;

    public PriorityBlockingDeque() {
        priorityQueue = new DropOldestDeque<E>();
    }

    public PriorityBlockingDeque(int capacity) {
        super(capacity);
        // Each half gets the full capacity, so up to twice that many elements can be held. For
        // example, capacity 10 allows 10 priority and 10 normal elements, and size() then reports
        // 20.
        priorityQueue = new DropOldestDeque<E>(capacity);
    }

    /**
     * Polls the priority queue. If the priority queue is empty, it removes last of the base deque.
     * 
     * @return the element polled from the priority queue if the queue is not empty, else last element of the base deque
     */
    private E pollPriority() {
        E e = priorityQueue.poll();
        if (e == null) {
            e = pollLast();
        }

        return e;
    }

    @Override
    public E poll() {
        lock2.lock();
        try {
            return pollPriority();
        } finally {
            lock2.unlock();
        }
    }

    @Override
    public E peek() {
        lock2.lock();
        try {
            E e = priorityQueue.peek();
            if (e == null) {
               e = peekLast(); 
            }

            return e;
        } finally {
            lock2.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        lock2.lock();
        try {
            E e;
            // Polls again after every wake-up, because a signal is also sent when an insert stored
            // nothing.
            while ((e = pollPriority()) == null) {
                notEmpty.await();
            }
            return e;
        } finally {
            lock2.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock2.lockInterruptibly();
        try {
            E x;
            while ( (x = pollPriority()) == null) {
                // Once the remaining time is used up, null is returned. A timeout of 0 on an empty
                // deque returns null without waiting.
                if (nanos <= 0)
                    return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            return x;
        } finally {

            lock2.unlock();
        }
    }

    @Override
    public boolean add(E e) {
        lock2.lock();
        try {
            if (isPriority(e)) {
                return priorityQueue.add(e);
            } else {
                // Unlike offer and put, add does not evict: the inherited add goes through
                // addLast, which throws IllegalStateException when the base deque is full.
                return super.add(e);
            }
        } finally {
            notEmpty.signal();
            lock2.unlock();
        }
    }

    @Override
    public boolean offer(E e) {
        lock2.lock();
        try {
            if (isPriority(e)) {
                return priorityQueue.offer(e);
            } else {
                return super.offer(e);
            }
        } finally {            
            notEmpty.signal();
            lock2.unlock();
        }
    }

    @Override
    public void put(E e) throws InterruptedException {
        lock2.lock();
        try {
            if (isPriority(e)) {
                priorityQueue.put(e);
            } else {
                super.put(e);
            }
        } finally {
            notEmpty.signal();
            lock2.unlock();
        }
    }
    
    @Override
    public int size() {
        return super.size() + priorityQueue.size();
    }

    @SuppressWarnings("unchecked")
    protected boolean isPriority(E e) {
        if (e instanceof Prioritized) {
            return ((Prioritized) e).isPriority();
        }
        return false;
    }
}
