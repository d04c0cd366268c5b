/*
 * Extends the concurrent queue so that clearing it polls each item and logs the title of every
 * finished annotation being dropped, or one line saying none were; live points are discarded
 * without individual logging.
 */
package com.tortaro.anywherepad.ui.freehand.sending;

import java.util.concurrent.ConcurrentLinkedQueue;

final class SendQueue extends ConcurrentLinkedQueue<QueuedFreehand>
{
	private static final long serialVersionUID = 7801858112709658682L;

	@Override
    public void clear()
    {
        QueuedFreehand item;
        FreehandSender.LOG.info("Clearing freehand sending queue. The following freehand objects will not be sent:");
        boolean hasPermanent = false;
        // Uses poll rather than the inherited clear so each item can be inspected.
        while ((item = super.poll()) != null)
        {
        	if (item.getAnnotation() != null)
            {
                hasPermanent = true;
                FreehandSender.LOG.info("Freehand Annotation {}", item.getAnnotation().getTitle());
            }
        }
        
        if (!hasPermanent)
        {
        	FreehandSender.LOG.info("No permanent freehand object will be cleared from the sending queue.");
        }
    }
}
