/*
 * Names the states of the viewer's notice bar and groups them into root and request states.
 */
package com.tortaro.owlpad.info.viewer;

public enum NoticeBarMode {
	
	NONE,
	PRIVATE,
	PUBLIC_VIEWER,
	PUBLIC_SPEAKER,
	REQUEST_CONTROL_REQUEST,
	CONTROL_REQUEST,
	FOCUS_REQUEST;
	
	public boolean isNone() {
		return NONE.equals(this);
	}
	
	public boolean isPrivate() {
		return PRIVATE.equals(this);
	}
	
	public boolean isPublicViewer() {
		return PUBLIC_VIEWER.equals(this);
	}
	
	public boolean isPublicSpeaker() {
		return PUBLIC_SPEAKER.equals(this);
	}
	
	public boolean isControlRequest() {
		return CONTROL_REQUEST.equals(this);
	}
	
	public boolean isFocusRequest() {
		return FOCUS_REQUEST.equals(this);
	}
	
	public boolean isRequestControlRequest() {
		return REQUEST_CONTROL_REQUEST.equals(this);
	}
	
	/**
	 * NONE, PRIVATE, PUBLIC_VIEWER and PUBLIC_SPEAKER are roots; the three request states are not.
	 */
	public boolean isRoot() {
		return isNone() || isPrivate() || isPublicViewer() || isPublicSpeaker();
	}
	
	public boolean isLocalRoot() {
		return isPrivate();
	}
	
	/**
	 * A shared root is either public state; PRIVATE is the only local root.
	 */
	public boolean isSharedRoot() {
		return isPublicViewer() || isPublicSpeaker();
	}
}
