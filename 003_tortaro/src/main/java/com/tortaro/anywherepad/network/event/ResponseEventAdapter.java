/*
 * Implements every callback of IResponseEventListener with an empty body, so a subclass overrides
 * only the events it cares about and every other event is ignored. The class holds no state.
 * Calling any of its methods directly does nothing and returns nothing. In several overrides the
 * parameter names differ from the interface, sometimes swapping meaning (a pageNo where the
 * interface says color). Arguments still arrive in interface order, so a subclass should read the
 * interface declaration to know what each position holds.
 */
package com.tortaro.anywherepad.network.event;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ResponseEventAdapter implements IResponseEventListener {

	/**
	 * All bodies below are intentionally empty; an unhandled event simply falls through here when
	 * a subclass does not override it.
	 */
	@Override
	public void processMeetingInfo(OutgoingClientConnection clientConnection, OwlPadServiceMeetingInfo meetingInfo) {
		
	}

	@Override
	public void processHostRequiresPassword(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processPasswordFailed(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processPasswordSuccess(OutgoingClientConnection clientConnection) {
		
	}
	
	@Override
	public void processMeetingFileInfo(OutgoingClientConnection clientConnection, MeetingFileInfo meetingFileInfo) {

	}

	@Override
	public void processQueuedForDownload(OutgoingClientConnection clientConnection) {

	}

	/**
	 * The long fileSize keeps its full range when a subclass overrides this; no narrowing happens
	 * on the way in.
	 */
	@Override
	public void processFileData(OutgoingClientConnection clientConnection, long fileSize) {

	}

	@Override
	public void processFileEnd(OutgoingClientConnection clientConnection) {

	}

	@Override
	public void processAttendeeInfoEnd(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processDisconnection(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processDownloadFailure(OutgoingClientConnection clientConnection) {
		
	}


	@Override
	public void processDeltaVersion(OutgoingClientConnection clientConnection, int annotationVersion) {
		
	}



	/**
	 * A subclass overriding this receives an untyped Object and must check its runtime type before
	 * casting.
	 */
	@Override
	public void processDeltaAnnotations(OutgoingClientConnection clientConnection, Object deltaAnnotation) {
		
	}

	@Override
	public void processViewerSyncCurrentPage(OutgoingClientConnection clientConnection, String message) {
		
	}

	@Override
	public void processMeetingParticipants(OutgoingClientConnection clientConnection, Map<String, MeetingParticipantInfo> participantlist) {
		
	}

	@Override
	public void processSpeakerAssigned(OutgoingClientConnection clientConnection, String deviceId, int pageNo) {
		
	}

	@Override
	public void processNoSpeakerAssigned(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processHostEndMeeting(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processSpeakerDisconnected(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processSpeakerClear(OutgoingClientConnection clientConnection) {
	}

	@Override
	public void processSpeakerPassControl(OutgoingClientConnection clientConnection, int pageNo) {
	}
	
	@Override
	public void processSpeakerChangedView(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processViewerCancelSpeakershipRequest(OutgoingClientConnection clientConnection, String message) {
		
	}

	@Override
	public void processViewerSpeakershipRequest(OutgoingClientConnection clientConnection, String message) {
		
	}

	@Override
	public void processSpeakerRejectRequest(OutgoingClientConnection clientConnection) {
		
	}

	@Override
	public void processJumpToPage(OutgoingClientConnection clientConnection, int pageNo) {
		
	}

	@Override
	public void processPrevPage(OutgoingClientConnection clientConnection, int pageNo) {
		
	}

	@Override
	public void processNextPage(OutgoingClientConnection clientConnection, int pageNo) {
		
	}

	/**
	 * escapeText is only a local name; it receives the value the interface declares as
	 * graphicsType.
	 */
	@Override
	public void processShareFocusRequest(OutgoingClientConnection clientConnection, boolean active, String mode, String escapeText, int speakerPageNo, String leadSpeakerDeviceId, String leadSpeakerUserName) {
		
	}	
	
	/**
	 * absTotalScale here is absScale in the interface; the name differs, but the value and
	 * position are the same.
	 */
	@Override
	public void processLaserPointer(OutgoingClientConnection clientConnection, int speakerPageNo, double x, double y, double absTotalScale) {
		
	}

	@Override
	public void processLinkToSpeaker(OutgoingClientConnection clientConnection, List<LinkInfo> linkInfo) {
		
	}

	@Override
	public void processShowAuthorNames(
			OutgoingClientConnection owlpadOutgoingConnection,
			boolean showAuthorNames) {
		
	}

	@Override
	public void processShowPreviousAnnotations(
			OutgoingClientConnection owlpadOutgoingConnection,
			boolean showPreviousAnnotations) {
		
	}

	
	
	/**
	 * These parameter names differ from the interface's. In order: hlId is clientId, rectList is
	 * highlightRectangles, highlightOnly is isHighlighterLine, postIt is postItString and
	 * clientColor is color. authorFromClient is userName, alertDateParsed is alarmTime,
	 * authorIdFromClient is meetingId, important is tempFlag, corelationID is mfaid,
	 * markAsCtrPageNo is pageNoEpt and clientCountObj is changeCount.
	 */
	@Override
	public void processHighlight(
			OutgoingClientConnection owlPadOutgoingConnection,
			String hlId,
			ArrayList<String> rectList, 
			boolean highlightOnly,
			String postIt, 
			int clientColor, 
			String authorFromClient,
			Long authorId,
			int pageNo, 
			Date alertDateParsed,
			String authorIdFromClient, 
			boolean important,
			String corelationID, 
			int markAsCtrPageNo, 
			int clientCountObj) {
		
		
	}

	@Override
	public void processRemoveHighlight(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {

	}

	@Override
	public void processChangeHighlightColor(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, int brushColor) {

	}

	@Override
	public void processAddPostIt(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, String strPostItText,
			Date alertDate, Boolean isImportant) {

	}

	@Override
	public void processPostItRealtime(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, String strPostItText,
			Date alertDate, Boolean isImportant) {

	}

	@Override
	public void processPostItStart(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {

	}

	@Override
	public void processPostItStop(
			OutgoingClientConnection owlPadOutgoingConnection,
			int pageNoFromClient) {

	}

	@Override
	public void processPostItNext(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {
		
	}

	@Override
	public void processPostItPrev(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {

	}

	@Override
	public void processPostItPoof(
			OutgoingClientConnection owlPadOutgoingConnection) {

	}

	/**
	 * maskId receives freehandID and rectList receives the points list. authorIdFromClient
	 * receives the interface's meetingId, and corelationID receives relationId.
	 */
	@Override
	public void processEraser(
			OutgoingClientConnection owlPadOutgoingConnection,
			String maskId, ArrayList<String> rectList, int pageNo,
			String authorFromClient, Long authorId, String authorIdFromClient,
			String corelationID, String mfaid) {
		
	}

	/**
	 * authorIdFromClient here takes the interface's meetingId position, and corelationID takes
	 * relationId; mfaid lines up by name.
	 */
	@Override
	public void processFreehand(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandId, ArrayList<String> FreehandPointList,
			int brushColor, int pageNo, String authorFromClient,
			Long authorId, String authorIdFromClient, String corelationID,
			String mfaid) {
		
	}

	/**
	 * pageNo and flag here are the interface's state and color, in that order. A subclass reading
	 * pageNo is reading whatever the caller sent as state.
	 */
	@Override
	public void processFreehandTemp(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandPoint, int pageNo, int flag) {
		
	}

	@Override
	public void processColor(
			OutgoingClientConnection owlPadOutgoingConnection, int brushColor) {
		
	}

	/**
	 * pageNo here holds the value the interface calls color.
	 */
	@Override
	public void processUndo(OutgoingClientConnection owlPadOutgoingConnection,
			int pageNo) {
		
	}

	/**
	 * freehandId receives the single String the interface calls point.
	 */
	@Override
	public void processFreehandThumbnail(
			OutgoingClientConnection owlPadOutgoingConnection, String freehandId) {
		
	}

	/**
	 * Like processUndo, this pageNo is the interface's color argument.
	 */
	@Override
	public void processRemoveAll(OutgoingClientConnection owlPadOutgoingConnection,
			int pageNo) {
		
	}
	/**
	 * speakerDeviceID is just a local name for the interface's deviceID.
	 */
	@Override
	public void processForcePassControl(
			OutgoingClientConnection owlPadOutgoingConnection,
			String speakerDeviceID) {
		
	}
	@Override
	public void processForcePassControlDenied(
			OutgoingClientConnection owlPadOutgoingConnection,
			String deviceId) {
		
	}
	
	/**
	 * This override sits after the others rather than in interface order; placement has no effect
	 * on dispatch.
	 */
	@Override
	public void processClientCannotJoin(OutgoingClientConnection clientConnection) {
		
	}

	/**
	 * The last four parameters are named date, fileInfo, errorInfo and userFileInfo. They receive
	 * the interface's pageNo, fileInfo, fileInUse and errorInfo, so errorInfo here holds the
	 * fileInUse map.
	 */
	@Override
	public void processBroadcastAddFile(
			OutgoingClientConnection owlPadOutgoingConnection,
			String messageType, boolean errInd, boolean readyInd,
			String meetingId, String meetingFileId, String header,
			String footer, String date, Map<String, Object> fileInfo, Map<String, Object> errorInfo,
			Map<String, Object> userFileInfo) {
		
	}

}
