/*
 * Fans each response event out to a chain of listeners by treating a pair of listeners as one, in
 * the same style as the AWT event multicaster. The static add joins two listeners into a node, and
 * the static remove takes one out, and both return the new root that the caller must keep. Nested
 * nodes form a binary tree: each dispatch method calls the whole first subtree, then the whole
 * second one, with the same arguments. Nodes are never changed after construction, so removal
 * rebuilds only the path to the removed listener and leaves any tree already handed out intact.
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
 * One node of the listener tree. Either child may itself be a multicaster, so a chain of n
 * listeners is n-1 nested nodes that together act as a single IResponseEventListener.
 */
public class ResponseEventMulticaster implements IResponseEventListener {
	/**
	 * Left child, and it receives every event before second does. It is set only by the
	 * constructor.
	 */
	private IResponseEventListener first;

	/**
	 * Right child. It is set only by the constructor and is non-null when the node is built
	 * through addInternal.
	 */
	private IResponseEventListener second;

	/**
	 * Protected so callers go through add/addInternal, which skip this node when either side is
	 * null. The dispatch methods below rely on that and do no null checks.
	 */
	protected ResponseEventMulticaster(IResponseEventListener first, IResponseEventListener second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns the tree that is left after taking out oldl, which this node compares by identity
	 * (==), not equals(). It returns this when oldl is not found, so the caller can tell that
	 * nothing changed.
	 */
	protected IResponseEventListener remove(IResponseEventListener oldl) {
		// A direct match on a child collapses the node into its other child rather than wrapping a
		// single listener. For example, M(a,b).remove(a) returns b itself.
		if (oldl == first)
			return second;
		if (oldl == second)
			return first;
		// With no direct match, both subtrees are searched. So a listener that sits inside both
		// sides is removed from each, as in M(M(a,b),M(a,c)).remove(a), which gives M(b,c).
		IResponseEventListener remainingFirst = removeInternal(first, oldl);
		IResponseEventListener remainingSecond = removeInternal(second, oldl);
		// Both subtrees came back identical, so oldl is not in this tree, and no new node is
		// allocated.
		if (remainingFirst == first && remainingSecond == second) {
			return this;
		}
		// Builds a fresh node from the shrunken subtrees. For example, M(M(a,b),c).remove(a) gives
		// removeInternal(M(a,b),a)=b and removeInternal(c,a)=c, so the result is a new M(b,c).
		// addInternal drops a side that became null.
		return addInternal(remainingFirst, remainingSecond);
	}

	/**
	 * Public entry for removal. The result may be null (nothing left), a plain listener or a new
	 * multicaster, so the caller must replace its stored reference with the returned value.
	 */
	public static IResponseEventListener remove(IResponseEventListener listener, IResponseEventListener oldl) {
		return removeInternal(listener, oldl);
	}

	/**
	 * Public entry for joining two listeners. The argument order fixes the call order, because the
	 * first argument is notified before the second on every event.
	 */
	public static IResponseEventListener add(IResponseEventListener first, IResponseEventListener second) {
		return addInternal(first, second);
	}

	/**
	 * Null acts as the empty chain: add(null, x) returns x unchanged, and add(null, null) returns
	 * null. A multicaster is only allocated when there really are two listeners.
	 */
	protected static IResponseEventListener addInternal(IResponseEventListener first,
			IResponseEventListener second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		// A tree can be passed as either argument, so adding a multicaster to a multicaster nests
		// them and does not flatten them.
		return new ResponseEventMulticaster(first, second);
	}

	/**
	 * Removes oldl from any listener, whether plain, multicaster or null, by returning what
	 * remains after the removal.
	 */
	protected static IResponseEventListener removeInternal(IResponseEventListener listener,
			IResponseEventListener oldl) {
		// A null chain stays null. A plain listener that is oldl leaves nothing, so null is
		// returned.
		if (listener == oldl || listener == null) {
			return null;
		} else if (listener instanceof ResponseEventMulticaster) {
			ResponseEventMulticaster multicaster = (ResponseEventMulticaster) listener;
			return multicaster.remove(oldl);
		} else {
			// A plain listener that is not oldl is returned as is, so the whole tree is unchanged.
			return listener;// it's not here
		}
	}

	/**
	 * All dispatch methods follow this pattern: first, then second, with the same arguments. The
	 * calls run on the caller's thread. If first throws, the exception propagates and second is
	 * not called for that event.
	 */
	@Override
	public void processMeetingInfo(OutgoingClientConnection client, OwlPadServiceMeetingInfo info) {
		first.processMeetingInfo(client, info);
		second.processMeetingInfo(client, info);
	}

	@Override
	public void processHostRequiresPassword(OutgoingClientConnection client) {
		this.first.processHostRequiresPassword(client);
		this.second.processHostRequiresPassword(client);
	}

	@Override
	public void processPasswordFailed(OutgoingClientConnection client) {
		this.first.processPasswordFailed(client);
		this.second.processPasswordFailed(client);

	}

	@Override
	public void processPasswordSuccess(OutgoingClientConnection client) {
		this.first.processPasswordSuccess(client);
		this.second.processPasswordSuccess(client);
	}

	@Override
	public void processMeetingFileInfo(OutgoingClientConnection client, MeetingFileInfo meetingFileInfo) {
		this.first.processMeetingFileInfo(client, meetingFileInfo);
		this.second.processMeetingFileInfo(client, meetingFileInfo);
	}

	@Override
	public void processQueuedForDownload(OutgoingClientConnection client) {
		this.first.processQueuedForDownload(client);
		this.second.processQueuedForDownload(client);
	}

	/**
	 * fileSize is a primitive long, so both children get the same value and neither can change it
	 * for the other.
	 */
	@Override
	public void processFileData(OutgoingClientConnection client, long fileSize) {
		this.first.processFileData(client, fileSize);
		this.second.processFileData(client, fileSize);
	}

	@Override
	public void processFileEnd(OutgoingClientConnection client) {
		this.first.processFileEnd(client);
		this.second.processFileEnd(client);
	}

	@Override
	public void processClientCannotJoin(OutgoingClientConnection client) {
		this.first.processClientCannotJoin(client);
		this.second.processClientCannotJoin(client);
	}

	@Override
	public void processAttendeeInfoEnd(OutgoingClientConnection client) {
		this.first.processAttendeeInfoEnd(client);
		this.second.processAttendeeInfoEnd(client);
	}

	@Override
	public void processDisconnection(OutgoingClientConnection client) {
		this.first.processDisconnection(client);
		this.second.processDisconnection(client);
	}

	@Override
	public void processDownloadFailure(OutgoingClientConnection client) {
		this.first.processDownloadFailure(client);
		this.second.processDownloadFailure(client);
	}

	@Override
	public void processDeltaVersion(OutgoingClientConnection client, int receivedDeltaVersion) {
		this.first.processDeltaVersion(client, receivedDeltaVersion);
		this.second.processDeltaVersion(client, receivedDeltaVersion);
	}

	/**
	 * The annotations object is passed through untyped and untouched. Any cast or interpretation
	 * is left to the leaf listeners.
	 */
	@Override
	public void processDeltaAnnotations(OutgoingClientConnection client, Object deltaAnnotations) {
		this.first.processDeltaAnnotations(client, deltaAnnotations);
		this.second.processDeltaAnnotations(client, deltaAnnotations);
	}

	@Override
	public void processViewerSyncCurrentPage(OutgoingClientConnection client, String deviceId) {
		this.first.processViewerSyncCurrentPage(client, deviceId);
		this.second.processViewerSyncCurrentPage(client, deviceId);
	}

	/**
	 * Both children receive the same Map reference, not a copy. Entries that first adds or removes
	 * are visible to second during the same event.
	 */
	@Override
	public void processMeetingParticipants(OutgoingClientConnection client,
			Map<String, MeetingParticipantInfo> participantsInfo) {
		this.first.processMeetingParticipants(client, participantsInfo);
		this.second.processMeetingParticipants(client, participantsInfo);
	}

	@Override
	public void processSpeakerAssigned(OutgoingClientConnection client, String deviceId, int pageNo) {
		this.first.processSpeakerAssigned(client, deviceId, pageNo);
		this.second.processSpeakerAssigned(client, deviceId, pageNo);
	}

	@Override
	public void processNoSpeakerAssigned(OutgoingClientConnection client) {
		this.first.processNoSpeakerAssigned(client);
		this.second.processNoSpeakerAssigned(client);
	}

	@Override
	public void processHostEndMeeting(OutgoingClientConnection client) {
		this.first.processHostEndMeeting(client);
		this.second.processHostEndMeeting(client);
	}

	@Override
	public void processSpeakerDisconnected(OutgoingClientConnection client) {
		this.first.processSpeakerDisconnected(client);
		this.second.processSpeakerDisconnected(client);
	}

	@Override
	public void processSpeakerClear(OutgoingClientConnection client) {
		this.first.processSpeakerClear(client);
		this.second.processSpeakerClear(client);
	}

	@Override
	public void processSpeakerPassControl(OutgoingClientConnection client, int page) {
		this.first.processSpeakerPassControl(client, page);
		this.second.processSpeakerPassControl(client, page);
	}

	@Override
	public void processSpeakerChangedView(OutgoingClientConnection client) {
		this.first.processSpeakerChangedView(client);
		this.second.processSpeakerChangedView(client);
	}

	@Override
	public void processViewerCancelSpeakershipRequest(OutgoingClientConnection client,
			String deviceId) {
		this.first.processViewerCancelSpeakershipRequest(client, deviceId);
		this.second.processViewerCancelSpeakershipRequest(client, deviceId);
	}

	@Override
	public void processViewerSpeakershipRequest(OutgoingClientConnection client, String deviceId) {
		this.first.processViewerSpeakershipRequest(client, deviceId);
		this.second.processViewerSpeakershipRequest(client, deviceId);
	}

	@Override
	public void processSpeakerRejectRequest(OutgoingClientConnection client) {
		this.first.processSpeakerRejectRequest(client);
		this.second.processSpeakerRejectRequest(client);
	}

	@Override
	public void processJumpToPage(OutgoingClientConnection client, int page) {
		this.first.processJumpToPage(client, page);
		this.second.processJumpToPage(client, page);
	}

	@Override
	public void processPrevPage(OutgoingClientConnection client, int page) {
		this.first.processPrevPage(client, page);
		this.second.processPrevPage(client, page);
	}

	@Override
	public void processNextPage(OutgoingClientConnection client, int page) {
		this.first.processNextPage(client, page);
		this.second.processNextPage(client, page);
	}

	@Override
	public void processJumpToMeetingCoverIndex(OutgoingClientConnection client, int index) {
		this.first.processJumpToMeetingCoverIndex(client, index);
		this.second.processJumpToMeetingCoverIndex(client, index);
	}

	/**
	 * All seven values are forwarded in the same order as declared. The multicaster does not look
	 * at isFromLocal; filtering on it is up to each listener.
	 */
	@Override
	public void processShareFocusRequest(OutgoingClientConnection client, boolean isFromLocal,
			String deviceId, String starLoc, int pageNo, String visibleFrame, String username) {
		this.first.processShareFocusRequest(client, isFromLocal, deviceId, starLoc, pageNo, visibleFrame,
				username);
		this.second.processShareFocusRequest(client, isFromLocal, deviceId, starLoc, pageNo, visibleFrame,
				username);

	}

	@Override
	public void processLaserPointer(OutgoingClientConnection client, LaserPoint laserPoint) {
		this.first.processLaserPointer(client, laserPoint);
		this.second.processLaserPointer(client, laserPoint);

	}

	/**
	 * The same List instance goes to both children, so changes made by the first listener to
	 * linkInfos reach the second.
	 */
	@Override
	public void processLinkToSpeaker(OutgoingClientConnection client, List<LinkInfo> linkInfos) {
		this.first.processLinkToSpeaker(client, linkInfos);
		this.second.processLinkToSpeaker(client, linkInfos);

	}

	@Override
	public void processShowAuthorNames(OutgoingClientConnection client, boolean value) {
		this.first.processShowAuthorNames(client, value);
		this.second.processShowAuthorNames(client, value);
	}

	@Override
	public void processShowPreviousAnnotations(OutgoingClientConnection client, boolean value) {
		this.first.processShowPreviousAnnotations(client, value);
		this.second.processShowPreviousAnnotations(client, value);
	}

	/**
	 * All fifteen arguments are forwarded unchanged. highlightRectangles and postItDate are shared
	 * mutable objects, and the boxed authorId is passed without unboxing, so a null there does not
	 * fail at this level.
	 */
	@Override
	public void processHighlight(OutgoingClientConnection client, String highlightId,
			ArrayList<String> highlightRectangles, boolean isPrivate, String postIt, int color, String author,
			Long authorId, int pageNo, Date postItDate, String meetingId, boolean isImportant, String documentId,
			int documentPageNo, int changeCount) {
		this.first.processHighlight(client, highlightId, highlightRectangles, isPrivate, postIt, color, author,
				authorId, pageNo, postItDate, meetingId, isImportant, documentId, documentPageNo, changeCount);
		this.second.processHighlight(client, highlightId, highlightRectangles, isPrivate, postIt, color, author,
				authorId, pageNo, postItDate, meetingId, isImportant, documentId, documentPageNo, changeCount);
	}

	@Override
	public void processRemoveHighlight(OutgoingClientConnection client, String objId, int pageNo) {
		this.first.processRemoveHighlight(client, objId, pageNo);
		this.second.processRemoveHighlight(client, objId, pageNo);

	}

	@Override
	public void processChangeHighlightColor(OutgoingClientConnection client, String objId, int pageNo, int color) {
		this.first.processChangeHighlightColor(client, objId, pageNo, color);
		this.second.processChangeHighlightColor(client, objId, pageNo, color);
	}

	/**
	 * isImportant is a boxed Boolean and is passed as is. Only a listener that unboxes it would
	 * fail on null.
	 */
	@Override
	public void processAddPostIt(OutgoingClientConnection client, String highlightId, int pageNo, String content,
			Date createdDate, Boolean isImportant) {
		this.first.processAddPostIt(client, highlightId, pageNo, content, createdDate, isImportant);
		this.second.processAddPostIt(client, highlightId, pageNo, content, createdDate, isImportant);
	}

	@Override
	public void processPostItRealtime(OutgoingClientConnection client, String highlightId, int pageNo,
			String content, Date createdDate, Boolean isImportant) {
		this.first.processPostItRealtime(client, highlightId, pageNo, content, createdDate, isImportant);
		this.second.processPostItRealtime(client, highlightId, pageNo, content, createdDate, isImportant);
	}

	@Override
	public void processPostItStart(OutgoingClientConnection client, String highlightId, int pageNo) {
		this.first.processPostItStart(client, highlightId, pageNo);
		this.second.processPostItStart(client, highlightId, pageNo);
	}

	@Override
	public void processPostItStop(OutgoingClientConnection client, int pageNo) {
		this.first.processPostItStop(client, pageNo);
		this.second.processPostItStop(client, pageNo);
	}

	@Override
	public void processPostItNext(OutgoingClientConnection client, String highlightId, int pageNo) {
		this.first.processPostItNext(client, highlightId, pageNo);
		this.second.processPostItNext(client, highlightId, pageNo);
	}

	@Override
	public void processPostItPrev(OutgoingClientConnection client, String highlightId, int pageNo) {
		this.first.processPostItPrev(client, highlightId, pageNo);
		this.second.processPostItPrev(client, highlightId, pageNo);
	}

	@Override
	public void processPostItPoof(OutgoingClientConnection client) {
		this.first.processPostItPoof(client);
		this.second.processPostItPoof(client);
	}

	/**
	 * maskPoints is one ArrayList shared by both children, and createDate is one Date shared by
	 * both. Neither is copied between the two calls.
	 */
	@Override
	public void processEraser(OutgoingClientConnection client, String freehandId, ArrayList<String> maskPoints,
			int pageNo, String author, Long authorId, String meetingId, String relationId, String documentId,
			Date createDate) {
		this.first.processEraser(client, freehandId, maskPoints, pageNo, author, authorId, meetingId, relationId,
				documentId, createDate);
		this.second.processEraser(client, freehandId, maskPoints, pageNo, author, authorId, meetingId, relationId,
				documentId, createDate);
	}

	/**
	 * points is the same ArrayList for both calls. Because first runs fully before second starts,
	 * any edits first makes to it are what second sees.
	 */
	@Override
	public void processFreehand(OutgoingClientConnection client, String freehandId, ArrayList<String> points,
			int color, int pageNo, String author, Long authorId, String meetingId, String relationId,
			String documentId, Date createDate) {
		this.first.processFreehand(client, freehandId, points, color, pageNo, author, authorId, meetingId,
				relationId, documentId, createDate);

		this.second.processFreehand(client, freehandId, points, color, pageNo, author, authorId, meetingId,
				relationId, documentId, createDate);

	}

	@Override
	public void processFreehandTemp(OutgoingClientConnection client, String point, int state, int pageNo) {
		this.first.processFreehandTemp(client, point, state, pageNo);
		this.second.processFreehandTemp(client, point, state, pageNo);
	}

	@Override
	public void processFreehandRemove(OutgoingClientConnection client, String annotationId, String meetingId) {
		this.first.processFreehandRemove(client, annotationId, meetingId);
		this.second.processFreehandRemove(client, annotationId, meetingId);
	}

	@Override
	public void processColor(OutgoingClientConnection client, int colorInt) {
		this.first.processColor(client, colorInt);
		this.second.processColor(client, colorInt);
	}

	@Override
	public void processUndo(OutgoingClientConnection client, int pageNo) {
		this.first.processUndo(client, pageNo);
		this.second.processUndo(client, pageNo);
	}

	/**
	 * The thumbnail is forwarded as a plain Object with no type check here.
	 */
	@Override
	public void processFreehandThumbnail(OutgoingClientConnection client, Object thumbnail) {
		this.first.processFreehandThumbnail(client, thumbnail);
		this.second.processFreehandThumbnail(client, thumbnail);
	}

	@Override
	public void processRemoveAll(OutgoingClientConnection client, int pageNo) {
		this.first.processRemoveAll(client, pageNo);
		this.second.processRemoveAll(client, pageNo);
	}

	@Override
	public void processForcePassControl(OutgoingClientConnection client, String deviceId) {
		this.first.processForcePassControl(client, deviceId);
		this.second.processForcePassControl(client, deviceId);
	}

	@Override
	public void processForcePassControlDenied(OutgoingClientConnection client, String deviceId) {
		this.first.processForcePassControlDenied(client, deviceId);
		this.second.processForcePassControlDenied(client, deviceId);
	}

	/**
	 * The agenda, fileDetails and errorDetails maps are the caller's own instances. Both children
	 * read and could change the same three maps, in first-then-second order.
	 */
	@Override
	public void processBroadcastAddFile(OutgoingClientConnection client, String fileId, boolean errInd,
			boolean readyInd, String sequence, String filename, String src, String addedBy,
			String systemMessage, Map<String, Object> agenda,
			Map<String, Object> fileDetails, Map<String, Object> errorDetails,
			String displayNo) {

		this.first.processBroadcastAddFile(client, fileId, errInd, readyInd, sequence, filename,
				src, addedBy, systemMessage, agenda, fileDetails,
				errorDetails, displayNo);
		this.second.processBroadcastAddFile(client, fileId, errInd, readyInd, sequence,
				filename, src, addedBy, systemMessage, agenda, fileDetails,
				errorDetails, displayNo);
	}

	/**
	 * The last event follows the same fan-out. Any method added to IResponseEventListener needs a
	 * matching override here, or this class will not compile.
	 */
	@Override
	public void processUnablePassControl(OutgoingClientConnection client, String deviceId) {
		this.first.processUnablePassControl(client, deviceId);
		this.second.processUnablePassControl(client, deviceId);
	}
}
