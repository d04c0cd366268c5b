/*
 * Combines any number of response-event listeners into one listener by nesting them as a binary
 * tree of two-child nodes. A single reference can then hold the whole set, and a null reference
 * holds none. The static add and remove methods are the entry points: add wraps two listeners in a
 * new node, and remove rebuilds only the path down to the listener being dropped, reusing every
 * untouched subtree. Each event method forwards its arguments unchanged to the first child and
 * then to the second, so a nested tree delivers events depth-first, left before right. Listeners
 * are matched by reference identity, never by equals.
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

/**
 * Each node's children may themselves be nodes. For example, add(add(A, B), C) yields node(node(A,
 * B), C), and one event reaches A, B and C in that order.
 */
public class ResponseEventMulticaster implements IResponseEventListener
{

	/**
	 * Receives each event before second. In nodes built through addInternal it is never null,
	 * since that method returns the other argument instead of building a node when either side is
	 * null.
	 */
	private IResponseEventListener first;
	/**
	 * Receives each event after first. It is either a bare listener or another node, and the shown
	 * code never reassigns it.
	 */
	private IResponseEventListener second;

	/**
	 * Stores both children as given without null checks, so building through addInternal is what
	 * keeps null children out of the tree.
	 */
	protected ResponseEventMulticaster( IResponseEventListener first, IResponseEventListener second )
	{
		this.first = first;
		this.second = second;
	}

	/**
	 * Removes the old listener from the Multicaster and returns the resulting
	 * Multicaster.
	 * 
	 * @param oldl
	 *            the listener to be removed
	 */
	protected IResponseEventListener remove(IResponseEventListener oldl)
	{
		// A direct child match returns the sibling as the whole result without looking inside it.
		// So if both children are the same listener, as after add(X, X), one call drops only one
		// copy.
		if( oldl == first )
			return second;
		if( oldl == second )
			return first;
		// Otherwise both sides are searched: nested nodes recurse and bare listeners come back
		// unchanged. Tracing node(node(A, B), C) minus B, the first side returns A and the second
		// returns C.
		IResponseEventListener a2 = removeInternal( first, oldl );
		IResponseEventListener b2 = removeInternal( second, oldl );
		// When neither side changed, returning this avoids allocating a copy and gives back the
		// very instance the search started from.
		if( a2 == first && b2 == second )
		{
			return this;
		}
		// Rebuilds this level from the reduced children; in the trace above this gives node(A, C).
		// If a side became null, addInternal returns the other side alone rather than a half-empty
		// node.
		return addInternal( a2, b2 );
	}

	/**
	 * Returns the resulting multicast listener after removing the old
	 * listener oldl from the listener l.
	 */
	public static IResponseEventListener remove(IResponseEventListener l, IResponseEventListener oldl)
	{
		// Removing from null yields null, and removing l itself yields null. Removing a listener
		// that is not present yields l unchanged.
		return removeInternal( l, oldl );
	}

	/**
	 * Returns the resulting multicast listener after combining the
	 * listeners a and b.
	 */
	public static IResponseEventListener add(IResponseEventListener a, IResponseEventListener b)
	{
		// The first argument becomes the earlier-notified child, so add(current, extra) notifies
		// everything in current before extra.
		return addInternal( a, b );
	}

	/**
	 * Returns the resulting multicast listener after combining the
	 * listeners newInternal and old.
	 */
	protected static IResponseEventListener addInternal(IResponseEventListener newInternal, IResponseEventListener old)
	{
		// Null stands for the empty set: add(null, X) is X, add(X, null) is X and add(null, null)
		// is null, so no node is ever given a null child.
		if( newInternal == null )
			return old;
		if( old == null )
			return newInternal;
		// No duplicate check is made, so adding the same listener twice puts it in the tree twice
		// and it receives each event twice.
		return new ResponseEventMulticaster( newInternal, old );
	}

