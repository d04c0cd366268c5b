/*
 * Holds the viewer state kept separately for each viewer mode: zoom scale, zoom label, fit-page
 * and fit-width flags, the drawing color and a link stack. The public constructor sets defaults of
 * scale 1.0, label "100%", no fitting and the default color. Each setter stores the value and then
 * fires a viewer data event with a numeric code and the old and new values. Copies share the color
 * and clone the link stack.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.info.viewer.link.LinkStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Color;

public class ModeDependentInfo extends ViewerInfo implements Cloneable {

	private float zoomScale;
	/**
	 * The display text is kept apart from zoomScale and the setters never sync the two, so callers
	 * must update both together, for example 1.5F and "150%".
	 */
	private String zoomLevel;
	/**
	 * fitPage and fitWidth are independent flags; nothing here stops both from being true at once.
	 */
	private boolean fitPage;
	private boolean fitWidth;
	private Color color;
	private LinkStack linkStack;
	
	private ModeDependentInfo(ModeDependentInfo modeDependentInfo) {
		// Copies get a null event manager from the superclass constructor.
		super(null);
		this.zoomScale = modeDependentInfo.zoomScale;
		this.zoomLevel = modeDependentInfo.zoomLevel;
		this.fitPage = modeDependentInfo.fitPage;
		this.fitWidth = modeDependentInfo.fitWidth;
		// java.awt.Color is immutable, so sharing the reference is enough.
		this.color = modeDependentInfo.color;
		// The link stack is cloned so that link history in the copy and in the source changes
		// separately.
		this.linkStack = modeDependentInfo.linkStack.clone();
	}
	
	public ModeDependentInfo(ViewerEventManager eventManager) {
		super(eventManager);
		this.zoomScale = 1.0F;
		this.zoomLevel = "100%";
		this.fitPage = false;
		this.fitWidth = false;
		this.color = OwlPadUIConst.DEFAULT_COLOR;
		this.linkStack = new LinkStack(eventManager);
	}

	public float getZoomScale() {
		return zoomScale;
	}

	public void setZoomScale(float zoomScale) {
		float old = this.zoomScale;
		this.zoomScale = zoomScale;
		// Codes 200 to 204 are used by this class's setters, each fired on every call.
		fireViewerDataEvent(200, old, this.zoomScale);
	}

	public String getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(String zoomLevel) {
		String old = this.zoomLevel;
		this.zoomLevel = zoomLevel;
		fireViewerDataEvent(201, old, this.zoomLevel);
	}

	public boolean isFitPage() {
		return fitPage;
	}

	public void setFitPage(boolean fitPage) {
		boolean old = this.fitPage;
		this.fitPage = fitPage;
		fireViewerDataEvent(202, old, this.fitPage);
	}

	public boolean isFitWidth() {
		return fitWidth;
	}

	public void setFitWidth(boolean fitWidth) {
		boolean old = this.fitWidth;
		this.fitWidth = fitWidth;
		fireViewerDataEvent(203, old, this.fitWidth);
	}
	
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		Color old = this.color;
		this.color = color;
		fireViewerDataEvent(204, old, this.color);
	}
	
	public LinkStack getLinkStack() {
		return linkStack;
	}
	
	@Override
	public ModeDependentInfo clone() {
		return new ModeDependentInfo(this);
	}
}
