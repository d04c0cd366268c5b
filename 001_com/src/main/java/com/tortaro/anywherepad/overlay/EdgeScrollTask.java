package com.tortaro.anywherepad.overlay;

/**
 * Task that scrolls the page by a step while a drag is near its edge (dx, dy from the edge bands of
 * PageViewer), the way PointClickTask moves it.
 */
class EdgeScrollTask extends PointClickTask {

    EdgeScrollTask(PageViewer view, ResolutionDisplayer page, double dx, double dy) {
        super(view, page, dx, dy);
    }
}