	/**
	 * Returns the resulting multicast listener after removing the old
	 * listener oldl from the listener l.
	 */
	protected static IResponseEventListener removeInternal(IResponseEventListener l, IResponseEventListener oldl)
	{
		// Reference equality is used, so an equal but distinct listener object is not removed.
		if( l == oldl || l == null )
		{
			return null;
		}
		else if( l instanceof ResponseEventMulticaster )
		{
			// Delegates to the node's own remove, which may return the same node, a sibling
			// subtree or a newly built node.
			return ((ResponseEventMulticaster)l).remove( oldl );
		}
		else
		{
			return l; // it's not here
		}
	}

	@Override
	public void processMeetingInfo( OutgoingClientConnection conn, OwlPadServiceMeetingInfo info )
	{
		// Both children are called synchronously on the caller's thread, one after the other. If
		// first throws, the exception propagates and second never gets the event.
		first.processMeetingInfo( conn, info );
		second.processMeetingInfo( conn, info );
	}

	@Override
	public void processHostRequiresPassword( OutgoingClientConnection conn )
	{
		// A node adds no filtering, so even events that carry only the connection reach every
		// leaf. A listener with nothing to do for an event has to ignore it itself.
		first.processHostRequiresPassword( conn );
		second.processHostRequiresPassword( conn );
	}

	@Override
	public void processPasswordFailed( OutgoingClientConnection conn )
	{
		first.processPasswordFailed( conn );
		second.processPasswordFailed( conn );
	}

	@Override
	public void processPasswordSuccess( OutgoingClientConnection conn )
	{
		first.processPasswordSuccess( conn );
		second.processPasswordSuccess( conn );
	}

	@Override
	public void processMeetingFileInfo( OutgoingClientConnection conn, MeetingFileInfo meetingFileInfo )
	{
		// The same MeetingFileInfo instance is handed to both children, so any change first makes
		// to it is what second sees.
		first.processMeetingFileInfo( conn, meetingFileInfo );
		second.processMeetingFileInfo( conn, meetingFileInfo );

	}

	@Override
	public void processQueuedForDownload( OutgoingClientConnection conn )
	{
		first.processQueuedForDownload( conn );
		second.processQueuedForDownload( conn );
	}

	@Override
	public void processFileData( OutgoingClientConnection connection, long fileSize )
	{
		// fileSize is a primitive long, so each child gets its own copy and cannot alter the value
		// the other receives.
		first.processFileData( connection, fileSize );
		second.processFileData( connection, fileSize );
	}

	@Override
	public void processFileEnd( OutgoingClientConnection conn )
	{
		first.processFileEnd( conn );
		second.processFileEnd( conn );
	}

	@Override
	public void processClientCannotJoin( OutgoingClientConnection conn )
	{
		first.processClientCannotJoin( conn );
		second.processClientCannotJoin( conn );
	}

	@Override
	public void processAttendeeInfoEnd( OutgoingClientConnection conn )
	{
		first.processAttendeeInfoEnd( conn );
		second.processAttendeeInfoEnd( conn );
	}

	@Override
	public void processDisconnection( OutgoingClientConnection conn )
	{
		first.processDisconnection( conn );
		second.processDisconnection( conn );
	}

	@Override
	public void processDownloadFailure( OutgoingClientConnection conn )
	{
		first.processDownloadFailure( conn );
		second.processDownloadFailure( conn );
	}

	@Override
	public void processDeltaVersion( OutgoingClientConnection conn, int annotVersion )
	{
		// annotVersion is passed through as given; the node does not compare versions or drop
		// stale ones.
		first.processDeltaVersion( conn, annotVersion );
		second.processDeltaVersion( conn, annotVersion );
	}

	@Override
	public void processDeltaAnnotations( OutgoingClientConnection conn, Object deltaAnnotations )
	{
		// The annotations object is forwarded without a cast or type check, so both children
		// receive whatever runtime type the caller supplied, as the same reference.
		first.processDeltaAnnotations( conn, deltaAnnotations );
		second.processDeltaAnnotations( conn, deltaAnnotations );
	}

