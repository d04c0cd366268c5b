package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.ui.graphics.ZoomScale;

/**
 * Task that applies the zoom to the viewer's layout context.
 */
class PageRefreshTask implements Runnable {
    final PageViewer view;

    /**
     * Constructs a new task.
     */
    PageRefreshTask(PageViewer view) {
        this.view = view;
    }

    /**
     * Reads layoutContext when the task runs, not when it is constructed.
     */
    @Override
    public void run() {
        ZoomScale.applyZoom(view.layoutContext);
    }
}
