/*
 * Toolbar label showing the page count of the loaded document, set from the "viewer.pageof" label
 * with the count as its argument. It reads the count from ViewerData once at construction and
 * again whenever the event manager reports a FILE_LOADED_CHANGE. Its size is fixed up front, so
 * the toolbar layout does not shift as the count changes.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarLabel;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Dimension;
import java.awt.FontMetrics;

public class PageNoLabel extends ToolbarLabel {

    private static final long serialVersionUID = -87937755088555451L;
    private ViewerEventManager eventManager;
    private ViewerData data;
    private final static String PAGE_OF_TEXT = "viewer.pageof";

    /**
     * @param eventManager
     * @param data
     */
    public PageNoLabel(ViewerEventManager eventManager, ViewerData data) {
        this.eventManager = eventManager;
        this.data = data;
        FontMetrics fm = getFontMetrics(getFont());
        // The width is measured on the label formatted with "9999", which sizes it for a
        // four-digit count; the height is one line of the current font.
        setPreferredSize(new Dimension(fm.stringWidth(ResourceUtils.getLabel(PAGE_OF_TEXT, "9999")), fm.getHeight()));
        setText(PAGE_OF_TEXT, String.valueOf(data.getNoOfPages()));
        initListener();
    }

    private void initListener() {
        eventManager.addViewerDataEventListener(new ViewerDataEventListener() {

            public void viewerDataChange(ViewerDataEvent ev) {
                // The text update is wrapped in a Runnable and passed to SwingUtils.invoke instead
                // of running inside the event callback, and repaint follows setText so the new
                // count is drawn at once.
                SwingUtils.invoke(new Runnable() {

                    public void run() {
                        setText(PAGE_OF_TEXT, String.valueOf(data.getNoOfPages()));
                        PageNoLabel.this.repaint();
                    }

                });
            }
        }, ViewerDataEvent.FILE_LOADED_CHANGE);
    }
}
