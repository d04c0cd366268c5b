/*
 * Defines a viewer event that pairs an integer type code with the value before and after a change.
 * The source and type code go to the ViewerEvent constructor, and the two values are kept here as
 * untyped final fields. A listener reads the type code to decide what to cast getOldValue and
 * getNewValue to. The codes are grouped into numeric bands, one band per area of viewer state.
 */
package com.tortaro.owlpad.event.viewer.data;

import com.tortaro.owlpad.event.viewer.ViewerEvent;

public class ViewerDataEvent extends ViewerEvent {

	/**
	 * Serialization version id; changing it makes previously serialized events unreadable by this
	 * class.
	 */
	private static final long serialVersionUID = 5535177573904317098L;
	
	/**
	 * General band, codes 0 to 4; every constant in this class is a distinct int, so a new code
	 * must take a value not already used here.
	 */
	public static final int FILE_CHANGE							= 0;
	public static final int MODE_CHANGE							= 1;
	public static final int ACTIVE_FILE_DEPENDENT_INFO_CHANGE			= 2;
	public static final int ACTIVE_MODE_DEPENDENT_INFO_CHANGE			= 3;
	public static final int ACTIVE_FILE_AND_MODE_DEPENDENT_INFO_CHANGE			= 4;

	//ZoomInfo
	public static final int ZOOM_SCALE_CHANGE					= 200;
	/**
	 * Zoom band, 200 to 207; the codes up to 299 stay free for this group before the next band
	 * starts.
	 */
	public static final int ZOOM_LEVEL_CHANGE					= 201;
	public static final int FIT_PAGE_CHANGE						= 202;
	public static final int FIT_WIDTH_CHANGE					= 203;
	public static final int COLOR_CHANGE						= 204;
	public static final int LINK_STACK_STATE_CHANGE				= 205;
	public static final int COLOR_CHANGE_FREEHAND				= 206;
	public static final int COLOR_CHANGE_HIGHLIGHT				= 207;

	//FileDependent
	public static final int PAGE_NO_CHANGE						= 300;
	/**
	 * File-dependent band holds only 300 and 301.
	 */
	public static final int UNDO_STACK_STATE_CHANGE				= 301;
	
	//Mode Dependent
	public static final int REQUEST_STACK_STATE_CHANGE			= 400;
	/**
	 * Mode-dependent band runs from 400 through 424 without gaps.
	 */
	public static final int ANNOTATION_MODE_CHANGE				= 401;
	public static final int NOTICE_BAR_MODE_CHANGE				= 402;
	public static final int TRANSITION_MODE_CHANGE				= 403;
	public static final int WIDEST_PAGE_WIDTH_CHANGE			= 404;
	public static final int FIT_WIDTH_ZOOM_SCALE_CHANGE			= 405;
	public static final int SHOWING_AUTHOR_LABELS_CHANGE 		= 406;
	public static final int SETTING_FOCUS_CHANGE 				= 407;
	public static final int FOCUS_STAR_PAGE_NO_CHANGE 			= 408;
	public static final int FOCUS_STAR_X_CHANGE 				= 409;
	public static final int FOCUS_STAR_Y_CHANGE 				= 410;
	public static final int FOCUS_STAR_LOC_CHANGE 				= 411;
	public static final int LASER_POINTER_X_CHANGE 				= 412;
	public static final int LASER_POINTER_Y_CHANGE				= 413;
	public static final int LASER_POINTER_LOC_CHANGE			= 414;
	public static final int SPEAKER_CHANGE						= 415;
	public static final int PARTICIPANT_LIST_CHANGE				= 416;
	public static final int CONNECTED_TO_MEETING_CHANGE			= 417;
	public static final int RECONNECT_DIALOG_VISIBILITY_CHANGE	= 418;
	public static final int SPEAKER_PAGE_NO_CHANGE				= 419;
	public static final int DELTA_DIALOG_VISIBILITY_CHANGE		= 420;
	public static final int SHOWING_PREV_MEETING_ANNOT_CHANGE	= 421;
	
	/**
	 * These three codes continue the 400 band directly, so 425 is the next unused value in it.
	 */
	public static final int PAGE_DATA_CHANGE					= 422;
	public static final int FILE_LOADED_CHANGE					= 423;
	public static final int LOCKED_PANEL_VISIBILITY_CHANGE		= 424;

	//Small Viewer
	public static final int PIP_PAGE_PAGE_CHANGE				= 450;
	/**
	 * Small viewer band, 450 to 453.
	 */
	public static final int PIP_PAGE_COLOR_CHANGE				= 451;
	public static final int PIP_PAGE_FILENAME_CHANGE			= 452;
	public static final int PIP_PAGE_VISIBILITY_CHANGE			= 453;
	
