package com.tortaro.owlpad.ui.screen.viewer.annot.postit.response;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.annot.PostItInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.HighlightResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PadPagePostItController;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog.PostItDialog;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Point;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Applies received highlight and post-it messages to the viewer's post-it layer
 * and the post-it dialog.
 */
public class PostItShowResponseListener extends HighlightResponseListener {
	private static final Log logger = LogFactory.getLog(PostItShowResponseListener.class);

	/**
	 * Controller whose ViewerData supplies the mode flags, page info and PostItInfo records, and
	 * which also resolves per-author page annotation lists and repaints pages.
	 */
	private PadPagePostItController postItLayer;
	
	// set once a post-it removal has been processed, cleared when the post-it display stops
	private boolean hasReceivedRemoveHighlight;
	
	public PostItShowResponseListener(PadPagePostItController postItLayer) {
		this.postItLayer = postItLayer;
		hasReceivedRemoveHighlight = false;
	}
	
	@Override
	public void processHighlight(OutgoingClientConnection client, String dummyHighlightId,
			ArrayList<String> highlightPts, boolean dummy, String postIt, int colorInt,
			String authorName, Long authorId, int page, Date postItDate, 
			String docId, boolean markImportant, String outDocId, int outDocPageNo, int changeCount) {
		// Only delegates, so highlight handling is the superclass's; post-it data from it reaches
		// this class through processResponseHighlightDetails.
		super.processHighlight(client, dummyHighlightId, highlightPts, dummy, postIt, colorInt,
				authorName, authorId, page, postItDate, docId, markImportant, outDocId, outDocPageNo, changeCount);
	}
	
	/*
	 * display a default post-it if the highlight doesn't contain one
	 */
	@Override
	public void processPostItStart(OutgoingClientConnection client, String dummyHighlightId, int page) {
		// Reacts only while in shared mode and following another client.
		if (isInSharedMode() && getData().isFollowing()) {
			// Because && binds tighter than ||, this skips restricted pages, and also skips when
			// the dialog is already visible while the SWT viewer's data has shared annotations on.
			if (getData().getPageInfo(page).isRestrictedPage()
					|| isDialogShown() && SWTUtils.getViewer().getData().isSharedAnnotationEnabled()) {
				return;
			}
			
			// Opens or refreshes the dialog before it checks whether a post-it exists, so the
			// dialog appears even for a highlight with no note yet.
			processOpenPostItDialog(dummyHighlightId, page);
			PadPostItAnnotation postItAnnot = null;
			// A missing shared list makes the lookup throw, and the exception is dropped, so
			// postItAnnot stays null and counts as "no post-it".
			try {
				PadHighlightAnnotation highlightAnnot = getHighlightAnnotations(page, dummyHighlightId);	
				
				if (highlightAnnot != null) {
					postItAnnot = getPostItAnnotation(page, highlightAnnot.getPostItId());
					
				} else {
					postItAnnot = getPostItAnnotation(page, dummyHighlightId);
				}
			} catch (Exception ex) {
				// ignore
			}
			 
			if (null == postItAnnot) {
				// Creates an empty post-it stamped with the current time; allowEmptyPostIt=true
				// keeps the empty message from being treated as a removal.
				processAddPostIt(client, dummyHighlightId, page, "", new Date(), false, true);
			}
		} 
	}
	
	@Override
	public void processPostItRealtime(OutgoingClientConnection client, String dummyHighlightId, int page, String message, Date initPostItDate, Boolean markImportant) {
		// The handler's copy of the text is updated in every mode, before the shared-mode check.
		PostItModalHandler.getInstance().updatePostIt(dummyHighlightId, message, markImportant);
		if (isInSharedMode() && getData().isFollowing()) {
			boolean isSharedAnnotation = getData().isSharedAnnotationEnabled();
			if (!isSharedAnnotation) {
				// Without shared annotations each realtime message opens or refreshes the dialog,
				// so a follower sees typing even if it missed the start message.
				processOpenPostItDialog(dummyHighlightId, page);
			} 
			
			// Text is pushed into the dialog when shared annotations are off, or when they are on
			// and the visible dialog is read-only; an editable shared dialog keeps the local
			// user's input.
			if ((isSharedAnnotation && isDialogShown() && PostItModalHandler.getInstance().getPostItDialog().isReadOnly()) || !isSharedAnnotation) {
				PostItModalHandler.getInstance().updateDialogMessageAndDate(message, initPostItDate, markImportant);
			}
		} 
	}

