package com.tortaro.owlpad.info.viewer;

import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.anywherepad.network.model.LaserPointerInfoList;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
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

/**
 * This class represents viewer information that are consistent across different viewer modes, namely the
 * settings and toggle states that do not change when the viewer mode is switched.
 * 
 * <h2>Event Reporting</h2>
 * 
 * This is a mutable class. Most mutator methods will fire a viewer data event after mutating the class.
 */
public class IndependentInfo extends ViewerInfo implements Cloneable {
    /*
     * Viewer shared states.
     */

    /** Queue of pending viewer requests. */
    private final ViewerRequestQueue requests;

    /**
     * Starts at OwlPadUIConst.DEFAULT_ANNOTATION_MODE; setAnnotationMode calls equals on the new
     * value, so it must never be set to null.
     */
    private AnnotationMode annotationMode;
    private NoticeBarMode noticeBarMode;
    private TransitionMode transitionMode;
    /**
     * Not event-reporting: setWidestPageWidth stores the value without firing, unlike the other
     * setters.
     */
    private int widestPageWidth;
    private float fitWidthZoomScale;
    private boolean showingAuthorLabels;
    /**
     * Not copied by the copy constructor, so a clone always starts with false here.
     */
    private boolean showingPreviousMeetingAnnotations;
    private boolean settingFocus;

    // Laser pointer
    private final LaserPointerInfoList laserPointerInfoList;
    private final PIPViewerInfo pipPageInfo;

    // Share focus
    private final ShareFocusInfo focusStarInfo;

    // Viewers
    private final MainViewerInfo mainViewerInfo;
    private final SideViewerInfo sideViewerInfo;

    /**
     * Defaults to 0 until setSpeakerPageNo is called.
     */
    private int speakerPageNo;
    private String speakerDeviceId;

    /**
     * Keyed by string; the copy constructor takes a shallow copy, so clones share the
     * MeetingParticipantInfo values but not the map.
     */
    private Map<String, MeetingParticipantInfo> participantList;

    private boolean connectedToMeeting;

    private boolean reconnectDialogVisible;

    /**
     * Not copied by the copy constructor, so a clone always reports the delta dialog as hidden.
     */
    private boolean deltaDialogVisible;

    /**
     * Shared by reference with clones, so entries added through a clone's getPostItInfo also
     * appear in the original.
     */
    private final Map<String, PostItInfo> postItInfo; // Maps PostItHighlight ID -> post-it info.
    
    /**
     * Starts true while noticeBarMode starts NONE; the two only agree once setFollowing has run.
     * Copied to clones along with the notice bar mode.
     */
    private boolean isFollowing; // true if the device is following the speaker

    /**
     * Changes to this flag fire no event, and clones always read false.
     */
    private boolean isNavLocked; // true if navigation is locked

    /**
     * Default constructor.
     * 
     * @param eventManager The event manager for firing the event.
     */
    public IndependentInfo(final ViewerEventManager eventManager) {
        super(eventManager);

        this.requests = new ViewerRequestQueue();

        this.annotationMode = OwlPadUIConst.DEFAULT_ANNOTATION_MODE;

        this.noticeBarMode = NoticeBarMode.NONE;

        this.transitionMode = TransitionMode.NOT_IN_TRANSITION;

        // Each child info gets the same event manager so their own mutations report through it.
        this.laserPointerInfoList = new LaserPointerInfoList(eventManager);
        this.pipPageInfo = new PIPViewerInfo(eventManager);

        this.focusStarInfo = new ShareFocusInfo(eventManager);

        this.mainViewerInfo = new MainViewerInfo(eventManager);
        this.sideViewerInfo = new SideViewerInfo(eventManager);

        this.postItInfo = new HashMap<String, PostItInfo>();

        this.participantList = new HashMap<String, MeetingParticipantInfo>();

        // Starts as connected, so the reconnect dialog is not implied until
        // setConnectedToMeeting(false) is called.
        this.connectedToMeeting = true;

        this.reconnectDialogVisible = false;

        this.deltaDialogVisible = false;

        this.settingFocus = false;
        
        this.isFollowing = true;

        this.isNavLocked = false;
    }

