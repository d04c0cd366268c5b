/*
 * Runs the sticky-note (post-it) dialog for a viewer page: it opens the note found under a click,
 * creates new notes that stand alone or hang off a highlight, and saves, deletes and pages through
 * notes stacked at one spot. One instance, kept in a static field, wraps a page controller that
 * supplies the viewer data and the current page number, so every annotation lookup resolves
 * against that page. The instance fields describe the note on screen: either an existing
 * annotation with its stack list, or the reserved id, location, date and highlight of a note not
 * yet stored. doNewPostIt or doOpenExistingPostIt sets these fields, and save, navigation and
 * realtime messages read them. User actions are mirrored to peers through
 * PostItSynchRequestHandler messages and pushed onto the viewer's undo tracker, and database
 * writes commit on a ConnectionManager connection that is closed in a finally block.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.undo.annotation.postit.AddPostItToExistingHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.AddPostItToNewHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.EditPostItUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog.PostItDialog;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.FlowLayout;
import java.awt.Point;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PostItModalHandler {

	private static final Log logger = LogFactory
			.getLog(PostItModalHandler.class);
	/**
	 * Handler returned by getInstance; it stays null until createPostItModalHandler runs, and each
	 * later call replaces it.
	 */
	private static PostItModalHandler currInstance;

	/**
	 * Page controller that supplies the ViewerData and the viewer page number used by every
	 * page-annotation lookup below.
	 */
	private PadPagePostItController postItLayer;
	/**
	 * Notes sharing the open note's location, used for previous/next paging; doNewPostIt sets it
	 * to null while a new note is composed.
	 */
	private List<PadPostItAnnotation> postItAnnotationList;
	/**
	 * Existing note shown in the dialog, or null while a new one is composed; save reads null as
	 * insert and non-null as update or delete.
	 */
	private PadPostItAnnotation postItAnnotation;
	/**
	 * Position of postItAnnotation in postItAnnotationList, recomputed by updateDialogContents; it
	 * is -1 for a new note.
	 */
	private int postItIndex;

	/**
	 * Id, creation date and location reserved for a new note until insertCurrentAnnotation stores
	 * it; getCurrentNetworkHighlightId falls back to this id.
	 */
	private String postItAnnotationId;
	private Date postItDate;
	private Point postItLoc;
	/**
	 * Highlight the current note belongs to, or null for a note placed anywhere on the page.
	 */
	private PadHighlightAnnotation highlightAnnotation;
	/**
	 * True when the note is created together with its highlight. It picks the add-undo event type,
	 * makes an empty save undo the highlight, and stops insert from bumping the highlight's change
	 * count.
	 */
	private boolean immediateAdd;
	/**
	 * Id of the last existing note opened, compared by doCheckOpenDialog.
	 */
	private String currentPostItAnnotationId;

	private PostItModalHandler(PadPagePostItController highlightLayer) {
		this.postItLayer = highlightLayer;
	}

	public static void createPostItModalHandler(
			PadPagePostItController highlightLayer) {
		currInstance = new PostItModalHandler(highlightLayer);
	}

	public static PostItModalHandler getInstance() {
		return currInstance;
	}

	// events...
	public void doNonHighlightClick(Point clickPt) {
		// Local notes win over shared ones. Only when no layer has a note under the point is a new
		// free-standing note started at the click. The start message is sent after opening so its
		// id is the opened note's.
		PadPostItPageAnnotations localPostItPageAnnotation = getLocalPostItPageAnnotations();
		PadPostItAnnotation localAnnotation = getPostIt(clickPt,
				localPostItPageAnnotation);
		if (localAnnotation != null) {
			doOpenExistingPostIt(localAnnotation);
			PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(), getCurrentViewerPageNo());
			return;
		}

		SharedPadPageAnnotationList sharedPostItList = getPostItPageAnnotationsList();
		// Shared layers are checked per author in the list's iteration order, and the first hit is
		// opened.
		for (SharedPadPageAnnotations p : sharedPostItList.values()) {
			PadPostItPageAnnotations sharedPostItPageAnnotation = (PadPostItPageAnnotations) p.getPageAnnotations();
			PadPostItAnnotation sharedAnnotation = getPostIt(clickPt,
					sharedPostItPageAnnotation);
			if (sharedAnnotation != null) {
				doOpenExistingPostIt(sharedAnnotation);
				PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(), getCurrentViewerPageNo());
				return;
			}
		}

		doPostItAnywhere(clickPt);
	}

	/**
	 * Notes are grouped by location, and only the first note of each group is tested against the
	 * click, so it stands for its whole stack. Returns null when no group contains the point.
	 */
	private PadPostItAnnotation getPostIt(Point clickPt,
			PadPostItPageAnnotations postItPageAnnotations) {
		Map<Point, List<PadPostItAnnotation>> annotationMap = postItPageAnnotations
				.getPostItAnnotationMap();
		for (Point pt : annotationMap.keySet()) {
			List<PadPostItAnnotation> annotationList = annotationMap.get(pt);
			PadPostItAnnotation pAnnotation = annotationList.get(0);
			if (PostItUtils.isPointWithinPostIt(pAnnotation.getPostItLoc(), clickPt)) {
				return pAnnotation;
			}
		}
		return null;
	}

	/**
	 * Runs the same local-then-shared search as doNonHighlightClick without opening anything.
	 */
	public boolean hasPostIt(Point clickPt) {
		PadPostItPageAnnotations localPostItPageAnnotations = getLocalPostItPageAnnotations();
		PadPostItAnnotation localAnnotation = getPostIt(clickPt,
				localPostItPageAnnotations);
		if (localAnnotation != null) {
			return true;
		}

		SharedPadPageAnnotationList sharedPostItList = getPostItPageAnnotationsList();
		for (SharedPadPageAnnotations p : sharedPostItList.values()) {
			PadPostItPageAnnotations sharedPostItPageAnnotations =
				(PadPostItPageAnnotations) p.getPageAnnotations();
			PadPostItAnnotation sharedAnnotation = getPostIt(clickPt,
					sharedPostItPageAnnotations);
			if (sharedAnnotation != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Free-standing note owned by the current user; forceNew makes the dialog editable under the
	 * user's own name.
	 */
	public void doPostItAnywhere(Point clickPt) {
		immediateAdd = true;
		doNewPostIt(clickPt, null, true,
				AnywherePadAppUser.getInstance().getUserId());
	}

	/**
	 * Reuses a given id and author with forceNew false, so isReadOnlyPostIt on that author decides
	 * editability; immediateAdd keeps its previous value.
	 */
	public void doPostItAnywhere(Point clickPt, String postItAnnotationId,
			long authorId) {
		doNewPostIt(clickPt, null, postItAnnotationId, authorId);
	}

	/**
	 * forceNew becomes true only when shared annotation is enabled and the highlight's author is
	 * the current user; otherwise the read-only rules decide.
	 */
	public void doPostItWithExistingHighlight(
			PadHighlightAnnotation hAnnotation, boolean immediateAdd) {
		// if a shared view (i.e: meeting)
		boolean isMyHighlight = false;
		if (hAnnotation != null && getData().isSharedAnnotationEnabled() &&
			hAnnotation.getAuthorId() == AnywherePadAppUser.getInstance().getUserId()) {
			isMyHighlight = true;
		}
		doPostItWithExistingHighlight(hAnnotation, immediateAdd, isMyHighlight);
	}

	public void doPostItWithExistingHighlight(
			PadHighlightAnnotation hAnnotation, boolean immediateAdd, boolean forceNew) {
		this.immediateAdd = immediateAdd;
		// The note sits at the highlight's note Y, 33 pixels in from the page's right edge: a page
		// 600 wide gives x = 567.
		int locY = hAnnotation.getNoteYPosition();
		int locX = getData().getPageInfo(getCurrentViewerPageNo()).getWidth() - 33;
		doNewPostIt(new Point(locX, locY), hAnnotation,
			OwlPadMiscUtils.generateUUIDString(), forceNew, hAnnotation
			.getAuthorId());
	}

	private void doNewPostIt(Point postItLoc,
			PadHighlightAnnotation highlightAnnotation, boolean forceNew,
			long authorId) {
		doNewPostIt(postItLoc, highlightAnnotation,
			OwlPadMiscUtils.generateUUIDString(), forceNew, authorId);
	}

	private void doNewPostIt(Point postItLoc,
			PadHighlightAnnotation highlightAnnotation,
			String postItAnnotationId, long authorId) {
		doNewPostIt(postItLoc, highlightAnnotation, postItAnnotationId, false,
			authorId);
	}

	/**
	 * Resets the current-note state to a fresh note, fills the dialog, shows it, then announces
	 * the note to peers.
	 */
	private void doNewPostIt(Point postItLoc,
			PadHighlightAnnotation highlightAnnotation,
			String postItAnnotationId, boolean forceNew, long authorId) {

		// refresh variables
		this.postItAnnotation = null;
		// With these cleared, updateDialogContents shows an empty message, an unchecked important
		// box and no navigation buttons.
		this.postItAnnotationList = null;
		this.postItIndex = -1;

		this.postItLoc = postItLoc;
		this.postItDate = new Date();
		this.highlightAnnotation = highlightAnnotation;
		this.postItAnnotationId = postItAnnotationId;

		// update the dialog
		updateDialogContents();

		// forceNew overrides both the read-only result and the displayed author with the current
		// user.
		boolean isReadOnly = isReadOnlyPostIt(authorId);
		String author = getCurrentAuthor();
		if (forceNew) {
			author = AnywherePadAppUser.getInstance().getFullName();
			getPostItDialog().setPostItAuthor(author);
			isReadOnly = false;
		}
		// A linked note takes its privacy from its highlight; a free-standing one takes it from
		// the viewer's annotation state.
		boolean isPrivate;
		if (highlightAnnotation != null) {
			isPrivate = highlightAnnotation.isPrivate();
		} else {
			isPrivate = getData().getAnnotationState().isPrivate();
		}
		getGlassPane().showPostItDialog(true, isReadOnly, isPrivate);

		// Only editable free-standing notes send a placeholder shared highlight carrying the
		// reserved id, location and author; notes on a highlight skip it.
		if (this.highlightAnnotation == null) {
			PageInfo pageInfo = getData().getPageInfo(
					getCurrentViewerPageNo());
			String documentId = pageInfo.getDocumentId();
			int documentPageNo = pageInfo.getDocumentPageNo();

			// read only post-it does not have dummy sending
			if (!isReadOnly) {
				// send a dummy shared highlight...
				PostItSynchRequestHandler.sendDummyHighlight(
						this.postItAnnotationId,
						this.postItLoc,
						AnywherePadAppUser.getInstance().getUserId(),
						author,
						documentPageNo,
						documentId);
			}
		}

		// send a preliminary message...
		// special mechanism for shared annotation and speaker
		// not to send start and real time message
		boolean isSharedAnnotationEnabled = getData().isSharedAnnotationEnabled();
		// The condition reduces to "shared annotation off, or this user is the speaker". In a
		// shared session, listeners send no start or realtime message here.
		if (!isSharedAnnotationEnabled ||
			(isSharedAnnotationEnabled && getData().isSpeaker())) {

			PostItSynchRequestHandler.sendPostItStart(
					getCurrentNetworkHighlightId(), getCurrentViewerPageNo());

			// The text was just set to empty by updateDialogContents, so peers normally get an
			// empty note with the new date.
			if (StringUtils.isBlank(getPostItDialog().getPostItTextDisplay())) {
				PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
						getCurrentViewerPageNo(), "",
						getCurrentPostItDate(), getPostItDialog().isImportant());
			}
		}
	}

	// (this is just like "doNewPostIt", and it preloads old information...)
	public void doOpenExistingPostIt(PadHighlightAnnotation highlightAnnotation) {
		// Finds the note by the highlight's post-it id, in the local layer when the highlight is
		// private and otherwise in the author's shared layer.
		PadPostItAnnotation postItAnnotation = getPostItPageAnnotations(
				highlightAnnotation.isPrivate(),
				highlightAnnotation.getAuthorId()).getPostItAnnotation(
				highlightAnnotation.getPostItId());
		doOpenExistingPostIt(postItAnnotation, highlightAnnotation);
	}

	public void doOpenExistingPostIt(PadPostItAnnotation postItAnnotation) {
		// A null or empty highlight id means a free-standing note. Otherwise the highlight is
		// looked up with !isPrivate as the shared-mode flag, so private notes search the local
		// highlight layer and public ones the author's shared layer.
		String highlightId = postItAnnotation.getHighlightAnnotationId();
		PadHighlightAnnotation highlightAnnotation = null;
		if (highlightId != null && !highlightId.isEmpty()) {
			highlightAnnotation = getHighlightPageAnnotations(
					postItAnnotation.getAuthorId(),
					!postItAnnotation.isPrivate()
				).getAnnotation(highlightId);
		}
		doOpenExistingPostIt(postItAnnotation, highlightAnnotation);
	}

	public void doOpenExistingPostIt(PadPostItAnnotation postItAnnotation,
			PadHighlightAnnotation highlightAnnotation) {
		this.postItAnnotation = postItAnnotation;
		this.highlightAnnotation = highlightAnnotation;
		// The stack list must be set before updateDialogContents, which takes the note's index and
		// the stack size from it.
		this.postItAnnotationList = getPostItPageAnnotations(
				postItAnnotation.isPrivate(), postItAnnotation.getAuthorId())
				.getPostItAnnotationsByLoc(this.postItAnnotation.getPostItLoc());
		getGlassPane().showPostItDialog(false,
				isReadOnlyPostIt(postItAnnotation.getAuthorId()), postItAnnotation.isPrivate());
		currentPostItAnnotationId = postItAnnotation.getAnnotationId();
		updateDialogContents();
	}

	public void doCheckOpenDialog(String postitAnnotationId) {
		// Closes the dialog only when the given id matches the last note opened and the glass pane
		// is visible.
		if (currentPostItAnnotationId != null &&
			currentPostItAnnotationId.equals(postitAnnotationId) &&
			getGlassPane().isVisible()) {
			getGlassPane().hidePostItDialog(true);
		}
	}

	public void doSaveCurrentPostitAnnotation(boolean closeAfterOp) {
		doSaveCurrentPostitAnnotation(closeAfterOp, false);
	}

	/**
	 * Save has four outcomes. Empty text on a new note discards it. Empty text on an existing note
	 * deletes it. Non-empty text on a new note inserts it. Non-empty text on an existing note
	 * updates it only if the text or the important flag changed. Each stored change sends a
	 * network message and adds an undo event.
	 */
	public void doSaveCurrentPostitAnnotation(boolean closeAfterOp,
			boolean fromTrash) {
		// When trashing a note not yet stored, it is inserted first; the trash action has cleared
		// the text, so the code below takes the delete path and records a RemovePostItUndoEvent.
		if (postItAnnotation == null && fromTrash) {
			try {
				insertCurrentAnnotation();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		try {
			// try block, just in case ... there is something wrong

			String currentPostItTextDisplay = getPostItDialog().getPostItTextDisplay();

			boolean emptyPostItMessage = currentPostItTextDisplay.isEmpty();
			if (emptyPostItMessage) {
				if (postItAnnotation == null) {
					// The highlight is undone only when it was created together with this
					// never-saved note.
					if (immediateAdd && highlightAnnotation != null) {
						getCurrentUndoTracker().doUndo();
					}
					PostItSynchRequestHandler.sendDeletePostIt(
							getCurrentNetworkHighlightId(),
							getData().getConvertedLocalPageNo());
				} else {
					// remove the highlight annotation
					long authorId = -1;
					boolean isPrivate = false;
					// Deleting a linked note goes through its highlight, using !isPrivate to pick
					// the shared or local highlight layer.
					if (highlightAnnotation != null) {
						authorId = highlightAnnotation.getAuthorId();
						isPrivate = highlightAnnotation.isPrivate();
						// this should take care also for highlights.
						getHighlightPageAnnotations(authorId, !isPrivate)
								.removeAnnotation(highlightAnnotation);
					} else {
						Connection conn = ConnectionManager.getConnection();
						try {
							// update self
							postItAnnotation.incrementChangeCount();
							postItAnnotation.update(conn);

							authorId = postItAnnotation.getAuthorId();
							isPrivate = postItAnnotation.isPrivate();
							getPostItPageAnnotations(isPrivate, authorId)
									.deletePostItAnnotation(conn,
											postItAnnotation);
							conn.commit();
						} finally {
							ConnectionManager.closeConnection();
						}
					}
					PostItSynchRequestHandler.sendDeletePostIt(
							getCurrentNetworkHighlightId(),
							getData().getConvertedLocalPageNo());

					// The undo event captures the layers, note and highlight after the delete; the
					// highlight layer comes from the viewer's shared mode.
					getCurrentUndoTracker()
							.addPostItEvent(
									new RemovePostItUndoEvent(
											getPostItPageAnnotations(isPrivate,
													authorId),
											getHighlightPageAnnotations(postItAnnotation.getAuthorId()),
											postItAnnotation,
											highlightAnnotation,
											getCurrentViewerPageNo()));
				}
			} else {
				if (postItAnnotation == null) {
					// insert
					insertCurrentAnnotation();
					doSendPostItSaveMessage();
					// immediateAdd picks the undo event: note added with a new highlight, or added
					// to an existing one.
					if (immediateAdd) {
						getCurrentUndoTracker()
								.addPostItEvent(
										new AddPostItToNewHighlightUndoEvent(getPostItPageAnnotations(
														postItAnnotation.isPrivate(),
														postItAnnotation.getAuthorId()),
												getHighlightPageAnnotations(postItAnnotation.getAuthorId()),
												postItAnnotation,
												getCurrentViewerPageNo()));
					} else {
						getCurrentUndoTracker()
								.addPostItEvent(
										new AddPostItToExistingHighlightUndoEvent(getPostItPageAnnotations(
														postItAnnotation.isPrivate(),
														postItAnnotation.getAuthorId()),
												getHighlightPageAnnotations(postItAnnotation.getAuthorId()),
												postItAnnotation,
												getCurrentViewerPageNo()));
					}
				} else {
					// The old text and flag are read before updateCurrentAnnotation overwrites
					// them, so EditPostItUndoEvent can restore them. If neither changed, nothing
					// is written or sent.
					String oldPostItMessage = postItAnnotation.getPostItMessage();
					Boolean oldPostItImportantIndicator = postItAnnotation.isImportant();
					if (!oldPostItMessage.equals(getPostItDialog().getPostItTextDisplay()) ||
						(oldPostItImportantIndicator != getPostItDialog().isImportant())) {
						// update
						updateCurrentAnnotation();
						doSendPostItSaveMessage();
						getCurrentUndoTracker().addPostItEvent(
								new EditPostItUndoEvent(postItAnnotation,
										highlightAnnotation, oldPostItMessage,
										oldPostItImportantIndicator,
										getCurrentViewerPageNo()));
					}
				}
			}

			// Only closing sends the stop message; hidePostItDialog is told whether the note ended
			// empty.
			if (closeAfterOp) {
				getGlassPane().hidePostItDialog(emptyPostItMessage);
				PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
			}
		} catch (Exception ex) {
			logger.debug("Error in PostItModalHandler", ex);
		}
	}

	// trashes the sticky note after the user confirms
	public void doTrashPostItAnnotation() {

		// Asks for confirmation first. On yes, it clears the text and saves with fromTrash, so the
		// empty-text delete path runs, then stops, hides and animates the dialog.
		String message = ResourceUtils
				.getMessage("viewer.annotation.note.dialog.delete");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel label = new JLabel(message);
		panel.add(label);
		int val = JOptionPane.showConfirmDialog(SWTUtils.getViewerFrame(),
				panel,
				ResourceUtils
						.getMessage("viewer.annotation.note.dialog.delete_title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (val != JOptionPane.YES_OPTION) {
			return;
		} else {
			try {
				getPostItDialog().setPostItTextDisplay("");
				doSaveCurrentPostitAnnotation(false, true);
				PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
				getGlassPane().hidePostItDialog(true);
				getPostItDialog().animatePoof();
			} catch (Exception ex) {
				logger.debug(ex);
			}
		}
	}

	public void doOpenPreviousPostIt() {
		doOpenAnotherPostItInAnnotationList(true);
	}

	public void doOpenNextPostIt() {
		doOpenAnotherPostItInAnnotationList(false);
	}

	private void doOpenAnotherPostItInAnnotationList(
			boolean willOpenPrevious) {
		// Indices clamp at the ends of the stack, so "previous" on the first note reopens that
		// same note.
		int newIndex = (willOpenPrevious) ? getPreviousIndex() : getNextIndex();
		PadPostItAnnotation newPostItAnnotation = postItAnnotationList
				.get(newIndex);

		// The network id is the linked highlight's id, falling back to the note's own id, the same
		// rule as getCurrentNetworkHighlightId.
		String nextPostItAnnotation = newPostItAnnotation
				.getHighlightAnnotationId();
		if (StringUtils.isEmpty(nextPostItAnnotation)) {
			nextPostItAnnotation = newPostItAnnotation.getAnnotationId();
		}

		//send previous or next network message
		if (willOpenPrevious) {
			PostItSynchRequestHandler.sendPostItPrevious(nextPostItAnnotation, postItAnnotation.getPageNo());
		} else {
			PostItSynchRequestHandler.sendPostItNext(nextPostItAnnotation, newPostItAnnotation.getPageNo());
		}

		//send start message
		PostItSynchRequestHandler.sendPostItStart(nextPostItAnnotation, newPostItAnnotation.getPageNo());

		// The note being left is saved without closing, so its edits persist before the next one
		// is loaded.
		doSaveCurrentPostitAnnotation(false);

		if (postItAnnotationList.size() == 0) {
			getGlassPane().hidePostItDialog(true);
			PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
		} else {
			// After opening, the new note's text is sent as a realtime message so peers show the
			// same content.
			doOpenExistingPostIt(newPostItAnnotation);

			//send real time message
			PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
					getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(),
					getCurrentPostItDate(), getPostItDialog().isImportant());
		}
	}

	/**
	 * For example, index 2 gives 1, and index 0 stays 0.
	 */
	public int getPreviousIndex() {
		if (postItIndex > 0) {
			return postItIndex - 1;
		}
		return 0;
	}

	/**
	 * With 3 notes, index 0 gives 1 and index 2 stays 2.
	 */
	public int getNextIndex() {
		if (postItIndex < postItAnnotationList.size() - 1) {
			return postItIndex + 1;
		}
		return postItAnnotationList.size() - 1;
	}

	private void doOpenAnotherPostItInLocation() {
		// Reopens the stack entry at postItIndex and announces it with a start message.
		doOpenExistingPostIt(postItAnnotationList.get(postItIndex));
		PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(),
				getCurrentViewerPageNo());
	}

	/**
	 * Copies the current-note state into the dialog. indexOf returns -1 when the note is not in
	 * the list, and navigation buttons appear only when the stack holds more than one note.
	 */
	public void updateDialogContents() {
		PostItDialog dialog = getPostItDialog();
		dialog.setPostItDateDisplay(getCurrentPostItDate());
		dialog.setPostItAuthor(getCurrentAuthor());
		dialog.setPostItTextDisplay(getInitialPostItMessage());
		dialog.setImportantCheckbox(getPostItImportantIndicator());
		if (postItAnnotationList != null) {
			postItIndex = postItAnnotationList.indexOf(postItAnnotation);
			dialog.setPostItCountDisplay(postItIndex,
					postItAnnotationList.size());
			dialog.showPostItNavigationButtons(postItAnnotationList.size() > 1);
		} else {
			dialog.showPostItNavigationButtons(false);
		}
	}

	/**
	 * Stores the date so a not-yet-stored note reports it; for an existing note,
	 * getCurrentPostItDate still returns the annotation's create date.
	 */
	public void updateDialogMessageAndDate(String message, Date date, Boolean important) {
		PostItDialog dialog = getPostItDialog();
		postItDate = date;
		dialog.setPostItDateDisplay(date);
		dialog.setPostItTextDisplay(message);
		dialog.setImportantCheckbox(important);
	}

	public void doKeyPress() {
		// Each keystroke sends the dialog's full text, not a delta.
		PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
				getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(),
				getCurrentPostItDate(), getPostItDialog().isImportant());
	}

	public void sendImportantFlagChange(boolean important) {
		PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
				getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(),
				getCurrentPostItDate(), important);
	}

	/**
	 * Builds the note from the reserved id, location and date plus the dialog's text and flag,
	 * with the current user as author. Privacy comes from the annotation state unless a highlight
	 * supplies it. The note insert and the highlight link are written in one transaction.
	 */
	private void insertCurrentAnnotation() throws SQLException {
		PageInfo pageInfo = getData().getPageInfo(
				getCurrentViewerPageNo());
		String documentId = pageInfo.getDocumentId();
		int documentPageNo = pageInfo.getDocumentPageNo();

		boolean hasRelatedHighlight = (highlightAnnotation != null)
				? true
				: false;
		boolean isPrivate = isPrivateAnnotation();
		postItAnnotation = new PadPostItAnnotation();
		postItAnnotation.setAnnotationId(postItAnnotationId);
		postItAnnotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
		postItAnnotation.setDocumentId(documentId);
		postItAnnotation.setAuthorId(AnywherePadAppUser
				.getInstance().getUserId());
		postItAnnotation.setAuthorName(AnywherePadAppUser
				.getInstance().getFullName());
		if (hasRelatedHighlight) {
			postItAnnotation.setHighlightAnnotationId(highlightAnnotation
					.getAnnotationId());
			isPrivate = highlightAnnotation.isPrivate();
		}
		postItAnnotation.setPageNo(documentPageNo);
		postItAnnotation.setPostItLoc(postItLoc);
		postItAnnotation.setPostItMessage(getPostItDialog().getPostItTextDisplay());
		postItAnnotation.setPrivate(isPrivate);
		postItAnnotation.setCreateDate(postItDate);
		postItAnnotation.setImportant(getPostItDialog().isImportant());

		Connection conn = ConnectionManager.getConnection();
		try {
			// The list is chosen by the note's own privacy, which a linked note takes from its
			// highlight.
			getPostItPageAnnotations(
					isPrivate, postItAnnotation.getAuthorId())
					.insertPostItAnnotation(conn, postItAnnotation);
			if (hasRelatedHighlight) {
				highlightAnnotation
						.setPostItId(postItAnnotation.getAnnotationId());
				// update annotation and update
				if (!immediateAdd) {
					// The change count rises only when attaching to an existing highlight; a
					// highlight created with the note keeps its count.
					highlightAnnotation.incrementChangeCount();
				}
				highlightAnnotation.update(conn);
			}
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}

	/**
	 * A linked note raises its highlight's change count, while a free-standing note raises its
	 * own. After the commit, the layer chosen by the viewer's privacy state is refreshed.
	 */
	private void updateCurrentAnnotation() throws SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			boolean isConnectedToHighlight = highlightAnnotation != null ? true
					: false;
			postItAnnotation
					.setPostItMessage(getPostItDialog().getPostItTextDisplay());
			postItAnnotation.setImportant(getPostItDialog().isImportant());
			if (isConnectedToHighlight) {
				highlightAnnotation.incrementChangeCount();
				highlightAnnotation.update(conn);
			} else {
				postItAnnotation.incrementChangeCount();
			}
			postItAnnotation.update(conn);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
		getPostItPageAnnotations(isPrivateAnnotation(),
				postItAnnotation.getAuthorId()).updateAnnotations();
	}

	private void doSendPostItSaveMessage() {
		// Sends the saved text as an add message under the current network id.
		PostItSynchRequestHandler.sendPostItAdd(
				getCurrentNetworkHighlightId(),
				getCurrentViewerPageNo(),
				getPostItDialog().getPostItTextDisplay(),
				getCurrentPostItDate(),
				getPostItDialog().isImportant());
	}

	// convenience...
	public PadHighlightAnnotation getCurrentHighlightAnnotation() {
		return highlightAnnotation;
	}

	// other useful methods
	private OwlPadPostItGlassPane getGlassPane() {
		return OwlPadPostItGlassPane.getCurrInstance();
	}

	private PadHighlightPageAnnotations getHighlightPageAnnotations(
			long authorId) {
		// The highlight layer follows the viewer's current shared mode.
		return getHighlightPageAnnotations(authorId, isSharedMode());
	}

	private PadHighlightPageAnnotations getHighlightPageAnnotations(
			long authorId, boolean isSharedMode) {
		ViewerData data = getData();
		int pageNo = getCurrentViewerPageNo();
		AllPageAnnotations highlightPageAnnotations = data.getPageInfo(pageNo)
				.getPageAnnotations().getHighlight();
		// When not in shared mode, the local layer is returned and authorId is ignored; otherwise
		// the author's shared layer is returned.
		return (PadHighlightPageAnnotations) (!isSharedMode ? highlightPageAnnotations
				.getLocalPadPageAnnotations() : highlightPageAnnotations
				.getSharedAllPadPageAnnotations().getByAuthorId(authorId));
	}

	/**
	 * Private notes live in the local layer; public notes live in their author's shared layer.
	 */
	private PadPostItPageAnnotations getPostItPageAnnotations(
			boolean isPrivate, long authorId) {
		PadPostItPageAnnotations postItPageAnnotations = null;
		if (isPrivate) {
			postItPageAnnotations = getLocalPostItPageAnnotations();
		} else {
			postItPageAnnotations = getSharedPostItPageAnnotations(authorId);
		}
		return postItPageAnnotations;
	}

	private PadPostItPageAnnotations getSharedPostItPageAnnotations(long authorId) {
		AllPageAnnotations allPostItAnnotations =
			getData().getPageInfo(getCurrentViewerPageNo())
				.getPageAnnotations().getPostIt();
		return(PadPostItPageAnnotations)allPostItAnnotations
		.getSharedAllPadPageAnnotations().getByAuthorId(authorId);
	}

	private PadPostItPageAnnotations getLocalPostItPageAnnotations() {
		AllPageAnnotations allPostItAnnotations = getData().getPageInfo(
				getCurrentViewerPageNo()).getPageAnnotations().getPostIt();
		return (PadPostItPageAnnotations) allPostItAnnotations
				.getLocalPadPageAnnotations();
	}

	private SharedPadPageAnnotationList getPostItPageAnnotationsList() {
		AllPageAnnotations allPostItAnnotations = getData().getPageInfo(
				getCurrentViewerPageNo()).getPageAnnotations().getPostIt();
		return allPostItAnnotations.getSharedAllPadPageAnnotations();
	}

	private boolean isSharedMode() {
		return getData().getAnnotationState().isShared();
	}

	private int getCurrentViewerPageNo() {
		// Read on every call, so each lookup resolves against whatever page the controller
		// currently shows.
		return postItLayer.getViewerPageNo();
	}

	private String getInitialPostItMessage() {
		if (this.postItAnnotation == null) {
			return "";
		}
		return this.postItAnnotation.getPostItMessage();
	}

	private Boolean getPostItImportantIndicator() {
		if (this.postItAnnotation == null) {
			return false;
		}
		return this.postItAnnotation.isImportant();
	}

	public PostItDialog getPostItDialog() {
		return getGlassPane().getPostItDialog();
	}

	/**
	 * Uses the note's stored author name first, then the speaker's name in a shared view, then the
	 * current user's full name.
	 */
	private String getCurrentAuthor() {
		if (this.postItAnnotation != null &&
			!StringUtils.isEmpty(postItAnnotation.getAuthorName())) {
			return postItAnnotation.getAuthorName();
		}

		// speaker name if annotation is shared, even if it is private annotation
		if (isSharedView()) {
			return getSpeakerName();
		}

		return AnywherePadAppUser.getInstance().getFullName();
	}

	private boolean isReadOnlyPostIt(long authorId) {
		// Rules are checked in order. A presenter note open on this same network id is read-only.
		// With shared annotation, only the author may edit. A speaker may edit. Otherwise an
		// existing public note is read-only. The fields feeding getCurrentNetworkHighlightId must
		// already be set.
		if (getData().isPresenterNoteOpen() &&
				getData().getPresenterNoteHighlightId().equalsIgnoreCase(getCurrentNetworkHighlightId())) {
			return true;
		}

		if (getData().isSharedAnnotationEnabled()) {
			boolean canEdit = (AnywherePadAppUser.getInstance().getUserId()
				== authorId);
			return !canEdit;
		}

		if (getData().isSpeaker()) {
			return false;
		}

		if (postItAnnotation != null && !postItAnnotation.isPrivate()) {
			return true;
		}

		return false;
	}

	/**
	 * Writes incoming realtime text straight to storage, with no dialog, undo or network message.
	 */
	public void updatePostIt(final String highlightId, final String text,
			final boolean isImportant) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				String serverId = AnywherePadAppUser.getInstance().getServerId();
				long userId = AnywherePadAppUser.getInstance().getUserId();

				HighlightAnnotationRecord highlightRec = new HighlightAnnotationRecord();
				highlightRec.setAnnotationId(highlightId);
				highlightRec.setField("SERVER_ID", serverId);
				highlightRec.setField("CREATE_BY", userId);

				// The id is tried as a highlight id first; if such a highlight record exists, its
				// POST_IT_ID is used, otherwise the id is taken as the note's own.
				String postItId = highlightId;
				if (highlightRec.exists(conn)) {
					highlightRec.retrieve(conn);
					postItId = (String) highlightRec.getField("POST_IT_ID");
				}

				PostItAnnotationRecord rec = new PostItAnnotationRecord();
				rec.setAnnotationId(postItId);
				rec.setField("SERVER_ID", serverId);
				rec.setField("CREATE_BY", userId);
				// The record is read only to learn privacy and author, which select the layer
				// holding the in-memory note.
				rec.retrieve(conn);
				PadPostItAnnotation postIt = getPostItPageAnnotations(rec.isPrivate(), rec.getAuthorId())
					.getPostItAnnotation(postItId);

				postIt.setPostItMessage(text);
				postIt.setImportant(isImportant);
				postIt.doUpdate(conn);
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			logger.error("Unable to silently save post it realtime", e);
		}
	}

	private boolean isSharedView() {
		return getData().isSharedMode();
	}

	private String getSpeakerName() {
		return getData().getSpeakerName();
	}

	private String getCurrentNetworkHighlightId() {
		// Linked highlight id first, then the existing note's id, then the id reserved for a new
		// note.
		return highlightAnnotation == null
				? postItAnnotation == null
					? postItAnnotationId
					: postItAnnotation.getAnnotationId()
				: highlightAnnotation.getAnnotationId();
	}

	private Date getCurrentPostItDate() {
		// A stored note reports its create date; a new note reports the pending postItDate.
		return postItAnnotation == null
				? postItDate
				: postItAnnotation.getCreateDate();
	}

	private UndoTracker getCurrentUndoTracker() {
		return getData().getUndoTracker();
	}

	private ViewerData getData() {
		return postItLayer.getData();
	}

	private boolean isPrivateAnnotation() {
		// Reads the viewer's current privacy state, not the privacy of the note itself.
		return getData().getAnnotationState().isPrivate();
	}
}
