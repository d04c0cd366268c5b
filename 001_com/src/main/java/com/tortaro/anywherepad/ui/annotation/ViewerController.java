package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ViewerController {

    private DocumentViewerData app;

    private EventDispatcher viewer;

    private final MouseHandler mouseHandler;

    private final KeyHandler keyHandler;

    private ViewComponents panel;

    private PageView state;

    /**
     * The panel must exist before the KeyHandler is built, because KeyHandler reads the text
     * controller through getPanel(). The viewer must be assigned before registerViewerListener
     * uses it.
     */
    public ViewerController(DocumentViewerData source, EventDispatcher viewerController) {
        this.app = source;
        this.panel = new ViewComponents(this, source);
        this.mouseHandler = new MouseHandler(this);
        this.keyHandler = new KeyHandler(this);
        this.viewer = viewerController;
        registerViewerListener();
    }

    private void registerViewerListener() {
        // event types handled by ViewerListener
        viewer.addListener(new ViewerListener(this), 1052, 1051, 1050);
    }

    /**
     * Refreshes all items.
     */
    void refreshAll(CodedEvent event) {
        // The event itself is not used. Every page from 0 to the page count minus one is
        // refreshed.
        int n = app.getPageList().getPageCount();
        for (int i = 0; i < n; i++) {
            refreshItem(i);
        }
    }

    /**
     * Refreshes item with specified name.
     */
    void refreshItemByName(CodedEvent event) {
        List<Page> pageInfoList = app.getPageList().getPages();
        // The payload must be a String. Every page whose page type equals it is refreshed, and a
        // null payload matches pages with a null type.
        String itemName = (String) event.getPayload();
        for (Page pageInfo : pageInfoList) {
            if (StringUtils.equals(pageInfo.getPageType(), itemName)) {
                refreshItem(pageInfo.getPageIndex());
            }
        }
    }

    /**
     * Refreshes item at specified index.
     */
    final void refreshItemAt(CodedEvent event) {
        // The payload must be a non-null Integer; otherwise the cast or the unboxing throws.
        refreshItem(((Integer) event.getPayload()).intValue());
    }

    /**
     * Refreshes the private items at specified index.
     */
    private void refreshItem(int index) {
        // All four controllers reload only their private items, sharing one modification time.
        long modificationTime = SessionInfo.getCurrent().getLastActive();
        ((FreehandTable) panel.getFreehandController().getItem(index)).reload(AnnotationVisibility.PRIVATE, modificationTime);
        panel.getHighlightController().getItemAt(index).reload(AnnotationVisibility.PRIVATE, modificationTime);
        ((PostItManager) panel.getPostItController().getItem(index)).reload(AnnotationVisibility.PRIVATE, modificationTime);
        ((TextAnnotationDao) panel.getTextController().getItem(index)).reload(AnnotationVisibility.PRIVATE, modificationTime);
    }

    public MouseHandler getMouseHandler() {
        return mouseHandler;
    }

    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    /** The key listener a page view adds for the viewer's keys: the key handler. */
    public KeyHandler getKeyListener() {
        return getKeyHandler();
    }

    public DocumentViewerData getApp() {
        return app;
    }

    public ViewComponents getPanel() {
        return panel;
    }

    /** The viewer's tool components (the panel's ViewComponents). */
    public ViewComponents getComponents() {
        return getPanel();
    }

    public void activate(PageView view) {
        // The view is stored first; then highlight, freehand and post-it are refreshed, followed
        // by overlay and text.
        setState(view);

        panel.getHighlightController().refresh();
        panel.getFreehandController().refresh();
        panel.getPostItController().refresh();

        panel.getAnnotationController().refresh();
        panel.getTextController().refresh();
    }

    /**
     * Supports current view switching.
     */
    public void setState(PageView view) {
        this.state = view;
    }

    public PageView getState() {
        return state;
    }

    /** The viewer data of this controller (getApp), as the annotation presenters read it. */
    public DocumentViewerData getViewerData() {
        return getApp();
    }

    /** The current page view (getState), as the annotation presenters read it. */
    public PageView getPageView() {
        return getState();
    }

    /** The page viewer that shows the active page. */
    public PageViewer getView() {
        return (PageViewer) state.getViewer();
    }

    public void release() {
        panel.refreshAll();
    }

    // ---- Used by ui/laser/TouchLaserHandler.java (a touch point of the laser is offset by
    // the current page's figure)

    /** The current page view, the one activate / setState made current (PageViewer.goToPage). */
    public CurrentPageFigure getCurrentPageFigure() {
        return new CurrentPageFigure(state);
    }

    /** Holds the current page view as a draw2d figure. */
    public static final class CurrentPageFigure {
        private final PageView view;

        CurrentPageFigure(PageView view) {
            this.view = view;
        }

        public org.eclipse.draw2d.Figure getFigure() {
            return view;
        }
    }
}
