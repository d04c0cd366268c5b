/*
 * Routes every IResponseEventListener callback to a single registered listener reference, so code
 * that fires events needs only this one object. Callers register and unregister through
 * addResponseEventListener and removeResponseEventListener. Each of those replaces the field with
 * the value ResponseEventMulticaster.add or remove returns, given the current value and the
 * argument. Each process method checks the field for null and, if it is set, calls the same method
 * on it with every argument in the same order. When nothing is registered, an event is dropped
 * with no error and no return value. The class is final and itself implements the listener
 * interface, so it can be passed wherever a listener is expected.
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

public final class ResponseEventManager implements IResponseEventListener {

	/**
	 * Starts as null, so events fired before the first add are discarded. After add or remove it
	 * holds exactly what ResponseEventMulticaster returned, and every process method dispatches
	 * through that object.
	 */
	private IResponseEventListener listener;

	public void removeResponseEventListener(IResponseEventListener l) {
		// A null argument returns at once and leaves the field untouched, so
		// ResponseEventMulticaster.remove is never called with a null listener from here.
		if (l == null) {
			return;
		}

		// The multicaster's result replaces the stored reference. Events fired after this line go
		// to the new value, which may be null if remove returned null.
		listener = ResponseEventMulticaster.remove(listener, l);
	}

	public void addResponseEventListener(IResponseEventListener l) {
		// Same guard as removal: a null listener is ignored rather than combined into the field.
		if (l == null) {
			return;
		}
		// The current field value and the new listener are handed to ResponseEventMulticaster.add,
		// and its result becomes the single dispatch target. Calling add twice with the same
		// listener passes both calls to the multicaster; what that does with duplicates depends on
		// it, not on this class.
		listener = ResponseEventMulticaster.add(listener, l);
	}

	@Override
	public void processMeetingInfo(OutgoingClientConnection clientConnection, OwlPadServiceMeetingInfo meetingInfo) {
		// This null check is repeated in every process method below. Without it, firing an event
		// with no listener registered would throw a NullPointerException on the call.
		if (listener != null) {
			listener.processMeetingInfo(clientConnection, meetingInfo);
		}

	}

	@Override
	public void processHostRequiresPassword(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processHostRequiresPassword(clientConnection);
		}

	}

	@Override
	public void processPasswordFailed(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processPasswordFailed(clientConnection);
		}

	}

	@Override
	public void processPasswordSuccess(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processPasswordSuccess(clientConnection);
		}

	}
	
	@Override
	public void processMeetingFileInfo(OutgoingClientConnection clientConnection, MeetingFileInfo meetingFileInfo) {
		if (listener != null) {
			listener.processMeetingFileInfo(clientConnection, meetingFileInfo);
		}
	}
	
	@Override
	public void processQueuedForDownload(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processQueuedForDownload(clientConnection);
		}
	}	

	@Override
	public void processFileData(OutgoingClientConnection clientConnection, long fileSize) {
		if (listener != null) {
			// fileSize is forwarded as a long with no conversion, so large sizes keep their value.
			listener.processFileData(clientConnection, fileSize);
		}
	}
	
	@Override
	public void processFileEnd(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processFileEnd(clientConnection);
		}
	}


	/**
	 * The connection parameter is named owlPadOutgoingConnection here, but it is the same
	 * OutgoingClientConnection that the other methods call clientConnection.
	 */
	@Override
	public void processClientCannotJoin(
			OutgoingClientConnection owlPadOutgoingConnection) {
		if (listener != null) {
			listener.processClientCannotJoin(owlPadOutgoingConnection);
		}
	}

	@Override
	public void processAttendeeInfoEnd(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processAttendeeInfoEnd(clientConnection);
		}
	}


	@Override
	public void processDisconnection(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processDisconnection(clientConnection);
		}
	}

	@Override
	public void processDownloadFailure(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processDownloadFailure(clientConnection);
		}
	}

	@Override
	public void processDeltaVersion(OutgoingClientConnection clientConnection, int annotationVersion) {
		if (listener != null) {
			listener.processDeltaVersion(clientConnection, annotationVersion);
		}
	}

	@Override
	public void processDeltaAnnotations(OutgoingClientConnection clientConnection, Object deltaAnnotation) {
		if (listener != null) {
			// The Object payload is passed on as is; this class does no type check, so any cast
			// happens in the listener.
			listener.processDeltaAnnotations(clientConnection, deltaAnnotation);
		}
	}

	@Override
	public void processViewerSyncCurrentPage(OutgoingClientConnection clientConnection, String message) {
		if (listener != null) {
			listener.processViewerSyncCurrentPage(clientConnection, message);
		}
	}

	@Override
	public void processMeetingParticipants(OutgoingClientConnection clientConnection, Map<String,MeetingParticipantInfo> participantlist) {
		if (listener != null) {
			// The same map reference is passed on, so the listener works on the caller's map
			// object.
			listener.processMeetingParticipants(clientConnection, participantlist);
		}
	}

	@Override
	public void processSpeakerAssigned(OutgoingClientConnection clientConnection, String deviceId, int pageNo) {
		if (listener != null) {
			listener.processSpeakerAssigned(clientConnection, deviceId, pageNo);
		}
	}

	@Override
	public void processNoSpeakerAssigned(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processNoSpeakerAssigned(clientConnection);
		}
	}

	@Override
	public void processHostEndMeeting(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processHostEndMeeting(clientConnection);
		}
	}

	@Override
	public void processSpeakerDisconnected(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processSpeakerDisconnected(clientConnection);
		}
	}

	@Override
	public void processSpeakerClear(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processSpeakerClear(clientConnection);
		}
	}
	
	@Override
	public void processSpeakerPassControl(OutgoingClientConnection clientConnection, int pageNo) {
		if (listener != null) {
			listener.processSpeakerPassControl(clientConnection, pageNo);
		}
	}

	@Override
	public void processSpeakerChangedView(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processSpeakerChangedView(clientConnection);
		}
	}

	@Override
	public void processViewerCancelSpeakershipRequest(OutgoingClientConnection clientConnection, String message) {
		if (listener != null) {
			listener.processViewerCancelSpeakershipRequest(clientConnection, message);
		}
	}

	@Override
	public void processViewerSpeakershipRequest(OutgoingClientConnection clientConnection, String message) {
		if (listener != null) {
			listener.processViewerSpeakershipRequest(clientConnection, message);
		}
	}

	@Override
	public void processSpeakerRejectRequest(OutgoingClientConnection clientConnection) {
		if (listener != null) {
			listener.processSpeakerRejectRequest(clientConnection);
		}
	}

	@Override
	public void processJumpToPage(OutgoingClientConnection clientConnection, int pageNo) {
		if (listener != null) {
			listener.processJumpToPage(clientConnection, pageNo);
		}
	}

	@Override
	public void processPrevPage(OutgoingClientConnection clientConnection, int pageNo) {
		if (listener != null) {
			listener.processPrevPage(clientConnection, pageNo);
		}
	}

	@Override
	public void processNextPage(OutgoingClientConnection clientConnection, int pageNo) {
		if (listener != null) {
			listener.processNextPage(clientConnection, pageNo);
		}
	}

	@Override
	public void processShareFocusRequest(OutgoingClientConnection clientConnection, boolean active, String mode, String graphicType, int speakerPageNo, String leadSpeakerDeviceId, String leadSpeakerUserName) {
		if (listener != null) {
			// graphicType is passed fourth, matching the interface's graphicsType position; the
			// other six arguments also keep their order.
			listener.processShareFocusRequest(clientConnection, active, mode, graphicType, speakerPageNo, leadSpeakerDeviceId, leadSpeakerUserName);
		}
	}	
	
	@Override
	public void processLaserPointer(OutgoingClientConnection clientConnection, int speakerPageNo, double x, double y, double absTotalScale) {
		if (listener != null) {
			// The three doubles are forwarded in x, y, scale order with no change of range or
			// precision.
			listener.processLaserPointer(clientConnection, speakerPageNo, x, y, absTotalScale);
		}
	}

	@Override
	public void processLinkToSpeaker(OutgoingClientConnection clientConnection, List<LinkInfo> linkInfo) {
		if (listener != null) {
			listener.processLinkToSpeaker(clientConnection, linkInfo);
		}
	}

	@Override
	public void processShowAuthorNames(
			OutgoingClientConnection owlpadOutgoingConnection,
			boolean showAuthorNames) {
		if (listener != null) {
			listener.processShowAuthorNames(owlpadOutgoingConnection, showAuthorNames);
		}
	}

	@Override
	public void processShowPreviousAnnotations(
			OutgoingClientConnection owlpadOutgoingConnection,
			boolean showPreviousAnnotations) {
		if (listener != null) {
			listener.processShowPreviousAnnotations(owlpadOutgoingConnection, showPreviousAnnotations);
		}
	}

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
		// All fifteen values, including the connection, go to the listener in declaration order.
		// authorIdFromClient and important therefore land in the interface's meetingId and
		// tempFlag slots. alertDateParsed and authorId are references, so a null is passed through
		// without unboxing here.
		if (listener != null) {
			listener.processHighlight(owlPadOutgoingConnection, hlId,
					rectList, highlightOnly, postIt, clientColor, authorFromClient,
					authorId, pageNo, alertDateParsed, authorIdFromClient, important, corelationID,
					markAsCtrPageNo, clientCountObj);
		}
	}

	@Override
	public void processRemoveHighlight(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {
		if (listener != null) {
			listener.processRemoveHighlight(owlPadOutgoingConnection,
					identifier, pageNo);
		}
	}

	@Override
	public void processChangeHighlightColor(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, int brushColor) {
		if (listener != null) {
			listener.processChangeHighlightColor(owlPadOutgoingConnection,
					identifier, pageNo, brushColor);
		}
	}

	@Override
	public void processAddPostIt(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, String strPostItText,
			Date alertDate, Boolean isImportant) {
		if (listener != null) {
			// isImportant and alertDate are passed as references without unboxing, so a null
			// Boolean or Date reaches the listener rather than failing in this class.
			listener.processAddPostIt(owlPadOutgoingConnection,
					identifier, pageNo, strPostItText, alertDate, isImportant);
		}
	}

	@Override
	public void processPostItRealtime(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo, String strPostItText,
			Date alertDate, Boolean isImportant) {
		if (listener != null) {
			// This uses the same arguments as processAddPostIt but dispatches to
			// processPostItRealtime; the two stay separate callbacks on the listener.
			listener.processPostItRealtime(owlPadOutgoingConnection,
					identifier, pageNo, strPostItText, alertDate, isImportant);
		}
	}

	@Override
	public void processPostItStart(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {
		if (listener != null) {
			listener.processPostItStart(owlPadOutgoingConnection,
					identifier, pageNo);
		}
	}

	@Override
	public void processPostItStop(
			OutgoingClientConnection owlPadOutgoingConnection,
			int pageNoFromClient) {
		if (listener != null) {
			// Only the connection and page number are forwarded; this event carries no post-it
			// identifier.
			listener.processPostItStop(owlPadOutgoingConnection,
					pageNoFromClient);
		}
	}

	@Override
	public void processPostItNext(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {
		if (listener != null) {
			listener.processPostItNext(owlPadOutgoingConnection,
					identifier, pageNo);
		}
	}

	@Override
	public void processPostItPrev(
			OutgoingClientConnection owlPadOutgoingConnection,
			String identifier, int pageNo) {
		if (listener != null) {
			listener.processPostItPrev(owlPadOutgoingConnection,
					identifier, pageNo);
		}
	}
	

	@Override
	public void processPostItPoof(
			OutgoingClientConnection owlPadOutgoingConnection) {
		if (listener != null) {

			// processPostItPoof carries nothing but the connection, so the listener gets no page
			// or identifier.
			listener.processPostItPoof(owlPadOutgoingConnection);
		}
	}

	@Override
	public void processEraser(
			OutgoingClientConnection owlPadOutgoingConnection,
			String maskId, ArrayList<String> rectList, int pageNo,
			String authorFromClient, Long authorId, String authorIdFromClient,
			String corelationID, String mfaid) {
		if (listener != null) {
			// The nine values are forwarded in order. authorIdFromClient sits where the interface
			// declares meetingId, and corelationID sits where it declares relationId.
			listener.processEraser(owlPadOutgoingConnection,
					maskId, rectList, pageNo, authorFromClient,
					authorId, authorIdFromClient, corelationID, mfaid);
		}
	}

	@Override
	public void processFreehand(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandId, ArrayList<String> FreehandPointList,
			int brushColor, int pageNo, String authorFromClient,
			Long authorId, String authorIdFromClient, String corelationID,
			String mfaid) {
		if (listener != null) {
			// The order matches the interface exactly. FreehandPointList is the same ArrayList the
			// caller supplied, and authorIdFromClient carries meetingId.
			listener.processFreehand(owlPadOutgoingConnection,
					freehandId, FreehandPointList, brushColor, pageNo, authorFromClient,
					authorId, authorIdFromClient, corelationID, mfaid);
		}
	}

	@Override
	public void processFreehandTemp(
			OutgoingClientConnection owlPadOutgoingConnection,
			String freehandPoint, int pageNo, int flag) {
		if (listener != null) {
			// freehandPoint, pageNo and flag are passed as the interface's point, state and color.
			// A listener receives the second int in its color slot.
			listener.processFreehandTemp(owlPadOutgoingConnection,
					freehandPoint, pageNo, flag);
		}
	}

	@Override
	public void processColor(
			OutgoingClientConnection owlPadOutgoingConnection,
			int brushColor) {
		if (listener != null) {
			listener.processColor(owlPadOutgoingConnection, brushColor);
		}
	}

	@Override
	public void processUndo(OutgoingClientConnection owlPadOutgoingConnection,
			int pageNo) {
		if (listener != null) {
			// pageNo goes into the interface's color slot; nothing here converts or checks it.
			listener.processUndo(owlPadOutgoingConnection, pageNo);
		}
	}

	@Override
	public void processFreehandThumbnail(
			OutgoingClientConnection owlPadOutgoingConnection,
			String thumbnailStr) {
		if (listener != null) {
			// The thumbnail string goes into the interface's point slot unchanged.
			listener.processFreehandThumbnail(owlPadOutgoingConnection, thumbnailStr);
		}
	}

	@Override
	public void processRemoveAll(OutgoingClientConnection owlPadOutgoingConnection,
			int pageNo) {
		if (listener != null) {
			// As in processUndo, the int named pageNo fills the interface's color parameter.
			listener.processRemoveAll(owlPadOutgoingConnection, pageNo);
		}
	}
	@Override
	public void processForcePassControl(
			OutgoingClientConnection owlPadOutgoingConnection,
			String deviceId) {
		if (listener != null) {
			// The device id is forwarded as a String with no null check on the value; only the
			// listener reference is checked.
			listener.processForcePassControl(owlPadOutgoingConnection, deviceId);
		}
	}

	@Override
	public void processForcePassControlDenied(
			OutgoingClientConnection owlPadOutgoingConnection,
			String deviceId) {
		if (listener != null) {
			listener.processForcePassControlDenied(owlPadOutgoingConnection, deviceId);
		}
	}

	@Override
	public void processBroadcastAddFile(
			OutgoingClientConnection owlPadOutgoingConnection,
			String messageType, boolean errInd, boolean readyInd,
			String meetingId, String currentFileId, String header,
			String footer, String pageNo, Map<String, Object> fileInfo, Map<String, Object> fileInUse,
			Map<String, Object> errorInfo) {
		if (listener != null) {
			// Twelve arguments go through in the interface's order: fileInfo, fileInUse, errorInfo
			// for the three maps, and pageNo as the ninth value. No map is copied or inspected.
			listener.processBroadcastAddFile(owlPadOutgoingConnection, messageType,errInd, readyInd,meetingId,
					currentFileId, header, footer,pageNo,fileInfo,fileInUse, errorInfo);
		}
	}
	
}
