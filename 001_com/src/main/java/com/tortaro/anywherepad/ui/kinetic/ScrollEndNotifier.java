/*
 * Runs on the UI thread when inertia ends: if the tracker's target is a PageViewer that has not
 * been disposed, createZoomKeyListener is called on it, and other viewers are left alone.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;

class ScrollEndNotifier implements Runnable
{

    final InertiaTask task;

    ScrollEndNotifier(InertiaTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        AbstractPageViewer viewer = task.owner.getTarget();
        if (viewer instanceof PageViewer) {
            if (viewer != null && !viewer.isDisposed()) {
                ((PageViewer)viewer).createZoomKeyListener();
            }
        }
    }

}
