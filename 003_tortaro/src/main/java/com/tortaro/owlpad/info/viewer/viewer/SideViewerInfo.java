/*
 * Side-viewer version of the viewer geometry state. Its event-type hooks return codes from 480 to
 * 497, so the shared ViewerInfo setters announce side-viewer changes under their own codes and
 * keep them apart from main-viewer changes. It adds a visibility flag, whose change event uses a
 * fixed ViewerDataEvent constant rather than a per-viewer hook. getType reports SIDE.
 */
package com.tortaro.owlpad.info.viewer.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class SideViewerInfo extends ViewerInfo {
    /**
     * Starts true in the public constructor and is carried over unchanged by the copy constructor.
     */
    private boolean sideViewerVisible;

    public SideViewerInfo(ViewerEventManager eventManager) {
        super(eventManager);
        sideViewerVisible = true;
    }

    protected SideViewerInfo(SideViewerInfo sideViewerInfo) {
        super(sideViewerInfo);
        // The base copy constructor copies only the geometry fields, so the visibility flag has to
        // be copied here.
        this.sideViewerVisible = sideViewerInfo.sideViewerVisible;
    }

    public boolean isSideViewerVisible() {
        return sideViewerVisible;
    }

    public void setSideViewerVisible(boolean sideViewerVisible) {
        boolean oldValue = this.sideViewerVisible;
        this.sideViewerVisible = sideViewerVisible;
        // The event fires even when the new value equals the old one, so listeners may get
        // visibility events that carry the same old and new values.
        fireViewerDataEvent(ViewerDataEvent.SIDE_VIEWER_VISIBILITY_CHANGE, oldValue, this.sideViewerVisible);
    }

    @Override
    protected int getViewerVisibleXChangeEventType() {
        return 480;
    }

    @Override
    protected int getViewerVisibleYChangeEventType() {
        return 481;
    }

    @Override
    protected int getViewerVisibleLocationChangeEventType() {
        return 482;
    }

    @Override
    protected int getViewerVisibleWidthChangeEventType() {
        return 483;
    }

    @Override
    protected int getViewerVisibleHeightChangeEventType() {
        return 484;
    }

    @Override
    protected int getViewerVisibleSizeChangeEventType() {
        return 485;
    }

    @Override
    protected int getViewerWidthChangeEventType() {
        return 487;
    }

    @Override
    protected int getViewerHeightChangeEventType() {
        return 488;
    }

    @Override
    protected int getViewerSizeChangeEventType() {
        return 489;
    }

    @Override
    protected int getViewerRevalidateChangeEventType() {
        return 491;
    }

    @Override
    protected int getViewportWidthChangeEventType() {
        return 495;
    }

    @Override
    protected int getViewportHeightChangeEventType() {
        return 496;
    }

    @Override
    protected int getViewportSizeChangeEventType() {
        return 497;
    }

    @Override
    public Type getType() {
        return Type.SIDE;
    }

    @Override
    public SideViewerInfo clone() {
        // The clone copies the flag and geometry but gets null for the event manager from
        // ViewerInfo's copy constructor.
        return new SideViewerInfo(this);
    }
}
