package com.tortaro.annotation.event.geometry;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Geometry based event listener.
 */
public interface GeometryListener extends AppEventListener {
	/**
	 * Handler for adding lines.
	 * @param evt the event to handle
	 */
	public void onLineAdd(GeometryEvent evt);

	/**
	 * Handler for updating lines (points added, changed or deleted).
	 * @param evt the event to handle
	 */
	public void onLineEdit(GeometryEvent evt);

	/**
	 * Handler for adding rectangles
	 * @param evt the event to handle
	 */
	public void onRectAdd(GeometryEvent evt);

	/**
	 * Handler for updating rectangles (points added, changed or deleted).
	 * @param evt the event to handle
	 */
	public void onRectEdit(GeometryEvent evt);

	/**
	 * Handler for adding circles.
	 * @param evt the event to handle
	 */
	public void onCircleAdd(GeometryEvent evt);

	/**
	 * Handler for updating circles (points added, changed or deleted).
	 * @param evt the event to handle
	 */
	public void onCircleEdit(GeometryEvent evt);

	/**
	 * Handler for adding arrows.
	 * @param evt the event to handle
	 */
	public void onArrowAdd(GeometryEvent evt);

	/**
	 * Handler for updating arrows (points added, changed or deleted).
	 * @param evt the event to handle
	 */
	public void onArrowEdit(GeometryEvent evt);
}