	@Override
	public void processViewerSyncCurrentPage( OutgoingClientConnection conn, String deviceId )
	{
		// Strings cannot be changed, so sharing deviceId gives both children the same value
		// regardless of what first does.
		first.processViewerSyncCurrentPage( conn, deviceId );
		second.processViewerSyncCurrentPage( conn, deviceId );
	}

	@Override
	public void processMeetingParticipants( OutgoingClientConnection conn, Map<String, MeetingParticipantInfo> info )
	{
		// The participant map is passed by reference, not copied, so entries added or removed by
		// first are visible to second.
		first.processMeetingParticipants( conn, info );
		second.processMeetingParticipants( conn, info );
	}

	@Override
	public void processSpeakerAssigned( OutgoingClientConnection conn, String deviceId, int page )
	{
		first.processSpeakerAssigned( conn, deviceId, page );
		second.processSpeakerAssigned( conn, deviceId, page );

	}

	@Override
	public void processNoSpeakerAssigned( OutgoingClientConnection conn )
	{
		first.processNoSpeakerAssigned( conn );
		second.processNoSpeakerAssigned( conn );
	}

	@Override
	public void processHostEndMeeting( OutgoingClientConnection conn )
	{
		first.processHostEndMeeting( conn );
		second.processHostEndMeeting( conn );
	}

	@Override
	public void processSpeakerDisconnected( OutgoingClientConnection conn )
	{
		first.processSpeakerDisconnected( conn );
		second.processSpeakerDisconnected( conn );
	}

	@Override
	public void processSpeakerClear( OutgoingClientConnection conn )
	{
		first.processSpeakerClear( conn );
		second.processSpeakerClear( conn );
	}

	@Override
	public void processSpeakerPassControl( OutgoingClientConnection conn, int pageNo )
	{
		first.processSpeakerPassControl( conn, pageNo );
		second.processSpeakerPassControl( conn, pageNo );
	}

	@Override
	public void processSpeakerChangedView( OutgoingClientConnection conn )
	{
		first.processSpeakerChangedView( conn );
		second.processSpeakerChangedView( conn );
	}

	@Override
	public void processViewerCancelSpeakershipRequest( OutgoingClientConnection conn, String deviceId )
	{
		first.processViewerCancelSpeakershipRequest( conn, deviceId );
		second.processViewerCancelSpeakershipRequest( conn, deviceId );
	}

	@Override
	public void processViewerSpeakershipRequest( OutgoingClientConnection conn, String deviceId )
	{
		first.processViewerSpeakershipRequest( conn, deviceId );
		second.processViewerSpeakershipRequest( conn, deviceId );
	}

	@Override
	public void processSpeakerRejectRequest( OutgoingClientConnection conn )
	{
		first.processSpeakerRejectRequest( conn );
		second.processSpeakerRejectRequest( conn );
	}

	@Override
	public void processJumpToPage( OutgoingClientConnection conn, int pageNumber )
	{
		first.processJumpToPage( conn, pageNumber );
		second.processJumpToPage( conn, pageNumber );
	}

	@Override
	public void processPrevPage( OutgoingClientConnection conn, int pageNo )
	{
		first.processPrevPage( conn, pageNo );
		second.processPrevPage( conn, pageNo );
	}

	@Override
	public void processNextPage( OutgoingClientConnection conn, int pageNo )
	{
		first.processNextPage( conn, pageNo );
		second.processNextPage( conn, pageNo );
	}

	@Override
	public void processShareFocusRequest( OutgoingClientConnection conn, boolean isFromLocal, String deviceId, String starLoc, int pageNo, String visibleFrame, String username )
	{
		// Several adjacent parameters share the String type, so the argument order here must match
		// the parameter list exactly; a swap would compile and silently misroute values.
		first.processShareFocusRequest( conn, isFromLocal, deviceId, starLoc, pageNo, visibleFrame, username );
		second.processShareFocusRequest( conn, isFromLocal, deviceId, starLoc, pageNo, visibleFrame, username );
	}