    /**
     * Copy constructor for producing a copy for snapshotting, without an event manager so that no
     * listeners have to be tracked. The post-it info map is shared with the original.
     * 
     * @param info
     *            The viewer independent info object to be cloned.
     */
    private IndependentInfo(final IndependentInfo info) {
        // A null manager makes fireViewerDataEvent return early, so setters on a clone mutate
        // silently.
        super(null); // Does not require an event manager since it will not be firing events.

        // Deep-copied so queueing requests on the snapshot does not alter the live queue.
        this.requests = info.requests.clone();

        this.annotationMode = info.annotationMode;

        this.noticeBarMode = info.noticeBarMode;

        this.transitionMode = info.transitionMode;

        this.widestPageWidth = info.widestPageWidth;

        this.fitWidthZoomScale = info.fitWidthZoomScale;

        this.showingAuthorLabels = info.showingAuthorLabels;

        this.settingFocus = info.settingFocus;

        // Laser pointer
        this.laserPointerInfoList = info.laserPointerInfoList.clone();
        this.pipPageInfo = info.pipPageInfo.clone();

        // Share focus
        this.focusStarInfo = info.focusStarInfo.clone();

        // Viewers
        this.mainViewerInfo = info.mainViewerInfo.clone();
        this.sideViewerInfo = info.sideViewerInfo.clone();

        // Intentionally not copied; see the field note about sharing.
        this.postItInfo = info.postItInfo;

        this.speakerPageNo = info.speakerPageNo;
        this.speakerDeviceId = info.speakerDeviceId;

        this.participantList = new HashMap<String, MeetingParticipantInfo>(info.participantList);

        this.connectedToMeeting = info.connectedToMeeting;

        this.reconnectDialogVisible = info.reconnectDialogVisible;

        this.isFollowing = info.isFollowing;
    }

    /**
     * @return The viewer requests.
     */
    public ViewerRequestQueue getRequests() {
        return this.requests;
    }

    /**
     * @return The annotation mode.
     */
    public AnnotationMode getAnnotationMode() {
        return this.annotationMode;
    }

    /**
     * @param annotationMode
     *            The new annotation mode.
     */
    public void setAnnotationMode(final AnnotationMode annotationMode) {
        AnnotationMode old = this.annotationMode;
        this.annotationMode = annotationMode;
        // Only this setter skips firing when the value is unchanged; the others fire even when old
        // equals new.
        if (this.annotationMode.equals(old)) {
            return;
        }

        // ANNOTATION_MODE_CHANGE: listeners get the previous and new mode.
        fireViewerDataEvent(ViewerDataEvent.ANNOTATION_MODE_CHANGE, old, this.annotationMode);
    }

    /**
     * @return The notice bar mode.
     */
    public NoticeBarMode getNoticeBarMode() {
        return this.noticeBarMode;
    }

    /**
     * @param noticeBarMode
     *            The new notice bar mode.
     */
    public void setNoticeBarMode(final NoticeBarMode noticeBarMode) {
        NoticeBarMode old = this.noticeBarMode;
        this.noticeBarMode = noticeBarMode;
        // Fires even if the mode did not change, so setFollowing always notifies listeners.
        fireViewerDataEvent(ViewerDataEvent.NOTICE_BAR_MODE_CHANGE, old, this.noticeBarMode);
    }

    /**
     * @return The current in-transition state if any, {@link TransitionMode#NOT_IN_TRANSITION} otherwise.
     */
    public TransitionMode getTransitionMode() {
        return this.transitionMode;
    }

    /**
     * @param transitionMode
     *            The new in-transition state.
     */
    public void setTransitionMode(final TransitionMode transitionMode) {
        TransitionMode old = this.transitionMode;
        this.transitionMode = transitionMode;
        fireViewerDataEvent(ViewerDataEvent.TRANSITION_MODE_CHANGE, old, this.transitionMode);
    }

    /**
     * @return The width of the widest page in the document.
     */
    public int getWidestPageWidth() {
        return this.widestPageWidth;
    }

    /**
     * @param widestPageWidth
     *            The new widest page width in the document.
     */
    public void setWidestPageWidth(final int widestPageWidth) {
        this.widestPageWidth = widestPageWidth;
    }

    /**
     * @return The zoom scale used in "fit width" mode.
     */
    public float getFitWidthZoomScale() {
        return this.fitWidthZoomScale;
    }

    /**
     * @param fitWidthZoomScale
     *            The new zoom scale for the "fit width" mode.
     */
    public void setFitWidthZoomScale(final float fitWidthZoomScale) {
        float old = this.fitWidthZoomScale;
        this.fitWidthZoomScale = fitWidthZoomScale;
        // Float values are boxed to Float for the event's old and new arguments.
        fireViewerDataEvent(ViewerDataEvent.FIT_WIDTH_ZOOM_SCALE_CHANGE, old, this.fitWidthZoomScale);
    }

