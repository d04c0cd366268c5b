/*
 * Declares the callbacks that report events on an OutgoingClientConnection: meeting and
 * file-transfer progress, password checks, speaker and viewer control, page navigation,
 * annotations, focus and forced pass control. Every method takes the connection concerned as its
 * first argument, so one listener object can serve several connections and tell them apart. All
 * methods return void, so implementations act only through side effects. ResponseEventAdapter
 * supplies an empty body for each of them.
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
 * Adding a method here breaks compilation of each concrete class that implements the interface
 * directly until it gains that method; adding an empty version to ResponseEventAdapter covers
 * every listener that extends the adapter.
 */
public interface IResponseEventListener {

	void processMeetingInfo(OutgoingClientConnection connection, OwlPadServiceMeetingInfo meetingInfo);

	void processHostRequiresPassword(OutgoingClientConnection connection);

	void processPasswordFailed(OutgoingClientConnection connection);

	void processPasswordSuccess(OutgoingClientConnection connection);

	void processMeetingFileInfo(OutgoingClientConnection connection, MeetingFileInfo meetingFileInfo);

	void processQueuedForDownload(OutgoingClientConnection connection);

	/**
	 * packetLength is a long, so lengths above Integer.MAX_VALUE pass through untruncated; an
	 * implementation that adds it into an int total would overflow.
	 */
	void processFileData(OutgoingClientConnection connection, long packetLength);

	void processFileEnd(OutgoingClientConnection connection);
	
	void processAttendeeInfoEnd(OutgoingClientConnection connection);	

	void processDisconnection(OutgoingClientConnection connection);

	void processDownloadFailure(OutgoingClientConnection connection);

	void processDeltaVersion(OutgoingClientConnection connection, int lastDeltaVersion);
	
	/**
	 * The packet is typed Object, so an implementation must cast it to whatever type the caller
	 * sends, and a wrong cast fails with ClassCastException at runtime rather than at compile
	 * time; processFreehandThumbnail has the same shape.
	 */
	void processDeltaAnnotations(OutgoingClientConnection connection, Object packet);

	void processViewerSyncCurrentPage(OutgoingClientConnection outgoingClientConnection, String deviceId);	
	
	void processMeetingParticipants(OutgoingClientConnection outgoingClientConnection, Map<String, MeetingParticipantInfo> participantInfoMap);

	void processSpeakerAssigned(OutgoingClientConnection outgoingClientConnection, String deviceId, int currentPageNo);

	void processNoSpeakerAssigned(OutgoingClientConnection outgoingClientConnection);

	void processHostEndMeeting(OutgoingClientConnection outgoingClientConnection);

	void processSpeakerDisconnected(OutgoingClientConnection outgoingClientConnection);

	void processSpeakerClear(OutgoingClientConnection outgoingClientConnection);

	void processSpeakerPassControl(OutgoingClientConnection outgoingClientConnection, int pageNo);

	void processSpeakerChangedView(OutgoingClientConnection outgoingClientConnection);

	void processViewerCancelSpeakershipRequest(OutgoingClientConnection outgoingClientConnection, String deviceId);

	void processViewerSpeakershipRequest(OutgoingClientConnection outgoingClientConnection, String deviceId);

	void processSpeakerRejectRequest(OutgoingClientConnection outgoingClientConnection);	
	
	void processJumpToPage(OutgoingClientConnection outgoingClientConnection, int pageNo);

	void processPrevPage(OutgoingClientConnection outgoingClientConnection, int pageNo);

	void processNextPage(OutgoingClientConnection outgoingClientConnection, int pageNo);

	void processJumpToMeetingCoverIndex(OutgoingClientConnection outgoingClientConnection, int coverIndexNo);

	/**
	 * username and userName2 are Strings placed among other String parameters, so swapped
	 * arguments still compile; callers and implementations must agree on the positional order.
	 */
	void processShareFocusRequest(OutgoingClientConnection outgoingClientConnection, boolean isDrawingOnScreen, String deviceId, String username, int pageNo, String newLocal, String userName2);

	void processLaserPointer(OutgoingClientConnection outgoingClientConnection, LaserPoint laserPoint);

	void processLinkToSpeaker(OutgoingClientConnection outgoingClientConnection, List<LinkInfo> sharedFiles);

	void processShowAuthorNames(OutgoingClientConnection outgoingClientConnection, boolean showAuthorNames);

	void processShowPreviousAnnotations(OutgoingClientConnection outgoingClientConnection, boolean enabled);

	/**
	 * Fifteen positional parameters with several adjacent Strings and ints, so the order is the
	 * contract; authorId is a boxed Long, and unboxing it throws NullPointerException if null is
	 * passed.
	 */
	void processHighlight(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> highlightRects, boolean isPrivate,
			String highlightText, int highlightColor, String author, Long authorId, int pageNo, Date createUpdateDate, String meetingID, boolean isGlobal,
			String relationID, int lockedType, int zonesCh);

	void processRemoveHighlight(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo);

	void processChangeHighlightColor(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, int color);

	/**
	 * lockedType is a boxed Boolean here, unlike the int lockedType of processHighlight, so an
	 * implementation must check it for null before using it in a condition.
	 */
	void processAddPostIt(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, String text, Date highlightDate, Boolean lockedType);

	void processPostItRealtime(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo, String text, Date date, Boolean lockedType);

	void processPostItStart(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo);

	void processPostItStop(OutgoingClientConnection outgoingClientConnection, int postItSize);

	void processPostItNext(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo);

	void processPostItPrev(OutgoingClientConnection outgoingClientConnection, String highlightID, int pageNo);

	void processPostItPoof(OutgoingClientConnection outgoingClientConnection);

	/**
	 * Eraser and freehand share one parameter list, except that freehand adds an int color after
	 * points; points is declared as ArrayList of String, so callers must pass that concrete type.
	 */
	void processEraser(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> points, int pageNo, String author, Long authorId, String meetingID, String relationID, String style, Date date);

	void processFreehand(OutgoingClientConnection outgoingClientConnection, String highlightID, ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingID, String relationID, String style, Date date);

	/**
	 * Takes a single point String and an int state, where processFreehand receives a whole list of
	 * points at once.
	 */
	void processFreehandTemp(OutgoingClientConnection outgoingClientConnection, String point, int state, int pageNo);

	void processFreehandRemove(OutgoingClientConnection outgoingClientConnection, String annotID, String relationID);

	void processColor(OutgoingClientConnection outgoingClientConnection, int currentColor);

	void processUndo(OutgoingClientConnection outgoingClientConnection, int highlightType);

	void processFreehandThumbnail(OutgoingClientConnection outgoingClientConnection, Object packet);

	void processRemoveAll(OutgoingClientConnection outgoingClientConnection, int pageNo);

	void processForcePassControl(OutgoingClientConnection outgoingClientConnection, String deviceName);	

	void processForcePassControlDenied(OutgoingClientConnection outgoingClientConnection, String deviceName);

	void processClientCannotJoin(OutgoingClientConnection outgoingClientConnection);
	
	/**
	 * Twelve parameters follow the connection, among them three Map<String, Object> payloads whose
	 * values the implementation must cast itself.
	 */
	void processBroadcastAddFile(OutgoingClientConnection outgoingClientConnection, String seq, boolean islink, boolean isMeetingFile, String shareUrl, String shareSpeaker, String shareUser, String shareUrlLabel, String shareUrlId, Map<String, Object> extraPacket, Map<String, Object> messageCenterFile, Map<String, Object> messageCenterMessage, String documentId);

	void processUnablePassControl(OutgoingClientConnection outgoingClientConnection, String deviceName);
}
