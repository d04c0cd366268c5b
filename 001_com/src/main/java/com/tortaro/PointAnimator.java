package com.tortaro;

import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;

import org.eclipse.draw2d.geometry.Point;

/**
 * Scroll helper of a page list: moves the list's view by an offset from where it is now, in a few
 * short steps on the UI thread, so a held navigation button scrolls smoothly.
 */
public class PointAnimator {

    private static final int STEPS = 5;
    private static final int STEP_MILLIS = 25;

    private final AbstractPageViewer<?> viewer;

    public PointAnimator(AbstractPageViewer<?> viewer) {
        this.viewer = viewer;
    }

    /**
     * Scrolls by the offset (negative y is up). Must be called on the UI thread.
     */
    public void animateTo(org.eclipse.swt.graphics.Point offset) {
        if (viewer.isDisposed()) {
            return;
        }
        Point start = new Point(viewer.getHorizontalScrollBar().getValue(), viewer.getVerticalScrollBar().getValue());
        step(start, offset, 1);
    }

    private void step(Point start, org.eclipse.swt.graphics.Point offset, int step) {
        if (viewer.isDisposed()) {
            return;
        }
        viewer.scrollTo(new Point(start.x + offset.x * step / STEPS, start.y + offset.y * step / STEPS));
        if (step < STEPS) {
            viewer.getDisplay().timerExec(STEP_MILLIS, () -> step(start, offset, step + 1));
        }
    }
}
