/*
 * Timer task that slows a vertical scroll. Each run shrinks the velocity and posts a scroll step
 * to the UI thread, and the task cancels itself once the velocity reaches zero.
 */
package com.tortaro.calendar.month;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

import org.eclipse.draw2d.ScrollPane;

/**
 * Smooth vertical scroll
 */
public class SmoothScrollTask extends TimerTask {
    private int scrollVelocity;
    private final double friction = 0.8;

    ScrollPane scrollPane;

    public SmoothScrollTask(ScrollPane scrollPane, int scrollVelocity) {
        this.scrollVelocity = scrollVelocity;
        this.scrollPane = scrollPane;
    }

    @Override
    public boolean cancel() {
        scrollVelocity = 0;
        return super.cancel();
    }

    @Override
    public void run() {
        if (Math.abs(scrollVelocity) > 0) {
            // Multiplying an int truncates, so 10 becomes 8, 6, 4, 3, 2, 1, then 0, and the next
            // run cancels.
            scrollVelocity *= friction;

            int scrollPos = scrollPane.getVerticalScrollBar().getValue() + scrollVelocity;
            SwtUtils.runOnUi(new ScrollToRunnable(this, scrollPos), false);

        } else {
            cancel();
        }
    }
}
