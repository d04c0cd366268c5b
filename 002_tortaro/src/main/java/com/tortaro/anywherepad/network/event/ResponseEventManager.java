/*
 * Relays response events from outgoing client connections to the listeners registered on it, so
 * network code can report each response to one object. A single listener field holds whatever
 * ResponseEventMulticaster builds. The add and remove methods replace that field, and every
 * process method passes its arguments on to it unchanged. While no listener is registered the
 * field is null and each event is dropped, not queued, so listeners must be added before the
 * responses they care about arrive.
 */
package com.tortaro.anywherepad.network.event;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implementing IResponseEventListener itself lets the manager be handed to any code that expects a
 * listener, and being final it cannot be subclassed to change the forwarding.
 */
public final class ResponseEventManager implements IResponseEventListener {
	
	/**
	 * The only listener reference, holding the result of the last ResponseEventMulticaster add or
	 * remove call; null means nothing is registered and every process method then returns without
	 * effect.
	 */
	private IResponseEventListener listener;

	/**
	 * A null argument returns at once, so the field is never passed to the multicaster with a null
	 * to remove; otherwise the multicaster's result becomes the new field value.
	 */
	public void removeResponseEventListener(IResponseEventListener listener) {
		if (listener == null) return;
		
		this.listener = ResponseEventMulticaster.remove(this.listener, listener);
	}

	/**
	 * Null is rejected before the multicaster sees it, so this method never puts a null listener
	 * into the chain; the returned value replaces the field, which is how a second or later
	 * listener joins.
	 */
	public void addResponseEventListener(IResponseEventListener listener) {
		if (listener == null) return;
		
		this.listener = ResponseEventMulticaster.add(this.listener, listener);
	}

	/**
	 * The null check followed by a direct call is the pattern every dispatch method here repeats;
	 * the meeting info object is forwarded as the same reference, not copied.
	 */
	public void processMeetingInfo(OutgoingClientConnection client, OwlPadServiceMeetingInfo meetingInfo) {
		if (listener != null)
			listener.processMeetingInfo(client, meetingInfo);
	}

	/**
	 * The three password events are separate calls, so a listener tells a password prompt, a
	 * failure and a success apart by which method it receives.
	 */
	public void processHostRequiresPassword(OutgoingClientConnection client) {
		if (listener != null)
			listener.processHostRequiresPassword(client);
	}

	public void processPasswordFailed(OutgoingClientConnection client) {
		if (listener != null)
			listener.processPasswordFailed(client);
	}

	public void processPasswordSuccess(OutgoingClientConnection client) {
		if (listener != null)
			listener.processPasswordSuccess(client);
	}

	public void processMeetingFileInfo(OutgoingClientConnection client, MeetingFileInfo fileInfo) {
		if (listener != null)
			listener.processMeetingFileInfo(client, fileInfo);
	}

	public void processQueuedForDownload(OutgoingClientConnection client) {
		if (listener != null)
			listener.processQueuedForDownload(client);
	}

	/**
	 * The size is a long and passes through untouched, so files larger than an int can hold are
	 * reported correctly by this layer.
	 */
	public void processFileData(OutgoingClientConnection client, long fileSize) {
		if (listener != null)
			listener.processFileData(client, fileSize);
	}

	public void processFileEnd(OutgoingClientConnection client) {
		if (listener != null)
			listener.processFileEnd(client);
	}

	public void processClientCannotJoin(OutgoingClientConnection client) {
		if (listener != null)
			listener.processClientCannotJoin(client);
	}

	public void processAttendeeInfoEnd(OutgoingClientConnection client) {
		if (listener != null)
			listener.processAttendeeInfoEnd(client);
	}

	public void processDisconnection(OutgoingClientConnection client) {
		if (listener != null)
			listener.processDisconnection(client);
	}

	public void processDownloadFailure(OutgoingClientConnection client) {
		if (listener != null)
			listener.processDownloadFailure(client);
	}

	public void processDeltaVersion(OutgoingClientConnection client, int version) {
		if (listener != null)
			listener.processDeltaVersion(client, version);
	}

	/**
	 * The annotations arrive as a plain Object and are neither cast nor inspected here, so the
	 * sender and the listener must agree on the real type themselves.
	 */
	public void processDeltaAnnotations(OutgoingClientConnection client, Object deltaAnnotations) {
		if (listener != null)
			listener.processDeltaAnnotations(client, deltaAnnotations);
	}

	public void processViewerSyncCurrentPage(OutgoingClientConnection client, String deviceId) {
		if (listener != null)
			listener.processViewerSyncCurrentPage(client, deviceId);
	}

	/**
	 * The participant map is forwarded by reference, so any change a listener makes to it is
	 * visible to whoever built it.
	 */
	public void processMeetingParticipants(OutgoingClientConnection client, Map<String, MeetingParticipantInfo> participantMap) {
		if (listener != null)
			listener.processMeetingParticipants(client, participantMap);
	}

