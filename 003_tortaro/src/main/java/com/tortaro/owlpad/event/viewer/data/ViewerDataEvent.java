package com.tortaro.owlpad.event.viewer.data;

import com.tortaro.owlpad.event.viewer.ViewerEvent;

/**
 * Event carrying a change to viewer state; the type code says what changed, and the old and new
 * values hold the state before and after. Type codes are grouped in numeric bands: 0 to 4 for file
 * and mode, 200s for viewer display, 300s for the selected page and undo, and 400 to 501 for
 * meeting, picture-in-picture, viewer, viewport and post-it data. The band from 100 to 127 is
 * taken by the page-level codes in ViewerPageDataEvent, so new codes here must not reuse those
 * numbers or listeners would confuse the two kinds of change.
 */
public class ViewerDataEvent extends ViewerEvent {

	/**
	 * This serialization id is the same value used by ViewerFunctionalityEvent; each class is
	 * versioned separately, so the match has no effect on either.
	 */
	private static final long serialVersionUID = 5535177573904317098L;

	/**
	 * File name for the active pdf file has been changed.
	 */
	public static final int FILE_CHANGE = 0;
	/**
	 * View mode has been changed
	 */
	public static final int MODE_CHANGE = 1;
	/**
	 * Data related to the active pdf file has been changed
	 */
	public static final int ACTIVE_FILE_DEPENDENT_INFO_CHANGE = 2;
	/**
	 * Data related to the active mode has been changed.
	 */
	public static final int ACTIVE_MODE_DEPENDENT_INFO_CHANGE = 3;
	/**
	 * Data related to the active mode and pdf file has been changed.
	 */
	public static final int ACTIVE_FILE_AND_MODE_DEPENDENT_INFO_CHANGE = 4;
	/**
	 * Zoom scale of the whole viewer is changed (e.g 0.532)
	 */
	public static final int ZOOM_SCALE_CHANGE = 200;
	/**
	 * Zoom level of the whole viewer is changed
	 */
	public static final int ZOOM_LEVEL_CHANGE = 201;
	/**
	 * Fit page boolean is changed
	 */
	public static final int FIT_PAGE_CHANGE = 202;
	/**
	 * Fit width boolean is changed
	 */
	public static final int FIT_WIDTH_CHANGE = 203;
	/**
	 * Color scheme is changed (from texture to white, for example)
	 */
	public static final int COLOR_CHANGE = 204;
	/**
	 * Link stack state is changed (from non-empty to empty, or vice versa)
	 */
	public static final int LINK_STACK_STATE_CHANGE = 205;
	/**
	 * Page no of currently selected page has been changed.
	 */
	public static final int PAGE_NO_CHANGE = 300;
	/**
	 * Undo stack state is changed (changed from "non-empty to empty"
	 * or "empty to non-empty")
	 */
	public static final int UNDO_STACK_STATE_CHANGE = 301;
	/**
	 * Request stack state is changed (changed from "non-empty to empty"
	 * or "empty to non-empty")
	 */
	public static final int REQUEST_STACK_STATE_CHANGE = 400;
	/**
	 * Annotation mode (meeting/non-meeting) is changed
	 */
	public static final int ANNOTATION_MODE_CHANGE = 401;
	/**
	 * Notice bar mode is changed (from narrow to wide, or vice versa)
	 */
	public static final int NOTICE_BAR_MODE_CHANGE = 402;
	/**
	 * Transition mode (auto/constant) is changed
	 */
	public static final int TRANSITION_MODE_CHANGE = 403;
	/**
	 * Widest page width (the maximum width of the pages in the currently shown
	 * file) is changed
	 */
	public static final int WIDEST_PAGE_WIDTH_CHANGE = 404;
	/**
	 * Fit width zoom scale (based on the current screen width and the widest
	 * page width in the file) is changed
	 */
	public static final int FIT_WIDTH_ZOOM_SCALE_CHANGE = 405;
	/**
	 * Showing author labels change
	 */
	public static final int SHOWING_AUTHOR_LABELS_CHANGE = 406;
	/**
	 * Setting focus change
	 */
	public static final int SETTING_FOCUS_CHANGE = 407;
	/**
	 * Focus star page no change
	 */
	public static final int FOCUS_STAR_PAGE_NO_CHANGE = 408;
	/**
	 * Focus star x coordinate change
	 */
	public static final int FOCUS_STAR_X_CHANGE = 409;
	/**
	 * Focus star y coordinate change
	 */
	public static final int FOCUS_STAR_Y_CHANGE = 410;
	/**
	 * Focus star location (point) change
	 */
	public static final int FOCUS_STAR_LOC_CHANGE = 411;
	/**
	 * Laser pointer x coordinate change
	 */
	public static final int LASER_POINTER_X_CHANGE = 412;
	/**
	 * Laser pointer y coordinate change
	 */
	public static final int LASER_POINTER_Y_CHANGE = 413;
	/**
	 * Laser pointer location (point) change
	 */
	public static final int LASER_POINTER_LOC_CHANGE = 414;
	/**
	 * Speaker change
	 */
	public static final int SPEAKER_CHANGE = 415;
	/**
	 * Participant list change
	 */
	public static final int PARTICIPANT_LIST_CHANGE = 416;
	/**
	 * Connected-to-meeting status change
	 */
	public static final int CONNECTED_TO_MEETING_CHANGE = 417;
	/**
	 * Show/hide reconnect dialog
	 */
	public static final int RECONNECT_DIALOG_VISIBILITY_CHANGE = 418;
	/**
	 * Speaker page no change
	 */
	public static final int SPEAKER_PAGE_NO_CHANGE = 419;
	/**
	 * Show/hide delta dialog
	 */
	public static final int DELTA_DIALOG_VISIBILITY_CHANGE = 420;
	/**
	 * Showing previous meeting annotations change
	 */
	public static final int SHOWING_PREV_MEETING_ANNOT_CHANGE = 421;
	/**
	 * Page data change
	 */
	public static final int PAGE_DATA_CHANGE = 422;
	/**
	 * File loaded change
	 */
	public static final int FILE_LOADED_CHANGE = 423;
	/**
	 * Locked panel visibility
	 */
	public static final int LOCKED_PANEL_VISIBILITY_CHANGE = 424;

