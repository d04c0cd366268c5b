/*
 * Five viewer modes with one predicate per mode. isPublic groups SHARED and SHARED_OTHERS, and
 * isPrivate groups LOCAL and LOCAL_OTHERS, so LIBRARY answers false to both.
 */
package com.tortaro.owlpad.info.viewer;

public enum ViewerMode {
	LOCAL, SHARED, LIBRARY, LOCAL_OTHERS, SHARED_OTHERS;

	public boolean isLocal() {
		return LOCAL.equals(this);
	}

	public boolean isShared() {
		return SHARED.equals(this);
	}

	public boolean isLibrary() {
		return LIBRARY.equals(this);
	}

	public boolean isLocalOthers() {
		return LOCAL_OTHERS.equals(this);
	}

	public boolean isSharedOthers() {
		return SHARED_OTHERS.equals(this);
	}

	public boolean isPublic() {
		return SHARED_OTHERS.equals(this) || SHARED.equals(this);
	}

	public boolean isPrivate() {
		return LOCAL_OTHERS.equals(this) || LOCAL.equals(this);
	}
}