    /**
     * @return Whether to show the author labels on annotations.
     */
    public boolean isShowingAuthorLabels() {
        return this.showingAuthorLabels;
    }

    /**
     * @param showingAuthorLabels
     *            The new "show author labels" state.
     */
    public void setShowingAuthorLabels(final boolean showingAuthorLabels) {
        boolean old = this.showingAuthorLabels;
        this.showingAuthorLabels = showingAuthorLabels;
        fireViewerDataEvent(ViewerDataEvent.SHOWING_AUTHOR_LABELS_CHANGE, old,
                this.showingAuthorLabels);
    }

    public boolean isShowingPreviousMeetingAnnotations() {
        return this.showingPreviousMeetingAnnotations;
    }

    public void setShowingPreviousMeetingAnnotations(
            final boolean showingPreviousMeetingAnnotations) {
        final boolean old = this.showingPreviousMeetingAnnotations;
        this.showingPreviousMeetingAnnotations = showingPreviousMeetingAnnotations;
        // SHOWING_PREV_MEETING_ANNOT_CHANGE fires with the old and new booleans.
        fireViewerDataEvent(
                ViewerDataEvent.SHOWING_PREV_MEETING_ANNOT_CHANGE, old,
                this.showingPreviousMeetingAnnotations);
    }

    /**
     * @return <tt>true</tt> if currently setting share focus.
     */
    public boolean isSettingFocus() {
        return this.settingFocus;
    }

    /**
     * @param settingFocus
     *            The new setting focus state.
     */
    public void setSettingFocus(final boolean settingFocus) {
        boolean old = this.settingFocus;
        this.settingFocus = settingFocus;
        fireViewerDataEvent(ViewerDataEvent.SETTING_FOCUS_CHANGE, old, this.settingFocus);
    }

    /**
     * @param laserPoint
     *            Get laser pointer info of this point.
     * @return The laser pointer info for the given laser point.
     */
    public LaserPointerInfo getLaserPointerInfo(final LaserPoint laserPoint) {
        return this.laserPointerInfoList.getLaserPoint(laserPoint);
    }

    /**
     * @param deviceId
     *            Get laser pointer info of this device ID.
     * @return The laser pointer info for the given device ID.
     */
    public LaserPointerInfo getLaserPointerInfo(final String deviceId) {
        return this.laserPointerInfoList.getLaserPoint(deviceId);
    }

    /**
     * @return The laser pointer info list.
     */
    public LaserPointerInfoList getLaserPointers() {
        return this.laserPointerInfoList;
    }

    /**
     * @return The object holding share focus information.
     */
    public ShareFocusInfo getFocusStarInfo() {
        return this.focusStarInfo;
    }

    /**
     * @return The main viewer information.
     */
    public com.tortaro.owlpad.info.viewer.viewer.ViewerInfo getMainViewerInfo() {
        // Returned as the viewer package's ViewerInfo type, not the base class in this package, so
        // callers see only that interface.
        return this.mainViewerInfo;
    }

    /**
     * @return The side viewer information.
     */
    public com.tortaro.owlpad.info.viewer.viewer.ViewerInfo getSideViewerInfo() {
        return this.sideViewerInfo;
    }

    /**
     * @return The speaker page number.
     */
    /** The picture-in-picture viewer's state. */
    public PIPViewerInfo getPIPViewerInfo() {
        return pipPageInfo;
    }

    public int getSpeakerPageNo() {
        return this.speakerPageNo;
    }

    /**
     * @param speakerPageNo
     *            The new speaker page number.
     */
    public void setSpeakerPageNo(final int speakerPageNo) {
        int old = this.speakerPageNo;
        this.speakerPageNo = speakerPageNo;
        fireViewerDataEvent(ViewerDataEvent.SPEAKER_PAGE_NO_CHANGE, old, this.speakerPageNo);
    }

    /**
     * @return The speaker device ID.
     */
    public synchronized String getSpeakerDeviceId() {
        // Synchronized with the setter so the device ID is read and written under this object's
        // lock; other fields are not guarded.
        return this.speakerDeviceId;
    }

