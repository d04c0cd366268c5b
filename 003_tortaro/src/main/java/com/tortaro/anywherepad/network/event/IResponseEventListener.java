/*
 * Declares the callbacks through which events received on an OutgoingClientConnection are handed
 * to application code. Every method takes that connection as its first argument and returns void,
 * so nothing flows back to whoever fires the event. ResponseEventAdapter implements each method
 * with an empty body. ResponseEventManager implements each method by forwarding it to whatever
 * listener it holds. Several overrides rename parameters, but Java binds arguments by position, so
 * the order declared here defines what each value means.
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

public interface IResponseEventListener {

	void processMeetingInfo(OutgoingClientConnection clientConnection, OwlPadServiceMeetingInfo meetingInfo);
	
	void processHostRequiresPassword(OutgoingClientConnection clientConnection);
	
	void processPasswordFailed(OutgoingClientConnection clientConnection);
	
	void processPasswordSuccess(OutgoingClientConnection clientConnection);

	void processMeetingFileInfo(OutgoingClientConnection clientConnection, MeetingFileInfo meetingFileInfo);
	
	void processQueuedForDownload(OutgoingClientConnection clientConnection);
	
	/**
	 * The size is a long, so values above Integer.MAX_VALUE reach implementations without
	 * truncation; ResponseEventManager forwards it unchanged.
	 */
	void processFileData(OutgoingClientConnection clientConnection, long fileSize);
	
	void processFileEnd(OutgoingClientConnection clientConnection);
	
	void processClientCannotJoin(OutgoingClientConnection clientConnection);
	
	void processAttendeeInfoEnd(OutgoingClientConnection clientConnection);
	
	void processDisconnection(OutgoingClientConnection clientConnection);
	
	void processDownloadFailure(OutgoingClientConnection clientConnection);
	
	void processDeltaVersion(OutgoingClientConnection clientConnection, int annotationVersion);

	/**
	 * The payload is typed only as Object, so an implementation has to test and cast it before
	 * use; nothing on the forwarding path inspects it.
	 */
	void processDeltaAnnotations(OutgoingClientConnection clientConnection, Object deltaAnnotation);
	
	void processViewerSyncCurrentPage(OutgoingClientConnection clientConnection, String message);

	/**
	 * The participant map is passed by reference, so a listener sees the caller's map object
	 * itself, keyed by String.
	 */
	void processMeetingParticipants(OutgoingClientConnection clientConnection, Map<String, MeetingParticipantInfo> participantlist);
	
	void processSpeakerAssigned(OutgoingClientConnection clientConnection, String deviceId, int pageNo);

	void processNoSpeakerAssigned(OutgoingClientConnection clientConnection);
	
	void processHostEndMeeting(OutgoingClientConnection clientConnection);
	
	void processSpeakerDisconnected(OutgoingClientConnection clientConnection);
	
	void processSpeakerClear(OutgoingClientConnection clientConnection);
	
	void processSpeakerPassControl(OutgoingClientConnection clientConnection, int pageNo);
	
	void processSpeakerChangedView(OutgoingClientConnection clientConnection);
	
	void processViewerCancelSpeakershipRequest(OutgoingClientConnection clientConnection, String message);
	
	void processViewerSpeakershipRequest(OutgoingClientConnection clientConnection, String message);
	
	void processSpeakerRejectRequest(OutgoingClientConnection clientConnection);
	
	void processJumpToPage(OutgoingClientConnection clientConnection, int pageNo);

	void processPrevPage(OutgoingClientConnection clientConnection, int pageNo);

	void processNextPage(OutgoingClientConnection clientConnection, int pageNo);
	
	/**
	 * The fourth argument is called graphicsType here, escapeText in ResponseEventAdapter and
	 * graphicType in ResponseEventManager; all three names receive the same positional value.
	 */
	void processShareFocusRequest(OutgoingClientConnection clientConnection, boolean active, String mode, String graphicsType, int speakerPageNo, String leadSpeakerDeviceId, String leadSpeakerUserName);
	
	void processLaserPointer(OutgoingClientConnection clientConnection, int speakerPageNo, double x, double y, double absScale);
	
	void processLinkToSpeaker(OutgoingClientConnection clientConnection, List<LinkInfo> linkInfo);

	void processShowAuthorNames(OutgoingClientConnection owlpadOutgoingConnection, boolean showAuthorNames);
	
	void processShowPreviousAnnotations(OutgoingClientConnection owlpadOutgoingConnection, boolean showPreviousAnnotations);
	
	
	/**
	 * There are fifteen arguments, including the connection, and they are matched by position.
	 * userId and alarmTime are reference types and may be null, unlike the primitive ints and
	 * booleans. ResponseEventAdapter and ResponseEventManager name the eleventh and twelfth
	 * parameters authorIdFromClient and important; they receive the meetingId and tempFlag values
	 * declared here.
	 */
	void processHighlight(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, ArrayList<String> highlightRectangles,
			boolean isHighlighterLine, String postItString, int color,
			String userName, Long userId, int pageNo, Date alarmTime,
			String meetingId, boolean tempFlag, String mfaid, int pageNoEpt,
			int changeCount);
	
	void processRemoveHighlight(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo);
	
	void processChangeHighlightColor(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo, int color);
	
	/**
	 * important is a boxed Boolean rather than a boolean, so it can hold true, false or null; the
	 * same holds in processPostItRealtime.
	 */
	void processAddPostIt(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo, String postText,
			Date postItDateTime, Boolean important);
	
	void processPostItRealtime(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo, String postText,
			Date postItDateTime, Boolean important);
	
	void processPostItStart(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo);
	
	void processPostItStop(
			OutgoingClientConnection owlPadOutgoingConnection, int pageNo);
	
	void processPostItNext(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo);
	
	void processPostItPrev(
			OutgoingClientConnection owlPadOutgoingConnection,
			String clientId, int pageNo);
	
	void processPostItPoof(
			OutgoingClientConnection owlPadOutgoingConnection);
	
	/**
	 * The points arrive as a concrete ArrayList<String>, so callers cannot pass another List type.
	 * The overrides call the seventh parameter authorIdFromClient; it carries the meetingId
	 * declared here.
	 */
	void processEraser(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandID, ArrayList<String> points, int pageNo,
			String authorName, Long authorId, String meetingId,
			String relationId, String mfaid);

	void processFreehand(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandID, ArrayList<String> points, int color,
			int pageNo, String authorName, Long authorId,
			String meetingId, String relationId, String mfaid);
	
	
	/**
	 * The two ints are named state and color here, but the overrides name them pageNo and flag.
	 * The second argument is therefore what this interface calls state.
	 */
	void processFreehandTemp(
			OutgoingClientConnection owlPadOutgoingConnection,
			String point, int state, int color);
	
	void processColor(
			OutgoingClientConnection owlPadOutgoingConnection,
			int color);
	
	/**
	 * The overrides name this int pageNo; the value passed is whatever the caller supplies in this
	 * position.
	 */
	void processUndo(
			OutgoingClientConnection owlPadOutgoingConnection,
			int color);
	
	void processFreehandThumbnail(
			OutgoingClientConnection owlPadOutgoingConnection,
			String point);
	
	/**
	 * As with processUndo, the overrides name this int pageNo.
	 */
	void processRemoveAll(
			OutgoingClientConnection owlPadOutgoingConnection,
			int color);
	
	void processForcePassControl(
			OutgoingClientConnection owlPadOutgoingConnection,
			String deviceID);
	
	
	void processForcePassControlDenied(
			OutgoingClientConnection owlPadOutgoingConnection,
			String deviceID);
	/**
	 * The three trailing maps are declared in the order fileInfo, fileInUse, errorInfo.
	 * ResponseEventAdapter names them fileInfo, errorInfo, userFileInfo, so its errorInfo receives
	 * fileInUse. Its ninth parameter, pageNo here, is called date there.
	 */
	void processBroadcastAddFile(
			OutgoingClientConnection owlPadOutgoingConnection,
			String messageType, boolean errInd, boolean readyInd,
			String meetingId, String currentFileId, String header,
			String footer, String pageNo, Map<String, Object> fileInfo, Map<String, Object> fileInUse,
			Map<String, Object> errorInfo);

}
