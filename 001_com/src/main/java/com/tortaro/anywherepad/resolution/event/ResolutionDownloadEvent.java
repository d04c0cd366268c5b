/*
 * Carries what a resolution download needs: the download action, the meeting, a continue flag, a
 * progress semaphore, the loginUser and optionally a download path builder. Constructor arguments
 * go into the keyed EventData store, and the typed getters cast them back under the same keys, so
 * a key rename must be made in both places. The download target is a plain field instead, set
 * after construction.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.handler2.DownloadPathBuilder;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResolutionDownloadEvent extends EventData {
	private static final long serialVersionUID = 9087504457663856581L;

	/**
	 * Keys shared by setter and getter for the continue flag and download filename; the other keys
	 * are repeated as literals.
	 */
	private static final String CONTINUE_DOWNLOAD_FLAG_KEY = "ContinueDownloadFlag";
	private static final String DOWNLOAD_FILENAME_KEY = "DownloadFilename";
	
	/**
	 * Kept outside the keyed values; null until setDownloadTarget runs.
	 */
	private MeetingTask downloadTarget;
	
	public ResolutionDownloadEvent(DownloadAction downloadAction, Meeting resolution, AtomicBoolean continueDownloadFlag, Semaphore semaphore, User loginUser) {
		set("downloadAction", downloadAction);
		set("resolution", resolution);
		set(CONTINUE_DOWNLOAD_FLAG_KEY, continueDownloadFlag);
		set("ProgressSemaphore",semaphore);
		set("loginUser", loginUser);
	}
	
	/**
	 * Stores the path builder under DownloadFilename and returns this, so it chains onto the
	 * constructor.
	 */
	public ResolutionDownloadEvent withDownloadFilename(DownloadPathBuilder downloadFilename) {
		set(DOWNLOAD_FILENAME_KEY, downloadFilename);
		return this;
	}
	
	public DownloadAction getDownloadAction() {
		return (DownloadAction)get("downloadAction");
	}
	
	public Meeting getResolution() {
		return (Meeting)get("resolution");
	}
	
	public Semaphore getProgressSemaphore() {
		return (Semaphore)get("ProgressSemaphore");
	}
	
	public AtomicBoolean getContinueDownloadFlag() {
		return (AtomicBoolean)get(CONTINUE_DOWNLOAD_FLAG_KEY);
	}
	
	public DownloadPathBuilder getDownloadFilename() {
		return (DownloadPathBuilder)get(DOWNLOAD_FILENAME_KEY);
	}

	public User getLoginUser() {
		return (User)get("loginUser");
	}	

	public MeetingTask getDownloadTarget() {
		return downloadTarget;
	}

	public void setDownloadTarget(MeetingTask downloadTarget) {
		this.downloadTarget = downloadTarget;
	}
	
	
}
