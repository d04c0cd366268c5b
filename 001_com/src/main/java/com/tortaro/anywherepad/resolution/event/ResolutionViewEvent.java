/*
 * Requests a resolution view, carrying the resolution id, the initialLoad and closeWaitWindow
 * flags and, from one constructor, a download action. A displayer window can be attached after
 * construction.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionViewEvent extends EventData {
	private static final long serialVersionUID = 4946700651092008706L;

	/**
	 * Kept outside the keyed values; null until setWindow is called.
	 */
	private ResolutionDisplayer window;
	
	/**
	 * Defaults initialLoad and closeWaitWindow to true through the chained constructors.
	 */
	public ResolutionViewEvent(String resolutionId) {
		this(resolutionId, true);
	}
	
	public ResolutionViewEvent(String resolutionId, boolean initialLoad) {
		this(resolutionId, initialLoad, true);
	}
	
	public ResolutionViewEvent(String resolutionId, boolean initialLoad, boolean closeWaitWindow) {
		set("resolutionId", resolutionId);
		set("initialLoad", initialLoad);
		set("closeWaitWindow", closeWaitWindow);
	}
	
	/**
	 * Sets the three values itself instead of delegating; the other constructors set no
	 * downloadAction entry.
	 */
	public ResolutionViewEvent(String resolutionId, boolean initialLoad, boolean closeWaitWindow, DownloadAction downloadAction) {
		set("resolutionId", resolutionId);
		set("initialLoad", initialLoad);
		set("closeWaitWindow", closeWaitWindow);
		set("downloadAction", downloadAction);
	}
	
	public ResolutionDisplayer getWindow() {
		return window;
	}

	public void setWindow(ResolutionDisplayer window) {
		this.window = window;
	}

}