	@Override
	public void processPostItNext(OutgoingClientConnection client, String dummyHighlightId, int page) {
		// Handled the same as processPostItPrev; the id received alone decides which post-it
		// opens.
		processAnotherPostIt(dummyHighlightId, page);
	}

	@Override
	public void processPostItPrev(OutgoingClientConnection client, String dummyHighlightId, int page) {
		processAnotherPostIt(dummyHighlightId, page);
	}
	
	@Override
	public void processAddPostIt(OutgoingClientConnection client, String dummyHighlightId, int page, String message, Date initPostItDate, Boolean markImportant) {
		// Messages from the network pass allowEmptyPostIt=false, so an empty message detaches and
		// deletes the post-it instead of storing it.
		processAddPostIt(client, dummyHighlightId, page, message, initPostItDate, markImportant, false);
	}
	
	/*
	 * attaches a post it message to an existing highlight, or stores a stand-alone post-it
	 */
	public void processAddPostIt(OutgoingClientConnection client, String dummyHighlightId, int page, String message, Date initPostItDate, Boolean markImportant, boolean allowEmptyPostIt) {
		
		// Page info is read first because the stored post-it records the document id and document
		// page number, not the viewer page index.
		PageInfo pageInfo = getData().getPageInfo(page);
		String documentId = pageInfo.getDocumentId();
		int documentPageNo = pageInfo.getDocumentPageNo();
		
		if (StringUtils.isEmpty(message) && !allowEmptyPostIt) {
			// removeHighlight=false means only the post-it is removed; a highlight it is pinned to
			// stays and loses its link.
			processRemovePostIt(dummyHighlightId, page, false);
			return;
		}
		String postItAnnotationId = "";
		long dummyAuthorId = -1;
		// Author staged in PostItInfo by processResponseHighlightDetails.
		String author = getPostItInfo(dummyHighlightId).getAuthor();
		
		try {
			// Falls back to the local speaker name when nothing was staged or shared annotations
			// are off. If the staged author id is already null, unboxing it into a long throws
			// here and dummyAuthorId stays -1, which later means "search all shared lists".
			if (author == null || !getData().isSharedAnnotationEnabled()) {
				author = postItLayer.getData().getSpeakerName();
			}
			dummyAuthorId = getPostItInfo(dummyHighlightId).getDummyAuthorId();
		} catch (Exception ex) {
			// ignore
		}
		
		PadHighlightAnnotation highlightAnnotation = getHighlightAnnotations(page, dummyHighlightId);
		// Resolves the post-it id: a stand-alone post-it reuses the given id; a pinned one takes
		// the highlight's author and either its stored post-it id or a new UUID.
		if (highlightAnnotation == null) { // no highlight -> stand-alone post-it
			postItAnnotationId = new String(dummyHighlightId);
		} else { 
			author = highlightAnnotation.getAuthorName();
			dummyAuthorId = highlightAnnotation.getAuthorId();
			// highlight exists -> add new POST-IT
			if (highlightAnnotation.getPostItId() != null) {
				// update post-it
				postItAnnotationId = highlightAnnotation.getPostItId();
			} else {
				// create post-it and attach to highlight
				postItAnnotationId = OwlPadMiscUtils.generateUUIDString();
			}
		}	
		
		PadPostItAnnotation annotation = null;
		try {
			
			// Tries the resolved id first, then the raw id in the author's list; any exception
			// from a missing list leaves annotation null so a new one is built.
			annotation = getPostItPageAnnotations(page, dummyAuthorId, postItAnnotationId).getPostItAnnotation(postItAnnotationId);
			
			if (annotation == null) {
				annotation = getPostItPageAnnotations(page, dummyAuthorId, null).getPostItAnnotation(dummyHighlightId);;
			} 
		} catch (Exception ex) {
			// ignore
		}
		// Only a post-it not found in memory gets its identity, creation date and location set; a
		// found one keeps its own.
		if (annotation == null) {
			annotation = new PadPostItAnnotation();
			annotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
			annotation.setAnnotationId(postItAnnotationId);
			annotation.setAuthorName(author);
			annotation.setCreateDate(initPostItDate);
			annotation.setDocumentId(documentId);
			annotation.setPageNo(documentPageNo);
			annotation.setPrivate(false);
			annotation.setImportant(markImportant);
			
			if (highlightAnnotation == null) {
				// highlight doesn't exist -> add new POST-IT
				annotation.setPostItLoc(getPostItInfo(dummyHighlightId).getPostItLoc());
				annotation.setAuthorId(dummyAuthorId);
				
			} else {
				int locY = highlightAnnotation.getNoteYPosition();
				// Pinned post-its sit near the right page edge: 33 page units in from the width at
				// any zoom, as a local note is placed, e.g. width 800 gives x = 767, with y taken
				// from the highlight's note position.
				int locX = postItLayer.getData().getPageInfo(page).getWidth() - 33;
				Point postItLoc = new Point (locX, locY);
				annotation.setPostItLoc(postItLoc);
				// Pins the post-it to the highlight by id.
				annotation.setHighlightAnnotationId(dummyHighlightId);
				annotation.setAuthorId(dummyAuthorId);
			}
		}
		
		// Message and importance are applied to new and existing post-its alike, and are then
		// persisted below.
		annotation.setPostItMessage(message);
		annotation.setImportant(markImportant);

		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				// Not yet in the author's list: add it in memory, insert it, and link the
				// highlight, bumping the highlight's change count so peers see the change.
				if ((getPostItPageAnnotations(page, annotation.getAuthorId(), null).getPostItAnnotation(postItAnnotationId)) == null) {
					getPostItPageAnnotations(page, annotation.getAuthorId(), null).addAnnotation(annotation);
					annotation.insert(conn);
					
					if (highlightAnnotation != null) {
						highlightAnnotation.setPostItId(annotation.getAnnotationId());
						highlightAnnotation.incrementChangeCount();
						highlightAnnotation.update(conn);
					}
				} else {
					// Already present with text: the change count is bumped on the highlight when
					// pinned, otherwise on the post-it itself.
					if (message != null && !message.isEmpty()) {
						// update post-it message
						if (highlightAnnotation != null) {
							highlightAnnotation.incrementChangeCount();
							highlightAnnotation.update(conn);
						} else {
							annotation.incrementChangeCount();
						}
						annotation.update(conn);
					} else {
						// delete post-it
						if (highlightAnnotation != null) {
							highlightAnnotation.setPostItId(null);
							highlightAnnotation.incrementChangeCount();
							highlightAnnotation.update(conn);
						} else {
							annotation.incrementChangeCount();
							annotation.update(conn);
						}
						getPostItPageAnnotations(page, annotation.getAuthorId(), null).deletePostItAnnotation(conn, annotation);
					}
				}
				
				// One commit covers the insert or update together with the highlight update.
				conn.commit();
			} finally {
				// Closes the connection even when a write throws, before the outer catch logs it.
				ConnectionManager.closeConnection();
			}

