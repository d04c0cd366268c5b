/*
 * Gives IResponseEventListener a do-nothing implementation: every callback has an empty body, so a
 * subclass overrides only the events it needs and all others are dropped. The class is concrete,
 * so an instance can also be used directly as a listener that ignores every event.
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
 * Because the class is not abstract, a method added to IResponseEventListener without an empty
 * override here stops the adapter itself from compiling, which keeps the two in step.
 */
public class ResponseEventAdapter implements IResponseEventListener {

	@Override
	public void processMeetingInfo(OutgoingClientConnection connection, OwlPadServiceMeetingInfo meetingInfo) {

	}

	@Override
	public void processHostRequiresPassword(OutgoingClientConnection connection) {

	}

	@Override
	public void processPasswordFailed(OutgoingClientConnection connection) {

	}

	@Override
	public void processPasswordSuccess(OutgoingClientConnection connection) {

	}

	@Override
	public void processMeetingFileInfo(OutgoingClientConnection connection, MeetingFileInfo meetingFileInfo) {

	}

	@Override
	public void processQueuedForDownload(OutgoingClientConnection connection) {

	}

	/**
	 * Discards packetLength; a subclass that tracks download progress must override this and add
	 * up the long lengths itself.
	 */
	@Override
	public void processFileData(OutgoingClientConnection connection, long packetLength) {

	}

	@Override
	public void processFileEnd(OutgoingClientConnection connection) {

	}
	
	@Override
	public void processAttendeeInfoEnd(OutgoingClientConnection connection) {

	}	

	/**
	 * Without an override, disconnections go unnoticed by the subclass, and so do download
	 * failures below; a listener that holds per-connection state needs both to release it.
	 */
	@Override
	public void processDisconnection(OutgoingClientConnection connection) {

	}

	@Override
	public void processDownloadFailure(OutgoingClientConnection connection) {

	}

	/**
	 * Empty, so the int lastDeltaVersion is dropped; an override that stores it should key it by
	 * the connection argument, since one listener may serve several connections.
	 */
	@Override
	public void processDeltaVersion(OutgoingClientConnection connection, int lastDeltaVersion) {

	}	
	
	@Override
	public void processDeltaAnnotations(OutgoingClientConnection connection, Object packet) {

	}

	@Override
	public void processViewerSyncCurrentPage(OutgoingClientConnection outgoingClientConnection, String deviceId) {

	}	
	
	/**
	 * Receives the participant map but does nothing with it; a subclass that keeps the reference
	 * gets no copy of its own from this adapter.
	 */
	@Override
	public void processMeetingParticipants(OutgoingClientConnection outgoingClientConnection, Map<String, MeetingParticipantInfo> participantInfoMap) {

	}

	/**
	 * A device id and the current page arrive together here, while processNoSpeakerAssigned below
	 * carries no data, so an override that tracks the speaker must also clear its state there.
	 */
	@Override
	public void processSpeakerAssigned(OutgoingClientConnection outgoingClientConnection, String deviceId, int currentPageNo) {

	}

