/*
 * Moves or resizes one Placeable target with the mouse, with subclasses supplying the target
 * lookup, its bounds, the handle, the page margins, the minimum size, the canvas and the redraw.
 * Calls come in the order beginDrag, then continueDrag any number of times, then endDrag.
 * beginDrag finds the target under the pointer, seeds a BoundedResizeTracker with it and limits it
 * to the page area, and turns tooltips off. continueDrag copies the tracker's bounds onto the
 * target. endDrag either reports the target through an event or puts back its original bounds, and
 * reset always ends the interaction and clears the shared target state.
 */
package com.tortaro.anywherepad.ui.resize;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.tooltip.TooltipData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.pad.page.index.Page;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class AbstractMoveTool<T extends Placeable> {
    
    protected static final Dimension MIN_SIZE = new Dimension(
    		Integer.MIN_VALUE, Integer.MIN_VALUE);
    
	protected final DocumentViewerData context;
	
	/**
	 * Holds the drag geometry from startDrag to endDrag: it is seeded with the target's bounds,
	 * the press point and the handle, then given each pointer location by continueDrag.
	 */
	private final BoundedResizeTracker tracker = new BoundedResizeTracker();
    private T target;
    private boolean active;
    /**
     * Set only by subclasses through setDragged; while true, endDrag consumes the release event,
     * and endDrag always clears it.
     */
    private boolean dragged;
    /**
     * Copy of the target's bounds taken in startDrag; endDrag writes it back when the target is
     * hidden at release, and reset clears it.
     */
    private org.eclipse.draw2d.geometry.Rectangle originalBounds;
    
    public AbstractMoveTool(DocumentViewerData app) {
        this.context = app;
        active = false;
        dragged = false;
    }
    
    private void updatePreview() {
        if (isActive()) {
            target.setVisible(false);
            target.setBounds(originalBounds.x, originalBounds.y,
            		originalBounds.width, originalBounds.height);
            reset();
        }
    }
    
    public void beginDrag(MouseEventWrapper e) {
        startDrag(e);
    }
    
    /**
     * MoveTool calls this once the pointer has moved past its threshold, while a target is held
     * but not yet drop ready or dragged.
     */
    public abstract void onDragStart(MouseEventWrapper e);

    public void endDrag(MouseEventWrapper e) {
        if (isDragged()) {
        	e.consume();
        }
        // With a target held, a visible target only gets the message event; a hidden one is put
        // back to its original bounds, hidden and redrawn.
        if (isActive()) {
        	if (!target.isHidden()) {
        		showMessage(target);
        	} else {
        		setTargetBounds(target, originalBounds);
        		target.setVisible(false);
        		refresh();
        	}
        }
        // reset runs on every call, even when startDrag found no target, so each beginInteraction
        // from startDrag is paired with an endInteraction.
        reset();
        dragged = false;
    }
    
    public void continueDrag(MouseEventWrapper e) {
        // Acts only while a target is held and hidden; each call passes the pointer to the tracker
        // and copies the resulting bounds onto the target before redrawing.
        if (isDropReady()) {
        	org.eclipse.draw2d.geometry.Point loc = e.getLocation();
        	tracker.setSize(loc.x, loc.y);
        	org.eclipse.draw2d.geometry.Rectangle r = tracker.getBounds();
        	target.setBounds(r.x, r.y, r.width, r.height);
        	refresh();
        	e.consume();
        }
    }
    private void startDrag(MouseEventWrapper e) {
    	// beginInteraction and active are set before the lookup, so a press on empty space still
    	// leaves an interaction open until reset.
    	context.beginInteraction();
    	active = true;
    	target = findTarget(e.getSwtLocation());
    	if (target != null) {
    		org.eclipse.draw2d.geometry.Rectangle toDrag = getTargetBounds(target);
	    	// The tracker gets a copy of the bounds, so the subclass's rectangle is not changed by
	    	// the tracker; continueDrag applies its results to the target.
	    	tracker.setBounds(new org.eclipse.draw2d.geometry.Rectangle(
	    			toDrag), e.getLocation(), getHandle(
	    					target, e.getLocation()));
        	org.eclipse.draw2d.geometry.Rectangle parentBounds =
        			getPageMargins();
        	Page page = context.getCurrentPageInfo();
        	int pageHeight = page.getHeight();
			int pageWidth = page.getWidth();
        	// The margin rectangle's width and height are taken off the current page size: for a
        	// 600x800 page and margins (10, 20, 30, 40) the tracker gets 10, 20, 570, 760.
        	tracker.setParentBounds(parentBounds.x, parentBounds.y,
        			pageWidth - parentBounds.width, pageHeight - parentBounds.height);
    		Dimension minSize = getMinSize();
    		tracker.setMinimumSize(minSize.width, minSize.height);
	    	originalBounds = new org.eclipse.draw2d.geometry.Rectangle(
	    			target.getBounds());
	    	// Tooltips are turned off only when a target was found; reset turns them back on under
	    	// the same condition, so it must check target before clearing it.
	    	SwtUtils.getCurrentViewer().getController().getView().getTooltipManager().setEnabled(false);
    	}
    }
    
	protected void reset() {
    	context.endInteraction();
    	active = false;
        if (target != null) {
        	SwtUtils.getCurrentViewer().getController().getView().getTooltipManager().setEnabled(true);
        }
        target = null;
        originalBounds = null;
    }

    public boolean isDragged() {
        return dragged;
    }
    
    public boolean isActive() {
        // active stays true after a press that found no target, so the target check is what keeps
        // such a press from counting as active.
        return active && target != null;
    }
    
    public boolean isDropReady() {
    	if (target == null) {
    		return false;
    	}
        return isActive() && target.isHidden();
    }
    
    protected abstract Rectangle getPageMargins();
    
    /**
     * startDrag copies the returned rectangle, while computeBounds changes its x and y in place.
     */
    protected abstract Rectangle getTargetBounds(T target);

	protected abstract int getHandle(T target, org.eclipse.draw2d.geometry.Point location);

	protected abstract Dimension getMinSize();

	protected abstract void setTargetBounds(T target,
			Rectangle originalBounds);

	/**
	 * May return null; the tool then stays inactive, and later drag calls do nothing but reset.
	 */
	protected abstract T findTarget(org.eclipse.swt.graphics.Point swtLocation);

	protected abstract PageView getCanvas();

	protected abstract void refresh();

	/**
	 * Keeps the target's size and centres it on its scaled position in control coordinates: a
	 * control point of (200, 100) and a 40x20 size give x 180 and y 90.
	 */
	private Rectangle computeBounds(T target) {
		Rectangle current = getTargetBounds(target);
		Point anchor = new Point(target.getPosition().x, target.getPosition().y);
		anchor = ZoomScale.scalePoint(anchor, context.getScale());
		org.eclipse.swt.graphics.Point toolTipLocation = toControlPoint(anchor);
		
		current.x = toolTipLocation.x - current.width / 2;
		current.y = toolTipLocation.y - current.height / 2;
		return current;
	}
	
	/**
	 * Sends the message as a tooltip titled after the target, placed by computeBounds, through a
	 * data-change event with code 1061.
	 */
	protected void showTooltip(String message, T target) {
		TooltipData data = new TooltipData(target.getTitle());
		data.setText(message);
		data.setBounds(computeBounds(target));
		
		context.getEventBus().dispatchDataChange(new CodedEvent(this, 1061,
								null, data));
	}
	
	/**
	 * Sends only the target's title, with no text or bounds, as a data-change event with code
	 * 1062.
	 */
	private void showMessage(Placeable target) {
		TooltipData data = new TooltipData(target.getTitle());
		context.getEventBus().dispatchDataChange(new CodedEvent(this, 1062,
				null, data));
	}
	
	// Converts a page point to control coordinates, taking scrolling into account.
	private org.eclipse.swt.graphics.Point toControlPoint(Point p) {
		PageView canvas = getCanvas();
		Rectangle layerBounds = canvas.getAnnotationLayer().getBounds();
		int x = canvas.getHorizontalScrollBar().getValue();
		int y = canvas.getVerticalScrollBar().getValue();
		org.eclipse.swt.graphics.Point ret = new org.eclipse.swt.graphics.Point(p.x, p.y);
		// The scroll offsets are subtracted and the layer origin is added: a layer at x 15 with
		// the horizontal scroll at 100 maps page x 300 to 215.
		ret.x += layerBounds.x - x;
		ret.y += layerBounds.y - y;
		return ret;
	}
	
	protected void setDragged(boolean dragged) {
		this.dragged = dragged;
	}
	
	protected T getTarget() {
		return target;
	}

}