			// Repainting and clearing the staged PostItInfo happen only after a successful commit;
			// on an exception the staged values stay for a later attempt.
			repaintLayerIfShared(page);
			getPostItInfo(dummyHighlightId).setDummyHighlightId(null);
			getPostItInfo(dummyHighlightId).setDummyAuthorId(null);
			getPostItInfo(dummyHighlightId).setPostItLoc(null);
			getPostItInfo(dummyHighlightId).setAuthor(null);

		} catch (Exception ex) {
			logger.debug("Error in PostItShowResponseListener",ex);
		}
		
	}
	
	@Override
	public void processPostItStop(OutgoingClientConnection client, int page) {
		// Only shared mode owns a follower dialog to hide. It is hidden when shared annotations
		// are off, or when they are on and the dialog is read-only, and the flag passed says
		// whether its text is empty.
		if (isInSharedMode()) {
			boolean isSharedAnnotation = getData().isSharedAnnotationEnabled();
			if (!isSharedAnnotation || (isSharedAnnotation && getDialog().isReadOnly())) {
				OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog(PostItModalHandler.getInstance().getPostItDialog().getPostItTextDisplay().isEmpty());
			}
		}

		// Reset in every mode, so the flag covers one start-to-stop span.
		hasReceivedRemoveHighlight = false;
	}

	@Override
	public void processRemoveHighlight(OutgoingClientConnection client, String dummyHighlightId, int page) {
		// removeHighlight=true: the whole highlight and post-it pair has gone.
		processRemovePostIt(dummyHighlightId, page, true);
	}
	
	/*
	 * removes a post-it from a highlight (or simply the post-it, if highlight doesn't exist on viewer)
	 */
	private void processRemovePostIt(String dummyHighlightId, int page, boolean removeHighlight) {
		String postItAnnotationId = null;
		PadHighlightAnnotation highlightAnnotation = getHighlightAnnotations(page, dummyHighlightId);
		
		long dummyAuthorId = -1;
		// Pair removal: if the highlight is still on this page, nothing is deleted and the flag is
		// not set; otherwise the id is the post-it's own.
		if (removeHighlight) { // remove highlight-post-it pair
			if (highlightAnnotation != null ) {
				// highlight still exists -> nothing to remove here
				return;
			} else {
				postItAnnotationId = dummyHighlightId;
			}
		} else {
			// Detach mode, for example: highlight "h1" holding post-it id "p7" deletes "p7" from
			// h1's author's list and clears h1's link; with no highlight, the id is the
			// stand-alone post-it.
			if (highlightAnnotation != null) { 
				// highlight exists -> remove post-it
				postItAnnotationId = highlightAnnotation.getPostItId();
				if (highlightAnnotation.getAuthorId() != null) {
					dummyAuthorId = highlightAnnotation.getAuthorId();
				}
			} else {
				// post-it stands alone -> post-it is the annotation
				postItAnnotationId = dummyHighlightId;
			}
		}
		
		// Lets the handler react to an open dialog showing this post-it before it is deleted.
		PostItModalHandler.getInstance().doCheckOpenDialog(postItAnnotationId);

		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				PadPostItPageAnnotations pageAnnotations = getPostItPageAnnotations(page, dummyAuthorId, postItAnnotationId);
				// These returns run the finally that closes the connection, but they also end the
				// method, so there is no repaint and the flag is not set.
				if (pageAnnotations == null) {
					return;
				}
				
				PadPostItAnnotation postItAnnotation = pageAnnotations.getPostItAnnotation(postItAnnotationId);
				if (postItAnnotation == null) {
					return;
				}
				
				pageAnnotations.deletePostItAnnotation(conn, postItAnnotation);
				// The highlight is kept and unlinked only in detach mode.
				if (!removeHighlight && highlightAnnotation != null) {
					highlightAnnotation.setPostItId(null);
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				}
				
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
			
		} catch (Exception ex) {
			logger.debug("Error in PostItShowResponseListener", ex);
		}
		
		// Runs even after a logged database failure, so the flag is set once any removal has been
		// attempted.
		repaintLayerIfShared(page);
		hasReceivedRemoveHighlight = true;
	}

	private void processAnotherPostIt(String dummyHighlightId, int page) {
		// Only shared-mode followers navigate dialogs.
		if (!isInSharedMode()) {
			return;
		}
		
		String postItAnnotationId = null;
		PadHighlightAnnotation highlightAnnotation = getHighlightAnnotations(page, dummyHighlightId);
		if (highlightAnnotation == null) {
			postItAnnotationId = dummyHighlightId;
		} else { 
			postItAnnotationId = highlightAnnotation.getPostItId();
		}
		// Author -1 searches every shared list when shared annotations are on; if no list holds
		// the id, nothing opens.
		PadPostItPageAnnotations pageAnnotations = getPostItPageAnnotations(page, -1L, postItAnnotationId);
		if (pageAnnotations == null) {
			return;
		}
		PostItModalHandler.getInstance().doOpenExistingPostIt(pageAnnotations.getPostItAnnotation(postItAnnotationId));
	}

	private void processOpenPostItDialog(String dummyHighlightId, int page) {
		if (!isInSharedMode()) {
			return;
		}
		
		// dialog already shown -> only refresh its contents
		if (isDialogShown()) {
			logger.info("DIALOG ALREADY VISIBLE.");
			PostItModalHandler.getInstance().updateDialogContents();
			return;
		}
		
		PostItInfo postItInfo = getPostItInfo(dummyHighlightId);
		// Staged PostItInfo with both a highlight id and an author id opens the dialog at the
		// staged location for that author.
		if (postItInfo.getHighlightId() != null && postItInfo.getDummyAuthorId() != null) { 
			PostItModalHandler.getInstance().doPostItAnywhere(
					getPostItInfo(dummyHighlightId).getPostItLoc(), 
					getPostItInfo(dummyHighlightId).getHighlightId(), 
					getPostItInfo(dummyHighlightId).getDummyAuthorId());
		} else {
			// Otherwise the dialog opens on the page's highlight or, failing that, on the
			// stand-alone post-it.
			PadHighlightAnnotation highlightAnnotation = getHighlightAnnotations(page, dummyHighlightId);
			
			if (highlightAnnotation != null) {
				// highlight exists
				processPostItWithHighlight(highlightAnnotation);
			} else {
				// stand-alone post-it
				processUpdatePostItAnywhere(page, dummyHighlightId, -1);
			}
		} 
	}
	
	private void processPostItWithHighlight(PadHighlightAnnotation highlightAnnotation) {
		if (!isInSharedMode()) {
			return;
		}
		
		// highlight exists
		String postItAnnotationId = highlightAnnotation.getPostItId();
		// A highlight without a post-it id starts a new note on it; one with an id opens the
		// existing note.
		if (postItAnnotationId == null) {
			PostItModalHandler.getInstance().doPostItWithExistingHighlight(highlightAnnotation, true);
		} else {
			PostItModalHandler.getInstance().doOpenExistingPostIt(highlightAnnotation);
		}
	}
	
	private void processUpdatePostItAnywhere(int page, String dummyHighlightId, long dummyAuthorId) {
		if (!isInSharedMode()) {
			return;
		}
		
		// Callers pass -1, so in shared-annotation mode every author's list is searched for this
		// id.
		PadPostItPageAnnotations pageAnnotations = getPostItPageAnnotations(page, dummyAuthorId, dummyHighlightId);
		if (pageAnnotations == null) {
			return;
		}
		PadPostItAnnotation postItAnnotation = pageAnnotations.getPostItAnnotation(dummyHighlightId);
		PostItModalHandler.getInstance().doOpenExistingPostIt(postItAnnotation);
	}
	
	@Override
	protected void processResponseHighlightDetails(Color color, int page, String dummyHighlightId, List<HighlightBox> highlightBoxes, 
			Long dummyAuthorId, String author, String postIt, Date postItDate, boolean markImportant, String docId, int docPageNo, int changeCount) {
		// With no text or date there is nothing to store. For a dummy highlight, its author and
		// location are staged in PostItInfo for the later add, and the first box is negated back,
		// so a box at (-120, -40) stages location (120, 40).
		if (postIt == null || postIt.isEmpty() || postItDate == null) {
			if (isDummy(highlightBoxes)) {
				HighlightBox highlightBox = highlightBoxes.get(0);
				getPostItInfo(dummyHighlightId).setDummyAuthorId(dummyAuthorId);
				getPostItInfo(dummyHighlightId).setDummyHighlightId(dummyHighlightId);
				getPostItInfo(dummyHighlightId).setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
				getPostItInfo(dummyHighlightId).setAuthor(author);
			}
		} else {
			String postItAnnotationId = null;
			PadHighlightAnnotation highlightAnnotation = null;
	
			boolean isDummyVal = isDummy(highlightBoxes);
			PadPostItAnnotation oldAnnot = new PadPostItAnnotation();
	
			// A real highlight replaces any existing one with the same id in the author's list.
			// The replaced highlight's post-it id is kept in oldAnnot so that post-it can be
			// deleted below.
			if (!isDummyVal) {
				PadHighlightPageAnnotations pageAnnotations = getHighlightPageAnnotations(page, dummyAuthorId, null);
				
				PadHighlightAnnotation oldHighlightAnnot = new PadHighlightAnnotation(color);
				oldHighlightAnnot = pageAnnotations.getAnnotation(dummyHighlightId);
	
				if (oldHighlightAnnot != null) {
					oldAnnot.setAnnotationId(oldHighlightAnnot.getPostItId());
					pageAnnotations.removeAnnotation(oldHighlightAnnot);
				}
	
				// Each received highlight gets a new post-it id, so the note is reinserted, not
				// updated in place.
				postItAnnotationId = OwlPadMiscUtils.generateUUIDString();
				
				highlightAnnotation = new PadHighlightAnnotation(color);
				highlightAnnotation.setAnnotationId(dummyHighlightId);
				highlightAnnotation.setAuthorId(dummyAuthorId);
				highlightAnnotation.setAuthorName(author);
				highlightAnnotation.setDocumentId(docId);
				highlightAnnotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
				highlightAnnotation.setPageNo(docPageNo);
				highlightAnnotation.setPostItId(postItAnnotationId);
				// Marks the highlight as network-sourced and copies the sender's change count.
				highlightAnnotation.setFromNetwork(true);
				highlightAnnotation.setPrivate(false);
				highlightAnnotation.setChangeCount(changeCount);
				
				for (HighlightBox highlightBox : highlightBoxes) {
					highlightAnnotation.addHighlight(highlightBox);
				}
				
				pageAnnotations.addAnnotation(highlightAnnotation);
			} else {
				// stand-alone post-it
				postItAnnotationId = dummyHighlightId;
			}
	
			PadPostItAnnotation postItAnnotation = new PadPostItAnnotation();
			postItAnnotation.setAnnotationId(postItAnnotationId);
			postItAnnotation.setAuthorName(author);
			postItAnnotation.setDocumentId(docId);
			postItAnnotation.setAuthorId(dummyAuthorId);
			
			if (!isDummyVal) {
				// pinned
				postItAnnotation.setHighlightAnnotationId(dummyHighlightId);
				// Same right-edge placement as in processAddPostIt, with y taken from the new
				// highlight's note position.
				Point postItLoc = new Point(postItLayer.getData().getPageInfo(page).getWidth() - 33, highlightAnnotation.getNoteYPosition());
				postItAnnotation.setPostItLoc(postItLoc);
			} else {
				HighlightBox highlightBox = highlightBoxes.get(0);
				// Stand-alone location is the first box with both coordinates negated.
				postItAnnotation.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
			}
			
			postItAnnotation.setPageNo(docPageNo);
			postItAnnotation.setPostItMessage(postIt);
			postItAnnotation.setCreateDate(postItDate);
			postItAnnotation.setImportant(markImportant);
			postItAnnotation.setChangeCount(changeCount);
			postItAnnotation.setPrivate(false);
			
			try {
				Connection conn = ConnectionManager.getConnection();
				try {
					// Deleting the old post-it and inserting the new one share one commit, so the
					// highlight never ends up linked to both.
					if (oldAnnot.getAnnotationId() != null) {
						PadPostItPageAnnotations oldPageAnnotations = getPostItPageAnnotations(page, postItAnnotation.getAuthorId(), oldAnnot.getAnnotationId());
						PadPostItAnnotation oldPostIt = (oldPageAnnotations == null) ? null : oldPageAnnotations.getPostItAnnotation(oldAnnot.getAnnotationId());
						if (oldPostIt != null) {
							oldPageAnnotations.deletePostItAnnotation(conn, oldPostIt);
						}
					}
					getPostItPageAnnotations(page, postItAnnotation.getAuthorId(), postItAnnotationId).insertPostItAnnotation(conn, postItAnnotation);
	
					conn.commit();
				} finally {
					ConnectionManager.closeConnection();			
				}
	
			} catch (Exception ex) {
				logger.debug("Error at PostItShowResponseListener", ex);
			}
			
			repaintLayerIfShared(page);
		}
	}

	private PadHighlightAnnotation getHighlightAnnotations(int page, String dummyHighlightId) {
		try {
			// Author -1 lets shared mode search every author's list; any exception, such as no
			// list holding the id, is logged and turned into null.
			return getHighlightPageAnnotations(page, -1, dummyHighlightId).getAnnotation(dummyHighlightId);
		} catch (Exception ex) {
			logger.info("highlight is null " + dummyHighlightId);
		}
		return null;
	}
	
	private PadHighlightPageAnnotations getHighlightPageAnnotations(int page, long dummyAuthorId, String dummyHighlightId) {
		ViewerData data = postItLayer.getData();
		
		// Shared annotations with author -1: returns the first author's shared list holding the
		// id, or null if none does. Any other case asks the controller for that author's list.
		if (data.isSharedAnnotationEnabled() && dummyAuthorId == -1) {
			SharedPadPageAnnotationList sharedAnnotations = data.getPageInfo(page).getPageAnnotations()
					.getHighlight().getSharedAllPadPageAnnotations();
			
			Iterator iterator = sharedAnnotations.values().iterator();
			while (iterator.hasNext()) {
				SharedPadPageAnnotations sharedPageAnnotations = (SharedPadPageAnnotations) iterator.next();
				PadHighlightPageAnnotations pageAnnotations = ((PadHighlightPageAnnotations) sharedPageAnnotations.getPageAnnotations());
				if (pageAnnotations != null && pageAnnotations.getAnnotation(dummyHighlightId) != null) {
					return pageAnnotations;
				}
			}
			
			return null;
		}
		
		return ((PadHighlightPageAnnotations) postItLayer.getPageAnnotations(page, false, PadHighlightPageAnnotations.class, dummyAuthorId));
	}
	
	
	private PadPostItAnnotation getPostItAnnotation(int page, String postItAnnotationId) {
		// Throws NullPointerException when no shared list holds the id; callers catch it.
		return getPostItPageAnnotations(page, -1L, postItAnnotationId).getPostItAnnotation(postItAnnotationId);
	}
	
	private PadPostItPageAnnotations getPostItPageAnnotations(int page, long dummyAuthorId, String postItAnnotationId) {
		ViewerData data = postItLayer.getData();
		
		// Same search as getHighlightPageAnnotations, over the post-it shared lists.
		if (data.isSharedAnnotationEnabled() && dummyAuthorId == -1) {
			SharedPadPageAnnotationList sharedAnnotations = data.getPageInfo(page).getPageAnnotations()
					.getPostIt().getSharedAllPadPageAnnotations();
			
			Iterator iterator = sharedAnnotations.values().iterator();
			while (iterator.hasNext()) {
				SharedPadPageAnnotations sharedPageAnnotations = (SharedPadPageAnnotations) iterator.next();
				PadPostItPageAnnotations pageAnnotations = ((PadPostItPageAnnotations) sharedPageAnnotations.getPageAnnotations());
				if (pageAnnotations != null && pageAnnotations.getPostItAnnotation(postItAnnotationId) != null) {
					return pageAnnotations;
				}
			}
			
			return null;
		}
		
		return ((PadPostItPageAnnotations) postItLayer.getPageAnnotations(page, false, PadPostItPageAnnotations.class, dummyAuthorId));
	}
	
	private PostItDialog getDialog() {
		return OwlPadPostItGlassPane.getCurrInstance().getPostItDialog();
	}
	
	private boolean isDialogShown() {
		OwlPadPostItGlassPane postItPane = OwlPadPostItGlassPane.getCurrInstance(); 
		// Counts as shown only when both the glass pane and its post-it panel are visible.
		if (postItPane.isVisible() && getDialog().isPostItPanelVisible()) {
			return true;
		}
		return false;
	}
	
	private boolean isInSharedMode() {
		return postItLayer.getData().isSharedMode();
	}
	
	private void repaintLayerIfShared(int page) {
		postItLayer.repaint(page, false);
	}
	
	private PostItInfo getPostItInfo(String highlightId) {
		// Per-highlight staging record held in ViewerData, shared between the response and add
		// paths.
		return postItLayer.getData().getPostItInfo(highlightId);
	}
	
	private ViewerData getData() {
		return postItLayer.getData();
	}
}
