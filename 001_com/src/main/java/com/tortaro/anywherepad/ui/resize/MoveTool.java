/*
 * Links held-mouse events to an AbstractMoveTool. The press records the start point and begins the
 * drag. Each onRelease call either continues a drop-ready drag with the move cursor, or announces
 * the drag start once the pointer has left a two-pixel box around the press point. Hold end always
 * ends the drag.
 */
package com.tortaro.anywherepad.ui.resize;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

public class MoveTool extends HeldMouseTracker {
    
    private static final int THRESHOLD = 2;
	private final AbstractMoveTool<?> tool;
	/**
	 * Set on each press; until the first press it is null and isBeyondThreshold returns false.
	 */
	private Point startPoint;

	public MoveTool(DocumentViewerData app, AbstractMoveTool<?> tool) {
		super(app);
		this.tool = tool;
	}
	
	@Override
	public void onHoldStart(MouseEventWrapper e) {
		super.onHoldStart(e);
        startPoint = new Point(e.getLocation().x, e.getLocation().y);
        tool.beginDrag(e);
	}
	
	@Override
	public void onRelease(MouseEventWrapper e) {
		super.onRelease(e);
        // A drop-ready tool takes every event; otherwise onDragStart is sent only while a target
        // is held, not yet dragged, and past the threshold.
        if (!tool.isDropReady()) {
            if (tool.isActive()) {
                if (!tool.isDragged() 
                        && isBeyondThreshold(e.getSwtLocation())) {
                    tool.onDragStart(e);
                	e.consume();
                }
            }
        } else {
            getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_SIZEALL));
        	tool.continueDrag(e);
        }
    }
	
    @Override
    public void onHoldEnd(MouseEventWrapper e) {
		super.onHoldEnd(e);
    	tool.endDrag(e);
	}

	private boolean isBeyondThreshold(Point location) {
        // Either axis may pass it: a press at (10, 10) and a pointer at (12, 13) give a y distance
        // of 3 > 2, while (12, 12) stays inside.
        return 
	        startPoint != null && 
	    			(Math.abs(location.x - startPoint.x) > THRESHOLD
	        		||
	        		Math.abs(location.y - startPoint.y) > THRESHOLD);
    }
	
}
