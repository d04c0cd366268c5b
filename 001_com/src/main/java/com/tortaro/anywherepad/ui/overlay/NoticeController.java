/*
 * Owns the bottom notice-bar figure and adds or removes it on a Draw2D layer in response to page
 * events. The constructor builds the figure and a bottom-aligned locator. It then registers a
 * PageNoticeListener for event types 300, 1041 and 1022. Visibility changes requested off the UI
 * thread are re-posted there as a NoticeVisibilityTask.
 */
package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.swt.widgets.Display;

public class NoticeController {
    final DocumentViewerData session;

    /**
     * Reset to empty by the page listener when no pages are loaded.
     */
    String text;

    NoticeFigure noticeFigure;
    private NoticeBox infoBox;
    private Layer layer;
    private Locator topLocator;
    private Locator bottomLocator;

    public NoticeController(DocumentViewerData session, EventDispatcher dispatcher,
            Layer layer) {
        this.session = session;
        this.layer = layer;
        createFigures();
        initialize();
        registerListeners(dispatcher);

    }

    private void registerListeners(EventDispatcher dispatcher) {
        dispatcher.addListener(new PageNoticeListener(this), 300, 1041, 1022);

    }

    private void createFigures() {
        noticeFigure = new NoticeFigure();
        bottomLocator = new BottomAlignLocator(this);
    }

    private void initialize() {

    }

    final DocumentViewerData getSession() {
        return session;
    }

    public boolean isNoticeVisible() {
        return noticeFigure.isVisible();
    }

    void setNoticeVisible(boolean show) {
        if (noticeFigure != null) {
            // Display.getCurrent is null off the UI thread, so the change is queued instead of
            // touching figures directly.
            if (Display.getCurrent() == null)
                SwtUtils.runOnUi(new NoticeVisibilityTask(this, show), true);
            else
                showNotice(show);
        }

    }

    void showNotice(boolean show) {
        if (show) {
            // Adding with the bottom locator makes the layer place the strip full width along its
            // bottom edge.
            layer.add(noticeFigure, bottomLocator);
        } else if (noticeFigure.getParent() != null) {
            noticeFigure.getParent().remove(noticeFigure);
        }
    }

    public void onPageCountChanged(boolean togled) {

    }

    final void refresh() {
    }

    void showInfoBox(boolean show) {
        if (show) {
            layer.add(infoBox, topLocator);
        } else if (infoBox.getParent() != null) {
            infoBox.getParent().remove(infoBox);
            // Cleared only on an actual removal.
            shown = false;
        }
    }

    private boolean shown = false;

    private void toggleInfoBox(boolean show) {

        // Does nothing while no info box has been assigned.
        if (infoBox != null) {
            showInfoBox(show);
        }
    }

}