	@Override
	public void processNoSpeakerAssigned(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processHostEndMeeting(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processSpeakerDisconnected(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processSpeakerClear(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processSpeakerPassControl(OutgoingClientConnection outgoingClientConnection, int pageNo) {

	}

	@Override
	public void processSpeakerChangedView(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processViewerCancelSpeakershipRequest(OutgoingClientConnection outgoingClientConnection, String deviceId) {

	}

	@Override
	public void processViewerSpeakershipRequest(OutgoingClientConnection outgoingClientConnection, String deviceId) {

	}

	@Override
	public void processSpeakerRejectRequest(OutgoingClientConnection outgoingClientConnection) {

	}	
	
	@Override
	public void processJumpToPage(OutgoingClientConnection outgoingClientConnection, int pageNo) {

	}

	@Override
	public void processPrevPage(OutgoingClientConnection outgoingClientConnection, int pageNo) {

	}

	@Override
	public void processNextPage(OutgoingClientConnection outgoingClientConnection, int pageNo) {

	}

	@Override
	public void processJumpToMeetingCoverIndex(OutgoingClientConnection outgoingClientConnection, int coverIndexNo) {

	}

	@Override
	public void processShareFocusRequest(OutgoingClientConnection outgoingClientConnection, boolean isDrawingOnScreen, String deviceId, String username, int pageNo, String newLocal, String userName2) {

	}

	@Override
	public void processLaserPointer(OutgoingClientConnection outgoingClientConnection, LaserPoint laserPoint) {

	}

	@Override
	public void processLinkToSpeaker(OutgoingClientConnection outgoingClientConnection, List<LinkInfo> sharedFiles) {

	}

	@Override
	public void processShowAuthorNames(OutgoingClientConnection outgoingClientConnection, boolean showAuthorNames) {

	}

	@Override
	public void processShowPreviousAnnotations(OutgoingClientConnection outgoingClientConnection, boolean enabled) {

	}

	@Override
	public void processHighlight(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> highlightRects, boolean isPrivate,
			String highlightText, int highlightColor, String author, Long authorId, int pageNo, Date createUpdateDate, String meetingID, boolean isGlobal,
			String relationID, int lockedType, int zonesCh) {

	}

	@Override
	public void processRemoveHighlight(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo) {

	}

	@Override
	public void processChangeHighlightColor(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, int color) {

	}

	/**
	 * The Boolean lockedType is ignored here, so null causes no error; an override that unboxes it
	 * must test for null first.
	 */
	@Override
	public void processAddPostIt(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, String text, Date highlightDate, Boolean lockedType) {

	}

	@Override
	public void processPostItRealtime(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, String text, Date date, Boolean lockedType) {

	}

	@Override
	public void processPostItStart(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo) {

	}

	@Override
	public void processPostItStop(OutgoingClientConnection outgoingClientConnection, int postItSize) {

	}

	@Override
	public void processPostItNext(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo) {

	}

	/**
	 * The second parameter is named noteGuid here but highlightID in the interface; parameter
	 * names play no part in overriding, so this still implements processPostItPrev.
	 */
	@Override
	public void processPostItPrev(OutgoingClientConnection outgoingClientConnection, String noteGuid, int pageNo) {

	}

	@Override
	public void processPostItPoof(OutgoingClientConnection outgoingClientConnection) {

	}

	@Override
	public void processEraser(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> points, int pageNo, String author, Long authorId, String meetingID, String relationID, String style, Date date) {

	}

	/**
	 * Freehand and eraser bodies are empty, so strokes delivered to a plain adapter are not kept
	 * anywhere.
	 */
	@Override
	public void processFreehand(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingID, String relationID, String style, Date date) {

	}

	@Override
	public void processFreehandTemp(OutgoingClientConnection outgoingClientConnection, String point, int state, int pageNo) {

	}

	@Override
	public void processFreehandRemove(OutgoingClientConnection outgoingClientConnection, String annotID, String relationID) {

	}

	@Override
	public void processColor(OutgoingClientConnection outgoingClientConnection, int currentColor) {

	}

	@Override
	public void processUndo(OutgoingClientConnection outgoingClientConnection, int highlightType) {

	}

	@Override
	public void processFreehandThumbnail(OutgoingClientConnection outgoingClientConnection, Object packet) {

	}

	/**
	 * Still required by the interface even though AZANNOT_REMOVE_ALL is deprecated in
	 * NetMessageCode; removing it from this class alone would not compile.
	 */
	@Override
	public void processRemoveAll(OutgoingClientConnection outgoingClientConnection, int pageNo) {

	}

	@Override
	public void processForcePassControl(OutgoingClientConnection outgoingClientConnection, String deviceName) {

	}	

	@Override
	public void processForcePassControlDenied(OutgoingClientConnection outgoingClientConnection, String deviceName) {

	}

	@Override
	public void processClientCannotJoin(OutgoingClientConnection outgoingClientConnection) {

	}

	/**
	 * The parameters are wrapped across lines but must stay in the interface's order, including
	 * the three Map<String, Object> payloads.
	 */
	@Override
	public void processBroadcastAddFile(OutgoingClientConnection outgoingClientConnection, String seq, boolean islink, boolean isMeetingFile,
			String shareUrl, String shareSpeaker, String shareUser, String shareUrlLabel,
			String shareUrlId, Map<String, Object> extraPacket, Map<String, Object> messageCenterFile,
			Map<String, Object> messageCenterMessage, String documentId) {

	}

	/**
	 * Closes the forced pass-control group with processForcePassControl and
	 * processForcePassControlDenied; all three receive only a deviceName String after the
	 * connection.
	 */
	@Override
	public void processUnablePassControl(OutgoingClientConnection outgoingClientConnection, String deviceName) {

	}
}
