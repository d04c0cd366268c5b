package com.tortaro.anywherepad.overlay;

/**
 * Task that scrolls to a point on the page.
 */
class PointClickTask implements Runnable {
    final PageViewer view;
    final ResolutionDisplayer page;
    final double x;
    final double y;

    /**
     * Constructs a new PointClickTask.
     *
     * @param page the page to scroll
     * @param x    the x coordinate to scroll to
     * @param y    the y coordinate to scroll to
     */
    PointClickTask(PageViewer view, ResolutionDisplayer page, double x, double y) {
        this.view = view;
        this.page = page;
        this.x = x;
        this.y = y;
    }

    /**
     * Coordinates are cast to int when the task runs, truncating toward zero, so 10.9 scrolls to
     * 10 and -0.5 to 0.
     */
    @Override
    public void run() {
        page.scrollBy((int) x, (int) y);
    }
}