	@Override
	public void processLaserPointer( OutgoingClientConnection conn, int speakerPageNo, double x, double y, double scale )
	{
		first.processLaserPointer( conn, speakerPageNo, x, y, scale );
		// The coordinates and scale are primitive doubles, copied per call, so both children see
		// identical pointer positions.
		second.processLaserPointer( conn, speakerPageNo, x, y, scale );
	}

	@Override
	public void processLinkToSpeaker( OutgoingClientConnection conn, List<LinkInfo> linkInfo )
	{
		// Both children receive the same LinkInfo list instance.
		first.processLinkToSpeaker( conn, linkInfo );
		second.processLinkToSpeaker( conn, linkInfo );
	}

	@Override
	public void processShowAuthorNames( OutgoingClientConnection conn, boolean show )
	{
		first.processShowAuthorNames( conn, show );
		second.processShowAuthorNames( conn, show );
	}

	@Override
	public void processShowPreviousAnnotations( OutgoingClientConnection conn, boolean show )
	{
		first.processShowPreviousAnnotations( conn, show );
		second.processShowPreviousAnnotations( conn, show );
	}

	@Override
	public void processHighlight( OutgoingClientConnection conn, String highlightId, ArrayList<String> highlightRectangles, boolean isPrivate, String postIt, int color, String author,
			Long authorId, int pageNo, Date postItDate, String meetingId, boolean isImportant, String documentId, int documentPageNo, int changeCount )
	{
		// authorId is a boxed Long forwarded without unboxing, so a null value reaches both
		// children without failing here. The rectangle list and postItDate are shared references.
		first.processHighlight( conn, highlightId, highlightRectangles, isPrivate, postIt, color, author, authorId, pageNo, postItDate, meetingId, isImportant, documentId, documentPageNo, changeCount );
		second.processHighlight( conn, highlightId, highlightRectangles, isPrivate, postIt, color, author, authorId, pageNo, postItDate, meetingId, isImportant, documentId, documentPageNo, changeCount );
	}

	@Override
	public void processRemoveHighlight( OutgoingClientConnection conn, String highlightId, int pageNo )
	{
		first.processRemoveHighlight( conn, highlightId, pageNo );
		second.processRemoveHighlight( conn, highlightId, pageNo );
	}

	@Override
	public void processChangeHighlightColor( OutgoingClientConnection conn, String highlightId, int pageNo, int color )
	{
		first.processChangeHighlightColor( conn, highlightId, pageNo, color );
		second.processChangeHighlightColor( conn, highlightId, pageNo, color );
	}

	@Override
	public void processAddPostIt( OutgoingClientConnection conn, String highlightId, int pageNo, String postItText, Date postItDate, Boolean important )
	{
		// important is a boxed Boolean passed as-is, so null is delivered rather than converted.
		first.processAddPostIt( conn, highlightId, pageNo, postItText, postItDate, important );
		second.processAddPostIt( conn, highlightId, pageNo, postItText, postItDate, important );
	}

	@Override
	public void processPostItRealtime( OutgoingClientConnection conn, String highlightId, int pageNo, String postItText, Date postItDate, Boolean important )
	{
		first.processPostItRealtime( conn, highlightId, pageNo, postItText, postItDate, important );
		second.processPostItRealtime( conn, highlightId, pageNo, postItText, postItDate, important );
	}

	@Override
	public void processPostItStart( OutgoingClientConnection conn, String highlightId, int pageNo )
	{
		first.processPostItStart( conn, highlightId, pageNo );
		second.processPostItStart( conn, highlightId, pageNo );
	}

	@Override
	public void processPostItStop( OutgoingClientConnection conn, int pageNo )
	{
		first.processPostItStop( conn, pageNo );
		second.processPostItStop( conn, pageNo );
	}

	@Override
	public void processPostItNext( OutgoingClientConnection conn, String highlightId, int pageNo )
	{
		first.processPostItNext( conn, highlightId, pageNo );
		second.processPostItNext( conn, highlightId, pageNo );
	}

