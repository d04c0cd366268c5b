/*
 * Pairs an AWT mouse event with the scale in effect when it arrived, so that listeners get
 * positions in document coordinates. getPoint divides the screen position by the scale through
 * ZoomUtils, while the other accessors pass straight through to the wrapped event.
 */
package com.tortaro.owlpad.ui.screen.viewer.zoom;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class ZoomedMouseEvent {
	private MouseEvent mouseEvent;
	private float scale;
	
	public ZoomedMouseEvent(MouseEvent mouseEvent, float scale){
		this.mouseEvent = mouseEvent;
		this.scale = scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setMouseEvent(MouseEvent mouseEvent){
		this.mouseEvent = mouseEvent;
	}

	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}
			
	public Point getPoint() {			
		// At a scale of 2.0, a click at (300,150) reports (150,75). The value is truncated toward
		// zero.
		return ZoomUtils.convertToDocumentPoint(mouseEvent.getPoint(), scale);
	}
	
	public int getButton(){
		return mouseEvent.getButton();
	}
	
	
	
	public static ZoomedMouseEvent wrapMouseEvent(MouseEvent e, float scale){
		return new ZoomedMouseEvent(e, scale);
	}
}
