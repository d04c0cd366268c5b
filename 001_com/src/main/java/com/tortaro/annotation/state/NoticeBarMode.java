/*
 * Lists the modes of the viewer's notice bar: no bar, private or public view, pending requests,
 * and following status. The predicates group them: isAnyRequest covers the three request modes,
 * isPublic the viewer and speaker modes, and isNoneOrPrivateOrPublic the first four. FOLLOWING,
 * NOT_FOLLOWING and PAUSED belong to none of these groups.
 */
package com.tortaro.annotation.state;

public enum NoticeBarMode {
	NONE, PRIVATE, PUBLIC_VIEWER, PUBLIC_SPEAKER, REQUEST_CONTROL_REQUEST, CONTROL_REQUEST, FOCUS_REQUEST,

	FOLLOWING, NOT_FOLLOWING, PAUSED;

	public boolean isNone() {
		return (this == NONE);
	}

	public boolean isPrivate() {
		return (this == PRIVATE);
	}

	public boolean isPublicViewer() {
		return (this == PUBLIC_VIEWER);
	}

	public boolean isPublicSpeaker() {
		return (this == PUBLIC_SPEAKER);
	}

	public boolean isControlRequest() {
		return (this == CONTROL_REQUEST);
	}

	public boolean isFocusRequest() {
		return (this == FOCUS_REQUEST);
	}

	public boolean isRequestControlRequest() {
		return (this == REQUEST_CONTROL_REQUEST);
	}

	public boolean isAnyRequest() {
		return isControlRequest() || isFocusRequest() || isRequestControlRequest();
	}

	public boolean isNoneOrPrivateOrPublic() {
		return (this == NONE) || (this == PRIVATE) || (this == PUBLIC_VIEWER) || (this == PUBLIC_SPEAKER);
	}

	public boolean isPrivateMode() {
		return isPrivate();
	}

	public boolean isPublic() {
		return (this == PUBLIC_VIEWER) || (this == PUBLIC_SPEAKER);
	}

	public boolean isNotFollowing() {
		return (this == NOT_FOLLOWING);
	}

	public boolean isPaused() {
		return (this == PAUSED);
	}

	public boolean isFollowing() {
		return (this == FOLLOWING);
	}

}