	public void processSpeakerAssigned(OutgoingClientConnection client, String device, int pageIndex) {
		if (listener != null)
			listener.processSpeakerAssigned(client, device, pageIndex);
	}

	public void processNoSpeakerAssigned(OutgoingClientConnection client) {
		if (listener != null)
			listener.processNoSpeakerAssigned(client);
	}

	public void processHostEndMeeting(OutgoingClientConnection client) {
		if (listener != null)
			listener.processHostEndMeeting(client);
	}

	public void processSpeakerDisconnected(OutgoingClientConnection client) {
		if (listener != null)
			listener.processSpeakerDisconnected(client);
	}

	public void processSpeakerClear(OutgoingClientConnection client) {
		if (listener != null)
			listener.processSpeakerClear(client);
	}

	/**
	 * The target device is an int here, whereas other device arguments in this class are Strings;
	 * a listener must treat it as given.
	 */
	public void processSpeakerPassControl(OutgoingClientConnection client, int toDevice) {
		if (listener != null)
			listener.processSpeakerPassControl(client, toDevice);
	}

	public void processSpeakerChangedView(OutgoingClientConnection client) {
		if (listener != null)
			listener.processSpeakerChangedView(client);
	}

	public void processViewerCancelSpeakershipRequest(OutgoingClientConnection client, String deviceId) {
		if (listener != null)
			listener.processViewerCancelSpeakershipRequest(client, deviceId);
	}

	public void processViewerSpeakershipRequest(OutgoingClientConnection client, String deviceId) {
		if (listener != null)
			listener.processViewerSpeakershipRequest(client, deviceId);
	}

	public void processSpeakerRejectRequest(OutgoingClientConnection client) {
		if (listener != null)
			listener.processSpeakerRejectRequest(client);
	}

	public void processJumpToPage(OutgoingClientConnection client, int pageNo) {
		if (listener != null)
			listener.processJumpToPage(client, pageNo);
	}

	public void processPrevPage(OutgoingClientConnection client, int currentPage) {
		if (listener != null)
			listener.processPrevPage(client, currentPage);
	}

	public void processNextPage(OutgoingClientConnection client, int currentPage) {
		if (listener != null)
			listener.processNextPage(client, currentPage);
	}

	public void processJumpToMeetingCoverIndex(OutgoingClientConnection client, int index) {
		if (listener != null)
			listener.processJumpToMeetingCoverIndex(client, index);
	}

	/**
	 * Seven values are forwarded in the same order as declared; several are Strings, so swapping
	 * two of them in this call would still compile and would silently give the listener the wrong
	 * values.
	 */
	public void processShareFocusRequest(OutgoingClientConnection client, boolean isViewing,
			String deviceIdentifier, String deviceName, int pageNumber, String frameBounds, String fileName) {
		if (listener != null)
			listener.processShareFocusRequest(client, isViewing, deviceIdentifier, deviceName, pageNumber, frameBounds, fileName);
	}

	public void processLaserPointer(OutgoingClientConnection client, LaserPoint laserPoint) {
		if (listener != null)
			listener.processLaserPointer(client, laserPoint);
	}

	public void processLinkToSpeaker(OutgoingClientConnection client, List<LinkInfo> viewerInfos) {
		if (listener != null)
			listener.processLinkToSpeaker(client, viewerInfos);
	}
	
    public void processShowAuthorNames(OutgoingClientConnection client, boolean showAuthor) {
    	if (listener != null)
    		listener.processShowAuthorNames(client, showAuthor);
    }
    
    public void processShowPreviousAnnotations(OutgoingClientConnection client, boolean showPrevious) {
    	if (listener != null)
    		listener.processShowPreviousAnnotations(client, showPrevious);
	}

	/**
	 * Fifteen arguments are passed straight through; authorId is a boxed Long and is never unboxed
	 * here, so a null value reaches the listener without error, and postItDate is passed as the
	 * same Date reference.
	 */
	public void processHighlight(OutgoingClientConnection client, String id, ArrayList<String> highlightFrame, boolean hasPostIt, String note, int hex, String author, Long authorId, int pageNo, Date postItDate, String meetingInstanceId, boolean hasPostItTask, String focusId, int focusType, int focusBizFormId) {
		if (listener != null)
			listener.processHighlight(client, id, highlightFrame, hasPostIt, note, hex, author, authorId, pageNo, postItDate, meetingInstanceId, hasPostItTask, focusId, focusType, focusBizFormId);
	}

	public void processRemoveHighlight(OutgoingClientConnection client, String id, int pageNo) {
		if (listener != null)
			listener.processRemoveHighlight(client, id, pageNo);
	}

	public void processChangeHighlightColor(OutgoingClientConnection client, String id, int pageNo, int hex) {
		if (listener != null)
			listener.processChangeHighlightColor(client, id, pageNo, hex);
	}

	/**
	 * hasTask is a boxed Boolean and stays boxed, so null is forwarded as is; the parameters match
	 * processPostItRealtime, and only the method called tells the listener which event it is.
	 */
	public void processAddPostIt(OutgoingClientConnection client, String id, int pageNo, String note, Date postItDate, Boolean hasTask) {
		if (listener != null)
			listener.processAddPostIt(client, id, pageNo, note, postItDate, hasTask);
	}

