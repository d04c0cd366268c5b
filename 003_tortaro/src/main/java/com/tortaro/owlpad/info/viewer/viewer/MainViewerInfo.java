/*
 * Main-viewer version of the viewer geometry state. Every event-type hook returns a code from 460
 * to 477, so each change made through the shared ViewerInfo setters is announced under a
 * main-viewer code. getType reports MAIN. Copying goes through ViewerInfo's copy constructor,
 * which passes null to its base rather than the original's event manager.
 */
package com.tortaro.owlpad.info.viewer.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class MainViewerInfo extends ViewerInfo {

    public MainViewerInfo(ViewerEventManager eventManager) {
        super(eventManager);
    }

    protected MainViewerInfo(MainViewerInfo mainViewerInfo) {
        super(mainViewerInfo);
    }

    @Override
    protected int getViewerVisibleXChangeEventType() {
        return 460;
    }

    @Override
    protected int getViewerVisibleYChangeEventType() {
        return 461;
    }

    @Override
    protected int getViewerVisibleLocationChangeEventType() {
        return 462;
    }

    @Override
    protected int getViewerVisibleWidthChangeEventType() {
        return 463;
    }

    @Override
    protected int getViewerVisibleHeightChangeEventType() {
        return 464;
    }

    @Override
    protected int getViewerVisibleSizeChangeEventType() {
        return 465;
    }

    @Override
    protected int getViewerWidthChangeEventType() {
        return 467;
    }

    @Override
    protected int getViewerHeightChangeEventType() {
        return 468;
    }

    @Override
    protected int getViewerSizeChangeEventType() {
        return 469;
    }

    @Override
    protected int getViewerRevalidateChangeEventType() {
        return 471;
    }

    @Override
    protected int getViewportWidthChangeEventType() {
        // setViewportWidth fires this code and then the visible-width code, so a main viewport
        // resize from 800 to 1024 sends 475 and then 463, both carrying 800 and 1024.
        return 475;
    }

    @Override
    protected int getViewportHeightChangeEventType() {
        return 476;
    }

    @Override
    protected int getViewportSizeChangeEventType() {
        return 477;
    }

    @Override
    public Type getType() {
        return Type.MAIN;
    }

    @Override
    public MainViewerInfo clone() {
        // The copy keeps all geometry fields but not the event manager reference.
        return new MainViewerInfo(this);
    }
}
