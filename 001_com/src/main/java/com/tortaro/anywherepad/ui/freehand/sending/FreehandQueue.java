/*
 * Holds one process-wide queue of pending freehand sends, and wraps each enqueue call in a
 * QueuedFreehand: one overload takes a single live point, the other a finished annotation.
 */
package com.tortaro.anywherepad.ui.freehand.sending;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;

import java.util.Queue;

public class FreehandQueue
{
	/**
	 * A SendQueue, so the drawing code and the sender thread can add and poll concurrently.
	 */
	private static final Queue<QueuedFreehand> QUEUE = new SendQueue();

    public static final synchronized Queue<QueuedFreehand> getQueue()
    {
        return QUEUE;
    }
    
    public static void enqueue(String text, float width, float height, int pointIndex, int pageNumber)
    {
        QueuedFreehand f = new QueuedFreehand(text, width, height, pointIndex, pageNumber);
        getQueue().add(f);
    }

    public static void enqueue(BaseAnnotation annotation, int pageNumber)
    {
    	QueuedFreehand f = new QueuedFreehand(annotation, pageNumber);
        getQueue().add(f);
    }
}
