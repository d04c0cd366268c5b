/*
 * Scroll pane for the main viewer that paints the main viewer background color and builds a
 * MainViewport from the shared viewer data; getViewport casts the superclass result to
 * MainViewport.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.ViewerScrollPane;

public class MainScrollPane extends ViewerScrollPane {
    private static final long serialVersionUID = -8710515679314142637L;

    public MainScrollPane(ViewerData data, ViewerEventManager eventManager) {

        super(data, MainViewer.MAIN_VIEWER_BG_COLOR);
    }

    @Override
    public MainViewport getViewport() {
        return (MainViewport) super.getViewport();
    }

    @Override
    protected MainViewport createViewport() {
        return new MainViewport(getData());
    }
}
