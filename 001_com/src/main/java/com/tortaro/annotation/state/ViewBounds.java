package com.tortaro.annotation.state;

/**
 * The viewer's view-bounds modes: presenter mode, which the viewer keeps on outside full screen
 * (DocumentViewerData.finishFullScreen), and an extra flag. reset() returns both to their start
 * values. Nothing here dispatches an event.
 */
public class ViewBounds {

	private boolean presenterMode = true;
	private boolean extraFlag;

	public void reset() {
		presenterMode = true;
		extraFlag = false;
	}

	public boolean isPresenterMode() {
		return presenterMode;
	}

	public void setPresenterMode(final boolean presenterMode) {
		this.presenterMode = presenterMode;
	}

	public boolean isExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(final boolean extraFlag) {
		this.extraFlag = extraFlag;
	}
}
