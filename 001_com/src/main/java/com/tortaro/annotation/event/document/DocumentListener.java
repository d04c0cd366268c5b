package com.tortaro.annotation.event.document;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Indicate which actions on documents we are interested in.
 */
public interface DocumentListener extends AppEventListener {
	/**
	 * Handler for add events.
	 * @param sessionEvent the event to handle
	 */
	public void onAdd(SessionEvent sessionEvent);

	/**
	 * Handler for update events.
	 * @param sessionEvent the event to handle
	 */
	public void onUpdate(SessionEvent sessionEvent);

	/**
	 * Handler for delete events.
	 * @param sessionEvent the event to handle
	 */
	public void onDelete(SessionEvent sessionEvent);

	/**
	 * Handler for move events.
	 * @param sessionEvent the event to handle
	 */
	public void onMove(SessionEvent sessionEvent);

	/**
	 * Handler for resize events.
	 * @param sessionEvent the event to handle
	 */
	public void onResize(SessionEvent sessionEvent);

	/**
	 * Handler for rotation events.
	 * @param sessionEvent the event to handle.
	 */
	public void onRotate(SessionEvent sessionEvent);

	/**
	 * Handler for radio selected events.
	 * @param sessionEvent the event to handle.
	 */
	public void onRadioSelected(SessionEvent sessionEvent);

	/**
	 * Handler for check events.
	 * @param sessionEvent the event to handle.
	 */
	public void onCheckSelected(SessionEvent sessionEvent);

	/**
	 * Handler for pulldown events.
	 * @param sessionEvent the event to handle.
	 */
	public void onPulldownSelected(SessionEvent sessionEvent);

	/**
	 * Handler for color change events.
	 * @param sessionEvent the event to handle.
	 */
	public void onColorChange(SessionEvent sessionEvent);

	/**
	 * Handler for lock events.
	 * @param sessionEvent the event to handle.
	 */
	public void onLock(SessionEvent sessionEvent);

	/**
	 * Handler for unlock events.
	 * @param sessionEvent the event to handle.
	 */
	public void onUnlock(SessionEvent sessionEvent);

	/**
	 * Handler for hide events.
	 * @param sessionEvent the event to handle.
	 */
	public void onHide(SessionEvent sessionEvent);

	/**
	 * Handler for show events.
	 * @param sessionEvent the event to handle.
	 */
	public void onShow(SessionEvent sessionEvent);

	/**
	 * Handler for group events.
	 * @param sessionEvent the event to handle.
	 */
	public void onGroup(SessionEvent sessionEvent);

	/**
	 * Handler for ungroup events.
	 * @param sessionEvent the event to handle.
	 */
	public void onUngroup(SessionEvent sessionEvent);
}