	/**
	 * PIP page page (no) is changed
	 */
	public static final int PIP_PAGE_PAGE_CHANGE = 450;
	/**
	 * PIP page color is changed
	 */
	public static final int PIP_PAGE_COLOR_CHANGE = 451;
	/**
	 * PIP page file name is changed
	 */
	public static final int PIP_PAGE_FILENAME_CHANGE = 452;
	/**
	 * PIP page visibility is change
	 */
	public static final int PIP_PAGE_VISIBILITY_CHANGE = 453;

	/**
	 * The visible x Coordinate of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_X_CHANGE = 460;
	/**
	 * The visible y Coordinate of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_Y_CHANGE = 461;
	/**
	 * The visible location of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_LOC_CHANGE = 462;
	/**
	 * The visible width of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_WIDTH_CHANGE = 463;
	/**
	 * The visible Height of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_HEIGHT_CHANGE = 464;
	/**
	 * The visible Size of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_SIZE_CHANGE = 465;
	/**
	 * The visible rect of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_VISIBLE_RECT_CHANGE = 466;
	/**
	 * The width of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_WIDTH_CHANGE = 467;
	/**
	 * The height of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_HEIGHT_CHANGE = 468;
	/**
	 * The size of the main viewer has been changed.
	 */
	public static final int MAIN_VIEWER_SIZE_CHANGE = 469;
	/**
	 * The size of the main viewer has been updated.
	 */
	public static final int MAIN_VIEWER_SIZE_UPDATED = 470;
	/**
	 * The main viewer's revalidate has been changed.
	 */
	public static final int MAIN_VIEWER_REVALIDATE_CHANGE = 471;

