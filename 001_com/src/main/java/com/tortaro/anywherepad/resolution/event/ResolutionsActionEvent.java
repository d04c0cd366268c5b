/*
 * Event payload holding a resolution delta, optionally with a progress semaphore or an actionType
 * string. Each constructor sets resolutions and at most one of the other two, and there are no
 * getters.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.Semaphore;

public class ResolutionsActionEvent extends EventData {
	private static final long serialVersionUID = 943479309546574493L;
	
	public ResolutionsActionEvent(ResolutionDelta resolutions) {
		set("resolutions", resolutions);
	}
	
	/**
	 * Stored under ProgressSemaphore, the same key the download events use.
	 */
	public ResolutionsActionEvent(ResolutionDelta resolutions, Semaphore semaphore) {
		set("resolutions", resolutions);
		set("ProgressSemaphore",semaphore);
	}
	
	public ResolutionsActionEvent(ResolutionDelta resolutions, String actionType) {
		set("resolutions", resolutions);
		set("actionType", actionType);
	}
}
