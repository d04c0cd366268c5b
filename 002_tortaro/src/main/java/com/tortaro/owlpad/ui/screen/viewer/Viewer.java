/*
 * Displays a document's pages as child components inside a scrollable viewport, and lets the user
 * drag the view in pan mode, with the motion coasting to a stop after release. The constructor
 * registers one StateListener twice: with the event manager for page-number and subclass-chosen
 * viewport events, and as this component's own component listener. Page changes call showPage,
 * viewport changes trigger revalidate, and moves and resizes are copied into the ViewerInfo.
 * Panning runs as press, drag, release: a press records the start and stops the coasting timer,
 * drags scroll the viewport and measure speed, and a release starts the timer.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.PadViewport;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Scrollable;
import javax.swing.Timer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.LogManager;

/**
 * Subclasses supply showPage, getViewerInfo and getViewportEventTypes; getParent and the panning
 * code assume the viewer sits inside a PadViewport.
 */
public abstract class Viewer extends PadPanel implements MouseListener, MouseMotionListener, 
ViewerComponent, Scrollable {
    
    private static final long serialVersionUID = -1756296868164781959L;

    private final ViewerData data;

    /*
     * Panning.
     */
    protected boolean isPanning;
    /**
     * Screen position of the last press or drag; each drag scrolls by the distance from here, then
     * moves this to the new point.
     */
    private int panStartX, panStartY;


    /**
     * getViewportEventTypes and createStateListener run from here, before a subclass's own field
     * initializers have run, so their overrides must not rely on subclass fields.
     */
    public Viewer(ViewerData data, ViewerLayout layout, ViewerEventManager eventManager) {
        super(layout);
        this.data = data;
        addStateListener(eventManager, createStateListener());
    }

    /**
     * The listener is subscribed to exactly these types: the subclass's viewport types plus
     * PAGE_NO_CHANGE.
     */
    protected int[] getViewerDataEventTypes() {
    	return ArrayUtils.add(getViewportEventTypes(), ViewerDataEvent.PAGE_NO_CHANGE);
    }
    
    protected void addStateListener(ViewerEventManager eventManager, 
            StateListener listener) {
        eventManager.addViewerDataEventListener(listener, 
               getViewerDataEventTypes()); 
        // Registering as a component listener as well is what makes moves and resizes reach the
        // ViewerInfo.
        addComponentListener(listener);
    }

    protected ViewerData getData() {
        return data;
    }

    /**
     * Children are indexed by page number, so page n is the nth child; any index outside
     * 0..count-1, negatives included, gives null, and the cast assumes every child is a PageView.
     */
    public PageView getPageViewer(int pageNo) {
        int count = getComponentCount();
        if (pageNo >= 0 && pageNo < count) {
            return (PageView)getComponent(pageNo);
        }
        else {
            return null;
        }
    }

    protected IPadDocument getFile() {
        return getData().getFile();
    }

    @Override
    public PadViewport getParent() {
        return (PadViewport)super.getParent();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // Each unit scroll step is 20, whatever the orientation or direction.
        return 20;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // A block scroll moves 60, three unit steps.
        return 60;
    }

    public boolean getScrollableTracksViewportHeight() {
        // Returning false here and for width keeps the viewer at its preferred size, so the
        // enclosing scroll pane scrolls instead of shrinking it.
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

    public class StateListener  implements ViewerDataEventListener, ComponentListener{

        private static final int DELAY = 2000;


        protected StateListener(){
        }

        /* (non-Javadoc)
         * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
         */
        public void componentMoved(ComponentEvent e) {
            componentMoved();            
        }
        protected void componentMoved(){
            // Stores the top-left corner of the part of the viewer currently visible, taken from
            // the parent viewport.
            getViewerInfo().setViewerVisibleLocation(getParent().getViewRect().getLocation());            
        }

        public void componentResized(ComponentEvent e) {
            getViewerInfo().setViewerSize(getSize());
            try {
                // After recording the new size, pauses the thread delivering the resize for
                // DELAY/10 = 200 ms; an interrupt is only logged.
                Thread.sleep(DELAY/10);
            } catch (InterruptedException e1) {
                LogManager.getLogger(Viewer.class).error(e1);
            } 
        }

        public void componentHidden(ComponentEvent e) {

        }

        public void componentShown(ComponentEvent e) {

        }

        public void viewerDataChange(ViewerDataEvent ev) {
            // Page changes are tested first, so PAGE_NO_CHANGE calls showPage even if a subclass
            // also lists it as a viewport type; its new value must be an Integer.
            if( ViewerDataEvent.PAGE_NO_CHANGE == ev.getEventType() ) {
                showPage((Integer)ev.getNewValue());
            }

            else if (ArrayUtils.contains(getViewportEventTypes(), ev.getEventType())) {
                // Any other subscribed viewport event re-lays out the viewer.
                revalidate();
            }
        }
    }
    
    
    /*
     * All stuff related to Panning.
     */
    private void setPanStart(Point loc) {
        panStartX = loc.x;
        panStartY = loc.y;
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}


    public void mousePressed(MouseEvent e) {
        // Only one pan runs at a time, and only in pan mode; otherwise a press does nothing here.
        if (!isPanning && getData().isPanMode()) {
            AnywherePadEngine.setMoveFromLaserPointer(false);
            // Screen coordinates are used because the viewer moves under the pointer while
            // panning, which would shift component-relative positions.
            Point startPoint = e.getLocationOnScreen();
            setPanStart(startPoint);
            isPanning = true;
            startPt.setLocation(e.getLocationOnScreen());
            delta.setLocation(0, 0);
            // Only the vertical start is kept; release compares against it to choose the coasting
            // direction.
            startLocation = e.getYOnScreen();
            // Ends any coasting left from the previous pan so it does not fight the new drag.
            scroller.stop();
        }

    }

    public void mouseReleased(MouseEvent e) {
        if (isPanning) {
            isPanning = false;
            // True when the pointer ended below where it was pressed; the timer keeps the sign of
            // delta.y in line with this.
            direction = (e.getYOnScreen()-startLocation)>0;
            scroller.start();
        }
    }

    
    public void mouseDragged(MouseEvent e) {
        if (isPanning) {
            Point endPoint = e.getLocationOnScreen();
            Rectangle viewRect = getParent().getViewRect();
            // Moving the pointer right or down shifts the view rectangle left or up by the same
            // amount, so the content follows the pointer; a 5 px downward drag lowers viewRect.y
            // by 5.
            viewRect.x += panStartX - endPoint.x;
            viewRect.y += panStartY - endPoint.y;
            scrollRectToVisible(viewRect);
            setPanStart(endPoint);
            Point pt = e.getLocationOnScreen();
            // delta becomes twice the last step's movement and serves as the starting coasting
            // speed; a 5 px downward step gives delta.y = 10.
            delta.setLocation(SPEED*(pt.x-startPt.x), SPEED*(pt.y-startPt.y));
            startPt.setLocation(pt);
        }
    }

    protected Point startPt = new Point();
    protected Point delta = new Point();
    protected int startLocation;
    protected boolean direction;
    protected static final int SPEED = 2;
    /**
     * Factor applied to delta on every timer tick.
     */
    protected static final double D = 0.8;
    
    // Keeps scrolling after a pan is released, slowing down until it stops
    protected Timer scroller = new Timer(10,new ActionListener(){
        // Each 10 ms tick scrolls by delta, then decays it.
        public void actionPerformed(ActionEvent e) {
            Rectangle vp = getParent().getViewRect();
            boolean currentDirection = delta.y>0;
            if (direction != currentDirection) {
                // Flips delta.y when its sign disagrees with the release direction; a zero delta.y
                // stays zero.
                delta.y *= -1;
            }
            // Translating by minus delta continues the drag's motion: delta.y = 10 lowers the view
            // rectangle's y by 10, as the drag did.
            vp.translate(-delta.x, -delta.y);

            scrollRectToVisible(vp);
            // Stops once both parts are zero; otherwise each is scaled by 0.8 and truncated, so
            // delta.y runs 10, 8, 6, 4, 3, 2, 1, 0 and scrolls 34 in all before stopping.
            if (Math.abs(delta.x) <= 0 &&  Math.abs(delta.y) <= 0)
                scroller.stop();
            else delta.setLocation((int)(delta.x*D), (int)(delta.y*D));
        }
    });
                    
    
}