	/**
	 * The location on screen x coordinate of the main viewport has been
	 * changed.
	 */
	public static final int MAIN_VIEWPORT_X_ON_SCREEN_CHANGE = 472;
	/**
	 * The location on screen y coordinate of the main viewport has been
	 * changed.
	 */
	public static final int MAIN_VIEWPORT_Y_ON_SCREEN_CHANGE = 473;
	/**
	 * The location on screen of the main viewport has been changed.
	 */
	public static final int MAIN_VIEWPORT_LOC_ON_SCREEN_CHANGE = 474;
	/**
	 * The width of the main viewport has been changed.
	 */
	public static final int MAIN_VIEWPORT_WIDTH_CHANGE = 475;
	/**
	 * The height of the main viewport has been changed.
	 */
	public static final int MAIN_VIEWPORT_HEIGHT_CHANGE = 476;
	/**
	 * The size of the main viewport has been changed.
	 */
	public static final int MAIN_VIEWPORT_SIZE_CHANGE = 477;
	/**
	 * The main viewer's scrollable area's scroll has been changed.
	 */
	public static final int MAIN_VIEWER_SCROLL_CHANGE = 478;
	/**
	 * The main viewer's scrollable area's about to scroll to a new position.
	 */
	public static final int MAIN_VIEWER_SCROLL = 479;

	// events for the side viewer

	/**
	 * The visible x Coordinate of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_X_CHANGE = 480;
	/**
	 * The visible y Coordinate of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_Y_CHANGE = 481;
	/**
	 * The visible location of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_LOC_CHANGE = 482;
	/**
	 * The visible width of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_WIDTH_CHANGE = 483;
	/**
	 * The visible Height of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_HEIGHT_CHANGE = 484;
	/**
	 * The visible Size of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_SIZE_CHANGE = 485;
	/**
	 * The visible rect of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBLE_RECT_CHANGE = 486;
	/**
	 * The width of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_WIDTH_CHANGE = 487;
	/**
	 * The height of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_HEIGHT_CHANGE = 488;
	/**
	 * The size of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_SIZE_CHANGE = 489;
	/**
	 * The size of the side viewer has been updated.
	 */
	public static final int SIDE_VIEWER_SIZE_UPDATED = 490;
	/**
	 * The side viewer's revalidate has been changed.
	 */
	public static final int SIDE_VIEWER_REVALIDATE_CHANGE = 491;

	/**
	 * The location on screen x coordinate of the side viewport has been
	 * changed.
	 */
	public static final int SIDE_VIEWPORT_X_ON_SCREEN_CHANGE = 492;
	/**
	 * The location on screen y coordinate of the side viewport has been
	 * changed.
	 */
	public static final int SIDE_VIEWPORT_Y_ON_SCREEN_CHANGE = 493;
	/**
	 * The location on screen of the side viewport has been changed.
	 */
	public static final int SIDE_VIEWPORT_LOC_ON_SCREEN_CHANGE = 494;
	/**
	 * The width of the side viewport has been changed.
	 */
	public static final int SIDE_VIEWPORT_WIDTH_CHANGE = 495;
	/**
	 * The height of the side viewport has been changed.
	 */
	public static final int SIDE_VIEWPORT_HEIGHT_CHANGE = 496;
	/**
	 * The size of the side viewport has been changed.
	 */
	public static final int SIDE_VIEWPORT_SIZE_CHANGE = 497;
	/**
	 * The visibility of the side viewer has been changed.
	 */
	public static final int SIDE_VIEWER_VISIBILITY_CHANGE = 498;

	/**
	 * The temporary post-it's annotation ID has been changed.
	 */
	public static final int TEMP_POST_IT_ANNOTATION_ID_CHANGE = 499;
	/**
	 * The temporary post-it's location has been changed.
	 */
	public static final int TEMP_POST_IT_LOCATION_CHANGE = 500;
	/**
	 * The temporary post-it's creator has been changed.
	 */
	public static final int TEMP_POST_IT_CREATE_BY_CHANGE = 501;

	/**
	 * Either value may be null, as the constructor stores whatever it is given without checking;
	 * listeners must allow for a missing value, for example when nothing was set before the
	 * change.
	 */
	private final Object oldValue;
	private final Object newValue;

	/**
	 * The values are typed as Object, so each listener must cast them to whatever type is used for
	 * the given type code.
	 */
	public ViewerDataEvent(Object source, int type, Object oldValue, Object newValue) {
		super(source, type);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
