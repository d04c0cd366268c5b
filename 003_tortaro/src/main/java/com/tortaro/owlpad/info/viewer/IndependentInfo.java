/*
 * Holds viewer state that depends on neither the file nor the mode: the request queue, annotation,
 * notice bar and transition modes, layout numbers, focus and laser info, the main, side and
 * picture-in-picture viewer info, speaker position and meeting connection flags. Each setter
 * stores the new value and then fires a viewer data event with a numeric code and the old and new
 * values. Sub-info objects are final and handed out by getters, so callers change them directly.
 * Cloning deep-copies the queue and sub-infos through their clone() methods and copies the
 * participant map into a new map.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.info.viewer.annot.PostItInfo;
import com.tortaro.owlpad.info.viewer.focus.LaserPointerInfo;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.page.PIPViewerInfo;
import com.tortaro.owlpad.info.viewer.viewer.MainViewerInfo;
import com.tortaro.owlpad.info.viewer.viewer.SideViewerInfo;
import com.tortaro.owlpad.request.viewer.ViewerRequestQueue;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.util.HashMap;
import java.util.Map;

public class IndependentInfo extends ViewerInfo implements Cloneable {
	
	/**
	 * Final, so the queue object stays the same for the life of this info and is only cloned for
	 * copies.
	 */
	private final ViewerRequestQueue requests;
	private AnnotationMode annotationMode;
	private NoticeBarMode noticeBarMode;
	private TransitionMode transitionMode;
	/**
	 * widestPageWidth and fitWidthZoomScale get no value in the public constructor, so they start
	 * at Java's default of zero until their setters run.
	 */
	private int widestPageWidth;
	private float fitWidthZoomScale;
	private boolean showingAuthorLabels;
	private boolean showingPreviousMeetingAnnotations;
	private boolean settingFocus;
	private final LaserPointerInfo laserPointerInfo;
	private final ShareFocusInfo focusStarInfo;
	private final MainViewerInfo mainViewerInfo;
	private final SideViewerInfo sideViewerInfo;
	private final PIPViewerInfo pipPageInfo;
	private int speakerPageNo;
	private String speakerDeviceId;
	/**
	 * Maps a string key to each participant; the setter replaces the whole map instead of editing
	 * it.
	 */
	private Map<String, MeetingParticipantInfo> participantList;
	private boolean connectedToMeeting;
	private boolean reconnectDialogVisible;
	private boolean deltaDialogVisible;
	private final PostItInfo postItInfo;

	public IndependentInfo(ViewerEventManager eventManager) {
		super(eventManager);
		this.requests = new ViewerRequestQueue();
		this.annotationMode = OwlPadUIConst.DEFAULT_ANNOTATION_MODE;
		this.noticeBarMode = NoticeBarMode.NONE;
		this.transitionMode = TransitionMode.NOT_IN_TRANSITION;
		this.laserPointerInfo = new LaserPointerInfo(eventManager);
		this.focusStarInfo = new ShareFocusInfo(eventManager);
		this.mainViewerInfo = new MainViewerInfo(eventManager);
		this.sideViewerInfo = new SideViewerInfo(eventManager);
		this.pipPageInfo = new PIPViewerInfo(eventManager);
		this.postItInfo = new PostItInfo(eventManager);
		this.participantList =  new HashMap<String, MeetingParticipantInfo>();
		// A new viewer starts as connected to the meeting, with the reconnect and delta dialogs
		// hidden.
		this.connectedToMeeting = true;
		this.reconnectDialogVisible = false;
		this.deltaDialogVisible = false;
		this.settingFocus=false;
	}
	
	private IndependentInfo(IndependentInfo independentInfo) {
		// Copies get a null event manager from the superclass constructor; enums, numbers, flags
		// and strings are copied by value or reference.
		super(null);
		this.requests = independentInfo.requests.clone();
		this.annotationMode = independentInfo.annotationMode;
		this.noticeBarMode = independentInfo.noticeBarMode;
		this.transitionMode = independentInfo.transitionMode;
		this.widestPageWidth = independentInfo.widestPageWidth;
		this.fitWidthZoomScale = independentInfo.fitWidthZoomScale;
		this.showingAuthorLabels = independentInfo.showingAuthorLabels;
		this.settingFocus=independentInfo.settingFocus;
		this.laserPointerInfo = independentInfo.laserPointerInfo.clone();
		this.focusStarInfo = independentInfo.focusStarInfo.clone();
		this.mainViewerInfo = independentInfo.mainViewerInfo.clone();
		this.sideViewerInfo = independentInfo.sideViewerInfo.clone();
		this.pipPageInfo = independentInfo.pipPageInfo.clone();
		this.postItInfo = independentInfo.postItInfo.clone();
		this.speakerPageNo = independentInfo.speakerPageNo;
		this.speakerDeviceId = independentInfo.speakerDeviceId;
		// New map with the same entries, so adding or removing participants in the copy leaves the
		// source map unchanged; the participant objects are shared.
		this.participantList = new HashMap<String, MeetingParticipantInfo>(independentInfo.participantList);
		this.connectedToMeeting = independentInfo.connectedToMeeting;
		this.reconnectDialogVisible = independentInfo.reconnectDialogVisible;
	}

	public ViewerRequestQueue getRequests() {
		return requests;
	}

	public AnnotationMode getAnnotationMode() {
		return annotationMode;
	}

	public void setAnnotationMode(AnnotationMode annotationMode) {
		AnnotationMode old = this.annotationMode;
		this.annotationMode = annotationMode;
		// The new value is stored before the check, so this call throws a NullPointerException if
		// the argument is null. Unlike the other setters here, no event fires when the mode is
		// unchanged.
		if(this.annotationMode.equals(old)) {
			return;
		}
		// Event code 401 carries the previous and new annotation modes to listeners.
		fireViewerDataEvent(401, old, this.annotationMode);
	}

	public NoticeBarMode getNoticeBarMode() {
		return noticeBarMode;
	}

	public void setNoticeBarMode(NoticeBarMode noticeBarMode) {
		NoticeBarMode old = this.noticeBarMode;
		this.noticeBarMode = noticeBarMode;
		// Fires code 402 on every call, even if the mode is unchanged.
		fireViewerDataEvent(402, old, this.noticeBarMode);
	}
	
	public TransitionMode getTransitionMode() {
		return transitionMode;
	}
	
	public void setTransitionMode(TransitionMode transitionMode) {
		TransitionMode old = this.transitionMode;
		this.transitionMode = transitionMode;
		fireViewerDataEvent(403, old, this.transitionMode);
	}
	
	public int getWidestPageWidth() {
		return widestPageWidth;
	}
	
	public void setWidestPageWidth(int width) {
		int old = this.widestPageWidth;
		this.widestPageWidth = width;
		fireViewerDataEvent(404, old, this.widestPageWidth);
	}
	
	public float getFitWidthZoomScale() {
		return fitWidthZoomScale;
	}
	
	public void setFitWidthZoomScale(float zoomScale) {
		float old = this.fitWidthZoomScale;
		this.fitWidthZoomScale = zoomScale;
		fireViewerDataEvent(405, old, this.fitWidthZoomScale);
	}
	
	public boolean isShowingAuthorLabels() {
		return showingAuthorLabels;
	}
	
	public void setShowingAuthorLabels(boolean showingAuthorLabels) {
		boolean old = this.showingAuthorLabels;
		this.showingAuthorLabels = showingAuthorLabels;
		fireViewerDataEvent(406, old, this.showingAuthorLabels);
	}
	
	public boolean isShowingPreviousMeetingAnnotations() {
		return showingPreviousMeetingAnnotations;
	}

	public void setShowingPreviousMeetingAnnotations(boolean showingPreviousMeetingAnnotations) {
		boolean old = this.showingPreviousMeetingAnnotations;
		this.showingPreviousMeetingAnnotations = showingPreviousMeetingAnnotations;
		// Event code 421 is used for this flag.
		fireViewerDataEvent(421, old, this.showingPreviousMeetingAnnotations);
	}

	public boolean isSettingFocus() {
		return settingFocus;
	}

	public void setSettingFocus(boolean settingFocus) {
		boolean old = this.settingFocus;
		this.settingFocus = settingFocus;
		// Fires code 407 on every call with the old and new focus flags.
		fireViewerDataEvent(407, old, this.settingFocus);
	}

	public LaserPointerInfo getLaserPointerInfo() {
		return laserPointerInfo;
	}
	
	public ShareFocusInfo getFocusStarInfo() {
		return focusStarInfo;
	}

	/**
	 * The return type is written in full because the simple name ViewerInfo here refers to this
	 * class's own superclass in this package.
	 */
	public com.tortaro.owlpad.info.viewer.viewer.ViewerInfo getMainViewerInfo() {
		return mainViewerInfo;
	}

	public com.tortaro.owlpad.info.viewer.viewer.ViewerInfo getSideViewerInfo() {
		return sideViewerInfo;
	}

	public PIPViewerInfo getPIPViewerInfo() {
		return pipPageInfo;
	}
	
	public int getSpeakerPageNo() {
		return speakerPageNo;
	}
	
	public void setSpeakerPageNo(int speakerPageNo) {
		int old = this.speakerPageNo;
		this.speakerPageNo = speakerPageNo;
		// Event code 419 is fired even if the page number is unchanged.
		fireViewerDataEvent(419, old, this.speakerPageNo);
	}
	
	/**
	 * The getter and setter synchronize on this object; the setter fires its event while still
	 * holding the lock.
	 */
	public synchronized String getSpeakerDeviceId() {
		return speakerDeviceId;
	}

	public synchronized void setSpeakerDeviceId(String speakerDeviceId) {
		String old = this.speakerDeviceId;
		this.speakerDeviceId = speakerDeviceId;
		fireViewerDataEvent(415, old, this.speakerDeviceId);
	}
	
	public Map<String, MeetingParticipantInfo> getParticipantList() {
		return participantList;
	}
	
	/**
	 * The caller's map is stored as given, not copied, so later changes the caller makes to that
	 * map show up here.
	 */
	public void setParticipantList(Map<String, MeetingParticipantInfo> participantList) {
		Map<String, MeetingParticipantInfo> old = this.participantList;
		this.participantList = participantList;
		// Listeners receive the old and new map objects, not a list of the entries that changed.
		fireViewerDataEvent(416, old, this.participantList);
	}
	
	public boolean isConnectedToMeeting() {
		return connectedToMeeting;
	}

	public void setConnectedToMeeting(boolean connectedToMeeting) {
		boolean old = this.connectedToMeeting;
		this.connectedToMeeting = connectedToMeeting;
		fireViewerDataEvent(417, old, this.connectedToMeeting);
	}
	
	public boolean isReconnectDialogVisible() {
		return reconnectDialogVisible;
	}
	
	public void setReconnectDialogVisible(boolean reconnectDialogVisible) {
		boolean old = this.reconnectDialogVisible;
		this.reconnectDialogVisible = reconnectDialogVisible;
		fireViewerDataEvent(418, old, this.reconnectDialogVisible);
	}
	
	public void setDeltaDialogVisible(boolean deltaDialogVisible) {
		boolean old = this.deltaDialogVisible;
		this.deltaDialogVisible = deltaDialogVisible;
		// Event code 420; the getter for this flag follows the setter.
		fireViewerDataEvent(420, old, this.deltaDialogVisible);
	}
	
	public boolean isDeltaDialogVisible() {
		return deltaDialogVisible;
	}
	
	public PostItInfo getPostItInfo(){
		return postItInfo;
	}

	@Override
	public IndependentInfo clone() {
		return new IndependentInfo(this);
	}
}