	public void processPostItRealtime(OutgoingClientConnection client, String id, int pageNo, String note, Date postItDate, Boolean hasTask) {
		if (listener != null)
			listener.processPostItRealtime(client, id, pageNo, note, postItDate, hasTask);
	}

	public void processPostItStart(OutgoingClientConnection client, String deviceId, int pageNo) {
		if (listener != null)
			listener.processPostItStart(client, deviceId, pageNo);
	}

	public void processPostItStop(OutgoingClientConnection client, int pageNo) {
		if (listener != null)
			listener.processPostItStop(client, pageNo);
	}

	/**
	 * The author id is a String here but a Long in the highlight and drawing events, so listeners
	 * cannot assume one id type across events.
	 */
	public void processPostItNext(OutgoingClientConnection client, String authorId, int pageNo) {
		if (listener != null)
			listener.processPostItNext(client, authorId, pageNo);
	}

	public void processPostItPrev(OutgoingClientConnection client, String authorId, int pageNo) {
		if (listener != null)
			listener.processPostItPrev(client, authorId, pageNo);
	}

	public void processPostItPoof(OutgoingClientConnection client) {
		if (listener != null)
			listener.processPostItPoof(client);
	}

	/**
	 * Ten arguments go through unchanged; the list matches processFreehand except that it carries
	 * no colour value, and the points list is the caller's own object.
	 */
	public void processEraser(OutgoingClientConnection client, String note, ArrayList<String> points, int pageNo, String userName, Long userId, String userKey, String userType, String annotationId, Date postItDate) {
		if (listener != null)
			listener.processEraser(client, note, points, pageNo, userName, userId, userKey, userType, annotationId, postItDate);
	}

	/**
	 * hex sits between points and pageNo, both ints beside it, so reordering would compile; keep
	 * the order identical to the interface method.
	 */
	public void processFreehand(OutgoingClientConnection client, String note, ArrayList<String> points, int hex, int pageNo, String userName, Long userId, String userKey, String userType, String annotationId, Date postItDate) {
		if (listener != null)
			listener.processFreehand(client, note, points, hex, pageNo, userName, userId, userKey, userType, annotationId, postItDate);
	}

	/**
	 * A single point string with colour and page, as opposed to the list of points that
	 * processFreehand carries.
	 */
	public void processFreehandTemp(OutgoingClientConnection client, String point, int hex, int pageNo) {
		if (listener != null)
			listener.processFreehandTemp(client, point, hex, pageNo);
	}

	public void processFreehandRemove(OutgoingClientConnection client, String authorId, String annotatedPFileCheckSum) {
		if (listener != null)
			listener.processFreehandRemove(client, authorId, annotatedPFileCheckSum);
	}

	public void processColor(OutgoingClientConnection client, int color) {
		if (listener != null)
			listener.processColor(client, color);
	}

	public void processUndo(OutgoingClientConnection client, int pageNo) {
		if (listener != null)
			listener.processUndo(client, pageNo);
	}

	/**
	 * Like the delta annotations, the thumbnail data is an untyped Object forwarded without any
	 * check.
	 */
	public void processFreehandThumbnail(OutgoingClientConnection client, Object dataSet) {
		if (listener != null)
			listener.processFreehandThumbnail(client, dataSet);
	}

	public void processRemoveAll(OutgoingClientConnection client, int pageNo) {
		if (listener != null)
			listener.processRemoveAll(client, pageNo);
	}

	public void processForcePassControl(OutgoingClientConnection client, String deviceIdentifier) {
		if (listener != null)
			listener.processForcePassControl(client, deviceIdentifier);
	}

	public void processForcePassControlDenied(OutgoingClientConnection client, String deviceIdentifier) {
		if (listener != null)
			listener.processForcePassControlDenied(client, deviceIdentifier);
	}

	/**
	 * Thirteen arguments including three Object-valued maps, all forwarded by reference; hasError
	 * and errMsg travel together and the listener decides how to use them.
	 */
	public void processBroadcastAddFile(OutgoingClientConnection client, String localId, boolean hasError, boolean mfileReadyForDownload, String seqNo, String fileName, String src, String presenterName, String errMsg, Map<String, Object> agendaMap, Map<String, Object> mFileMap, Map<String, Object> fileMap, String fileId) {
		if (listener != null)
			listener.processBroadcastAddFile(client, localId, hasError, mfileReadyForDownload, seqNo, fileName, src, presenterName, errMsg, agendaMap, mFileMap, fileMap, fileId);
	}

	/**
	 * The last forwarding method; any new event added to IResponseEventListener needs a matching
	 * method here, in the same null-checked form, or this class will no longer compile.
	 */
	public void processUnablePassControl(OutgoingClientConnection client, String presenterName) {
		if (listener != null)
			listener.processUnablePassControl(client, presenterName);
	}
	
}
