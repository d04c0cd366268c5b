/*
 * Lists the viewer's input tools, with one test method per constant and one grouping test.
 */
package com.tortaro.owlpad.info.viewer;

public enum AnnotationMode {

	PAN,
	ERASER,
	FREEHAND,
	HIGHLIGHT,
	NOTE,
	LASER;
	
	public boolean isPan() {
		return PAN.equals(this);
	}
	
	public boolean isEraser() {
		return ERASER.equals(this);
	}
	
	public boolean isFreehand() {
		return FREEHAND.equals(this);
	}
	
	public boolean isHighlight() {
		return HIGHLIGHT.equals(this);
	}
	
	public boolean isNote() {
		return NOTE.equals(this);
	}
	
	public boolean isLaser() {
		return LASER.equals(this);
	}
	
	/**
	 * True for ERASER, FREEHAND, HIGHLIGHT and NOTE, which change annotations; PAN and LASER
	 * return false.
	 */
	public boolean isAnnotating() {
		return isEraser() || isFreehand() || isHighlight() || isNote();
	}
}