	@Override
	public void processPostItPrev( OutgoingClientConnection conn, String highlightId, int pageNo )
	{
		first.processPostItPrev( conn, highlightId, pageNo );
		second.processPostItPrev( conn, highlightId, pageNo );
	}

	@Override
	public void processPostItPoof( OutgoingClientConnection conn )
	{
		first.processPostItPoof( conn );
		second.processPostItPoof( conn );
	}

	@Override
	public void processEraser( OutgoingClientConnection conn, String freehandID, ArrayList<String> maskPoints, int pageNo, String author, Long authorId, String meetingId, String relationId,
			String documentId)
	{
		// Both children share one maskPoints list, so a listener that modifies it changes what the
		// later child erases.
		first.processEraser( conn, freehandID, maskPoints, pageNo, author, authorId, meetingId, relationId, documentId );
		second.processEraser( conn, freehandID, maskPoints, pageNo, author, authorId, meetingId, relationId, documentId );
	}

	@Override
	public void processFreehand( OutgoingClientConnection conn, String freehandID, ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingId, String relationId,
			String documentId)
	{
		// The points list is shared in the same way. color and pageNo are primitive copies, so
		// only the list and Date-like objects can carry changes between children.
		first.processFreehand( conn, freehandID, points, color, pageNo, author, authorId, meetingId, relationId, documentId );
		second.processFreehand( conn, freehandID, points, color, pageNo, author, authorId, meetingId, relationId, documentId );
	}

	@Override
	public void processFreehandTemp( OutgoingClientConnection conn, String point, int state, int pageNo )
	{
		// The state code is forwarded without interpretation; the node never inspects or validates
		// it.
		first.processFreehandTemp( conn, point, state, pageNo );
		second.processFreehandTemp( conn, point, state, pageNo );
	}

	@Override
	public void processColor( OutgoingClientConnection conn, int color )
	{
		first.processColor( conn, color );
		second.processColor( conn, color );
	}

	@Override
	public void processUndo( OutgoingClientConnection conn, int pageNo )
	{
		first.processUndo( conn, pageNo );
		second.processUndo( conn, pageNo );
	}

	@Override
	public void processFreehandThumbnail( OutgoingClientConnection conn, String thumbnailContent )
	{
		first.processFreehandThumbnail( conn, thumbnailContent );
		second.processFreehandThumbnail( conn, thumbnailContent );
	}

	@Override
	public void processRemoveAll( OutgoingClientConnection conn, int pageNo )
	{
		first.processRemoveAll( conn, pageNo );
		second.processRemoveAll( conn, pageNo );
	}

	@Override
	public void processForcePassControl( OutgoingClientConnection conn, String deviceId )
	{
		first.processForcePassControl( conn, deviceId );
		second.processForcePassControl( conn, deviceId );
	}

	@Override
	public void processForcePassControlDenied( OutgoingClientConnection conn, String deviceId )
	{
		first.processForcePassControlDenied( conn, deviceId );
		second.processForcePassControlDenied( conn, deviceId );
	}

	@Override
	public void processBroadcastAddFile( OutgoingClientConnection conn, String fileId, boolean errInd, boolean readyInd, String sequence, String filename,
			String src, String addedBy, String systemMessage, Map<String, Object> agenda, Map<String, Object> fileDetails, Map<String, Object> errorDetails )
	{
		// Three maps and many adjacent Strings and booleans are passed positionally in declaration
		// order. The maps reach both children as the same instances, so agenda, fileDetails and
		// errorDetails changed by first are seen by second.
		first.processBroadcastAddFile( conn, fileId, errInd, readyInd, sequence, filename, src, addedBy, systemMessage, agenda, fileDetails,
				errorDetails );
		second.processBroadcastAddFile( conn, fileId, errInd, readyInd, sequence, filename, src, addedBy, systemMessage, agenda, fileDetails,
				errorDetails );
	}

}
