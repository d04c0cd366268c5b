/*
 * Scroll pane for the side viewer area. It uses the side viewer background colour, shows a
 * vertical scroll bar only when needed and builds a SideViewport over the shared ViewerData.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.ViewerScrollPane;
import com.tortaro.owlpad.ui.screen.viewer.main.SideViewport;

/**
 * 页面排列区域
 * 
 */
public class SideScrollPane extends ViewerScrollPane {

    private static final long serialVersionUID = -2493111606584850081L;

    public SideScrollPane(ViewerData data, ViewerEventManager eventManager) {
        super(data,SideViewer.SIDE_VIEWER_BG_COLOR);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    
    /**
     * 创建视口
     */
    protected SideViewport createViewport() {
        return new SideViewport(getData());
    }

    /**
     * The cast relies on the viewport being the one built by createViewport.
     */
    public SideViewport getViewport() {
        return (SideViewport) super.getViewport();
    }


}
