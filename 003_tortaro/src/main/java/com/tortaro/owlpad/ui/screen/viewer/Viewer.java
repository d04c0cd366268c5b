/*
 * Abstract scrollable panel whose children are page views indexed by page number. One
 * StateListener, registered with the event manager and as a component listener, sends page change
 * events to showPage and revalidates on the other viewport events. It also copies moves and
 * resizes into the subclass's ViewerInfo.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.PadViewport;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Scrollable;

import org.apache.commons.lang.ArrayUtils;

public abstract class Viewer extends PadPanel implements ViewerComponent, Scrollable {
    private static final long serialVersionUID = -1756296868164781959L;

    private final ViewerData data;

    /**
     * Runs createStateListener and getViewportEventTypes before subclass fields are initialized,
     * so overrides must not rely on them.
     */
    public Viewer(ViewerData data, ViewerLayout layout, ViewerEventManager eventManager) {
        super(layout);

        this.data = data;

        addStateListener(eventManager, createStateListener());
    }

    /**
     * For example, viewport types {4, 7} give {4, 7, 300}, and a null array from the subclass
     * gives just {300}.
     */
    protected int[] getViewerDataEventTypes() {
        // 300 is the page change event type
        return ArrayUtils.add(getViewportEventTypes(), 300);
    }

    protected void addStateListener(ViewerEventManager eventManager, StateListener listener) {
        eventManager.addViewerDataEventListener(listener, getViewerDataEventTypes());
        addComponentListener(listener);
    }

    protected ViewerData getData() {
        return data;
    }

    /**
     * Returns null for a negative or too-large index; the child at a valid index must be a
     * PageView or the cast throws.
     */
    public PageView getPageViewer(int pageNo) {
        int count = getComponentCount();

        if (pageNo >= 0 && pageNo < count)
            return (PageView) getComponent(pageNo);

        return null;
    }

    protected IPadDocument getFile() {
        return getData().getFile();
    }

    /**
     * Throws ClassCastException if the panel sits in a parent that is not a PadViewport.
     */
    @Override
    public PadViewport getParent() {
        return (PadViewport) super.getParent();
    }

    /*
     * Scrollable Interface
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * A fixed 20-pixel step whatever the orientation, direction or visible area; block steps are
     * 60.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 60;
    }

    /**
     * Returning false here and for width keeps the viewer at its preferred size, so the enclosing
     * scroll pane scrolls rather than resizing it.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    protected abstract void showPage(int pageNo);

    protected abstract ViewerInfo getViewerInfo();

    protected abstract int[] getViewportEventTypes();

    protected StateListener createStateListener() {
        return new StateListener();
    }

    protected class StateListener implements ViewerDataEventListener, ComponentListener {
        private static final int DELAY = 2000;

        /*
         * Component Listener
         */
        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
            componentMoved();
        }

        /**
         * Records the top-left of the parent viewport's visible rectangle, not this panel's own
         * position.
         */
        protected void componentMoved() {
            getViewerInfo().setViewerVisibleLocation(getParent().getViewRect().getLocation());
        }

        public void componentResized(ComponentEvent e) {
            getViewerInfo().setViewerSize(getSize());
        }

        public void componentShown(ComponentEvent e) {
        }

        /**
         * The new value of a page change event must be an Integer page number; a null would throw
         * on unboxing.
         */
        public void viewerDataChange(ViewerDataEvent ev) {
            if (300 == ev.getEventType())
                showPage((Integer) ev.getNewValue());

            else if (ArrayUtils.contains(getViewportEventTypes(), ev.getEventType()))
                revalidate();
        }
    }
}
