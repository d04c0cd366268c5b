/*
 * Runs a named background thread that drains the shared FreehandQueue into a ServerConnection.
 * Every 50 ms it checks the queue and, when items wait, sends one batch. A batch is either up to
 * 30 consecutive live points for one page in a single call, or one finished annotation.
 * Constructing the sender clears the queue first, so items queued before it exists are dropped.
 */
package com.tortaro.anywherepad.ui.freehand.sending;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandSender extends Thread
{
	final static Logger LOG = LoggerFactory.getLogger(FreehandSender.class);
    /**
     * Most live points combined into one sendTemporaryFreehand call.
     */
    private static final int BATCH_SIZE = 30;
    private static final Logger LOGGER = LoggerFactory.getLogger(FreehandSender.class);
    private ServerConnection listener;

    public FreehandSender(ServerConnection listener_)
    {
        super("FREEHAND_SENDER");
        this.listener = listener_;
        FreehandQueue.getQueue().clear();
    }

    @Override
    public void run()
    {
        // Interrupting the thread is the only exit from this loop; any other exception is logged
        // and polling goes on.
        while (true)
        {
            try
            {
                Thread.sleep(50);
                if (!FreehandQueue.getQueue().isEmpty())
                {
                    sendBatch();
                }
            }
            catch (InterruptedException ie)
            {
                break;
            }
            catch (Exception ex)
            {
                LOGGER.info("TempFreehand sending thread stopped.", ex);
            }
        }
    }

    /**
     * Items are removed only after peek shows they belong in this batch, so a permanent item or
     * another page's point stays at the head for the next call.
     */
    private void sendBatch()
    {
        Queue<QueuedFreehand> queue = FreehandQueue.getQueue();
        ArrayList<Object> sentData = new ArrayList<Object>();
        int sentCount = 0;
        QueuedFreehand first = queue.peek();
        if (first != null)
        {
            int pageNumber = first.pageNumber;
            boolean temporary = first.isTemporary();
			// The first point's width and height stand for the whole batch.
			float width = first.getWidth();
			float height = first.getHeight();
            if (temporary)
            {
                QueuedFreehand f;
                // Example: with 40 live points queued for page 3, the first call sends 30 and the
                // next call sends 10; a point for page 4 in between ends the batch there.
                while (sentCount < BATCH_SIZE &&
                        (f = queue.peek()) != null &&
                        f.isTemporary() &&
                        f.pageNumber == pageNumber &&
                        f.getText() != null && !f.getText().isEmpty())
                {
                    sentCount++;
                    // Each point adds three entries in order (index, text, timestamp), so the list
                    // is three times as long as the point count.
                    sentData.add(f.getPointIndex());
                    sentData.add(f.getText());
                    sentData.add(f.getTimestamp());
                    queue.poll();
                }
                
                if (!sentData.isEmpty())
                {
                    listener.sendTemporaryFreehand(sentData, pageNumber, width, height);
                }
            }
            else
            {
            	QueuedFreehand f = queue.poll();
                if (f != null)
                {
                	BaseAnnotation annotation = f.getAnnotation();
                    // A finished annotation whose points format to an empty list is polled but not
                    // sent.
                    List<String> points = FreehandTool.formatPoints(annotation.getPoints());
                    if (!points.isEmpty())
                    {
                        listener.sendFreehandAnnotation(annotation, points, f.getPageNumber());
                    }
                }
            }
        }
    }
}