    /**
     * @param speakerDeviceId
     *            The new speaker device ID.
     */
    public synchronized void setSpeakerDeviceId(final String speakerDeviceId) {
        String old = this.speakerDeviceId;
        this.speakerDeviceId = speakerDeviceId;
        fireViewerDataEvent(ViewerDataEvent.SPEAKER_CHANGE, old, this.speakerDeviceId);
    }

    /**
     * Gets the latest received list of participants, if any.
     * 
     * @return The information on the last received participant list.
     */
    public Map<String, MeetingParticipantInfo> getParticipantList() {
        // Returns the live map; changes made through it fire no event.
        return this.participantList;
    }

    /**
     * @param participantList
     *            The new participant list.
     */
    public void setParticipantList(final Map<String, MeetingParticipantInfo> participantList) {
        Map<String, MeetingParticipantInfo> old = this.participantList;
        // Stores the caller's map as is, without copying; a null argument is kept and a later
        // clone would fail on it.
        this.participantList = participantList;
        fireViewerDataEvent(ViewerDataEvent.PARTICIPANT_LIST_CHANGE, old,
                this.participantList);
    }

    /**
     * @return <tt>true</tt> if the device is currently connected to a meeting.
     */
    public boolean isConnectedToMeeting() {
        return this.connectedToMeeting;
    }

    /**
     * @param connectedToMeeting
     *            The new "connected to meeting" state.
     */
    public void setConnectedToMeeting(final boolean connectedToMeeting) {
        boolean old = this.connectedToMeeting;
        this.connectedToMeeting = connectedToMeeting;
        fireViewerDataEvent(ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE, old,
                this.connectedToMeeting);
    }

    /**
     * @return <tt>true</tt> if the re-join (after disconnect) meeting dialog is visible.
     */
    public boolean isReconnectDialogVisible() {
        return reconnectDialogVisible;
    }

    /**
     * @param reconnectDialogVisible
     *            Set the visibility of the re-join (after disconnect) meeting dialog.
     */
    public void setReconnectDialogVisible(final boolean reconnectDialogVisible) {
        boolean old = this.reconnectDialogVisible;
        this.reconnectDialogVisible = reconnectDialogVisible;
        fireViewerDataEvent(ViewerDataEvent.RECONNECT_DIALOG_VISIBILITY_CHANGE, old,
                this.reconnectDialogVisible);
    }

    /**
     * Sets the visibility of the delta dialog.
     */
    public void setDeltaDialogVisible(final boolean deltaDialogVisible) {
        final boolean old = this.deltaDialogVisible;
        this.deltaDialogVisible = deltaDialogVisible;
        fireViewerDataEvent(ViewerDataEvent.DELTA_DIALOG_VISIBILITY_CHANGE, old,
                this.deltaDialogVisible);
    }

    /**
     * @return <tt>true</tt> if the delta dialog is visible.
     */
    public boolean isDeltaDialogVisible() {
        return deltaDialogVisible;
    }

    /**
     * @param uuid
     *            The ID of the post-it highlight.
     * @return The post-it info for the given highlight ID, created if not yet present.
     */
    public PostItInfo getPostItInfo(final String uuid) {
        // Lazily creates and caches an entry, so asking for an unknown ID always returns a
        // non-null, event-reporting PostItInfo.
        PostItInfo info = postItInfo.get(uuid);

        if (info == null) {
            // Uses this instance's event manager, which is null on a clone, so post-its made from
            // a snapshot never fire events.
            info = new PostItInfo(eventManager);
            postItInfo.put(uuid, info);
        }

        return info;
    }

    /**
     * @return <tt>true</tt> if the device is following the speaker's page, <tt>false</tt> otherwise.
     */
    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Sets the following state and updates the notice bar mode accordingly.
     * 
     * @param isFollowing
     *            The new following state
     */
    public void setFollowing(final boolean isFollowing) {
        this.isFollowing = isFollowing;
        // Fires the notice bar event (NOTICE_BAR_MODE_CHANGE) rather than a separate following event; listeners
        // watching following state must listen for that.
        setNoticeBarMode(isFollowing ? NoticeBarMode.FOLLOWING : NoticeBarMode.NOT_FOLLOWING);
    }

    public boolean isNavLocked() {
        return isNavLocked;
    }

    public void setNavLocked(boolean isNavLocked) {
        // Plain assignment with no event, unlike most setters here.
        this.isNavLocked = isNavLocked;
    }

    /*
     * Overriding methods.
     */

    @Override
    public IndependentInfo clone() {
        return new IndependentInfo(this);
    }
}