	/**
	 * Main viewer codes, 460 to 479, cover the visible area, the viewer size, the viewport on
	 * screen and scrolling.
	 */
	public static final int MAIN_VIEWER_VISIBLE_X_CHANGE		= 460;
	public static final int MAIN_VIEWER_VISIBLE_Y_CHANGE		= 461;
	public static final int MAIN_VIEWER_VISIBLE_LOC_CHANGE		= 462;
	public static final int MAIN_VIEWER_VISIBLE_WIDTH_CHANGE	= 463;
	public static final int MAIN_VIEWER_VISIBLE_HEIGHT_CHANGE	= 464;
	public static final int MAIN_VIEWER_VISIBLE_SIZE_CHANGE		= 465;
	public static final int MAIN_VIEWER_VISIBLE_RECT_CHANGE		= 466;

	public static final int MAIN_VIEWER_WIDTH_CHANGE			= 467;
	public static final int MAIN_VIEWER_HEIGHT_CHANGE			= 468;
	public static final int MAIN_VIEWER_SIZE_CHANGE				= 469;
	public static final int MAIN_VIEWER_SIZE_UPDATED			= 470;
	public static final int MAIN_VIEWER_REVALIDATE_CHANGE		= 471;
	
	public static final int MAIN_VIEWPORT_X_ON_SCREEN_CHANGE	= 472;
	public static final int MAIN_VIEWPORT_Y_ON_SCREEN_CHANGE	= 473;
	public static final int MAIN_VIEWPORT_LOC_ON_SCREEN_CHANGE	= 474;
	public static final int MAIN_VIEWPORT_WIDTH_CHANGE			= 475;
	public static final int MAIN_VIEWPORT_HEIGHT_CHANGE			= 476;
	public static final int MAIN_VIEWPORT_SIZE_CHANGE			= 477;

	public static final int MAIN_VIEWER_SCROLL_CHANGE				= 478;
	/**
	 * This code (479) is distinct from MAIN_VIEWER_SCROLL_CHANGE (478), so a listener that matches
	 * one does not receive the other.
	 */
	public static final int MAIN_VIEWER_SCROLL						= 479;

	
	/**
	 * Side viewer codes mirror the main viewer codes offset by 20, for example 460 + 20 = 480 here
	 * and 477 + 20 = 497; the side viewer has no scroll pair.
	 */
	public static final int SIDE_VIEWER_VISIBLE_X_CHANGE		= 480;
	public static final int SIDE_VIEWER_VISIBLE_Y_CHANGE    	= 481;
	public static final int SIDE_VIEWER_VISIBLE_LOC_CHANGE		= 482;
	public static final int SIDE_VIEWER_VISIBLE_WIDTH_CHANGE	= 483;
	public static final int SIDE_VIEWER_VISIBLE_HEIGHT_CHANGE	= 484;
	public static final int SIDE_VIEWER_VISIBLE_SIZE_CHANGE		= 485;
	public static final int SIDE_VIEWER_VISIBLE_RECT_CHANGE		= 486;

	public static final int SIDE_VIEWER_WIDTH_CHANGE			= 487;
	public static final int SIDE_VIEWER_HEIGHT_CHANGE			= 488;
	public static final int SIDE_VIEWER_SIZE_CHANGE				= 489;	
	public static final int SIDE_VIEWER_SIZE_UPDATED			= 490;
	public static final int SIDE_VIEWER_REVALIDATE_CHANGE		= 491;

	public static final int SIDE_VIEWPORT_X_ON_SCREEN_CHANGE	= 492;
	public static final int SIDE_VIEWPORT_Y_ON_SCREEN_CHANGE	= 493;
	public static final int SIDE_VIEWPORT_LOC_ON_SCREEN_CHANGE	= 494;
	public static final int SIDE_VIEWPORT_WIDTH_CHANGE			= 495;
	public static final int SIDE_VIEWPORT_HEIGHT_CHANGE			= 496;
	public static final int SIDE_VIEWPORT_SIZE_CHANGE			= 497;
	
	public static final int SIDE_VIEWER_VISIBILITY_CHANGE	= 498;
	
	/**
	 * Temporary post-it codes, 499 to 501, run past 500, so the bands are not aligned to hundreds;
	 * 502 is the next free value.
	 */
	public static final int TEMP_POST_IT_ANNOTATION_ID_CHANGE  = 499;
	public static final int TEMP_POST_IT_LOCATION_CHANGE       = 500;
	public static final int TEMP_POST_IT_CREATE_BY_CHANGE      = 501;
	
	/**
	 * Either value may be null, since the constructor stores its arguments without checks.
	 */
	private final Object oldValue;
	private final Object newValue;

	/**
	 * Hands source and eventType to the superclass and keeps both values as given.
	 */
	public ViewerDataEvent(Object source, int eventType, Object oldValue,
			Object newValue) {
		super(source, eventType);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Returns the stored reference unchanged; the caller casts it according to the event type
	 * code.
	 */
	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
