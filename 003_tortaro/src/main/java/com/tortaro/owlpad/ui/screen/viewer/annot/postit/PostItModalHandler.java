/*
 * Runs the post-it dialog for one viewer page: it opens new or stored post-its from clicks, moves
 * between post-its stacked at one location, saves, edits or deletes them in the database, records
 * undo events, and sends each step through PostItSynchRequestHandler. One static instance holds
 * the state of the open dialog: the stored post-it, its highlight, the list at its location and
 * the index in that list. The doNewPostIt and doOpenExistingPostIt paths set that state, and
 * doSaveCurrentPostitAnnotation reads it to choose between insert, update and delete. A null
 * postItAnnotation marks a post-it not yet stored, and an empty dialog text on save means delete.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.undo.annotation.postit.AddPostItToExistingHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.AddPostItToNewHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.EditPostItUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog.PostItDialog;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Point;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performs the actual flow of processes in adding/updating/deleting Post-It annotations.
 */
public class PostItModalHandler {

  private static final Log logger = LogFactory.getLog(PostItModalHandler.class);
  /**
   * Replaced on each createPostItModalHandler call; getInstance returns null until the first call.
   */
  private static PostItModalHandler currInstance;

  /**
   * Supplies the viewer page number and the ViewerData that every page lookup below goes through.
   */
  private PadPagePostItController postItLayer;
  /**
   * Post-its at the same location as the opened one. It stays null for a new post-it, which hides
   * the navigation buttons.
   */
  private List<PadPostItAnnotation> postItAnnotationList;
  /**
   * Stored post-it shown in the dialog. It is null while a new post-it is being written, until
   * insertCurrentAnnotation assigns it.
   */
  private PadPostItAnnotation postItAnnotation;
  /**
   * Set only when a stored post-it is opened; doCheckOpenDialog compares against it.
   */
  private String currentPostItAnnotationId;

  /**
   * Position of postItAnnotation in postItAnnotationList. updateDialogContents recomputes it, and
   * it is -1 for a new post-it.
   */
  private int postItIndex;
  /**
   * Id, date and location used for a post-it that is not yet stored; insertCurrentAnnotation
   * copies them into the new record.
   */
  private String postItAnnotationId;
  private Date postItDate;
  private Point postItLoc;
  /**
   * Highlight the post-it is attached to, or null for a post-it placed freely on the page.
   */
  private PadHighlightAnnotation highlightAnnotation;

  /**
   * When true, an empty save undoes the highlight, an insert records
   * AddPostItToNewHighlightUndoEvent, and the highlight's change count is not incremented. The
   * doPostItAnywhere overload that takes an id leaves the previous value in place.
   */
  private boolean immediateAdd;

  private PostItModalHandler(PadPagePostItController highlightLayer) {
    postItLayer = highlightLayer;
  }

  public static void createPostItModalHandler(PadPagePostItController highlightLayer) {
    currInstance = new PostItModalHandler(highlightLayer);
  }

  public static PostItModalHandler getInstance() {
    return currInstance;
  }

  public void doNonHighlightClick(Point clickPt) {
    PadPostItPageAnnotations postItPageAnnotations = getPostItPageAnnotations();
    Map<Point, List<PadPostItAnnotation>> annotationMap =
        postItPageAnnotations.getPostItAnnotationMap();

    // Only the first post-it of each location is tested, since every entry in one list shares that
    // location. If several overlap the click, the map's key order decides which one opens.
    for (Point pt : annotationMap.keySet()) {
      PadPostItAnnotation pAnnotation = annotationMap.get(pt).get(0);
      if (PostItUtils.isPointWithinPostIt(pAnnotation.getPostItLoc(), clickPt)) {
        doOpenExistingPostIt(pAnnotation);
        PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(),
            getCurrentViewerPageNo());
        // Returns so that a click on a stored post-it does not also create a new one below.
        return;
      }
    }

    // loc does not intersect any post-it annotations, go ahead and put a post-it there
    doPostItAnywhere(clickPt);
  }


  /**
   * Uses the same hit test as doNonHighlightClick but has no side effects.
   */
  public boolean hasPostIt(Point clickPt) {
    PadPostItPageAnnotations postItPageAnnotations = getPostItPageAnnotations();
    Map<Point, List<PadPostItAnnotation>> annotationMap =
        postItPageAnnotations.getPostItAnnotationMap();

    for (Point pt : annotationMap.keySet()) {
      PadPostItAnnotation pAnnotation = annotationMap.get(pt).get(0);
      if (PostItUtils.isPointWithinPostIt(pAnnotation.getPostItLoc(), clickPt)) {
        return true;
      }
    }

    return false;

  }

  public void doPostItAnywhere(Point clickPt) {
    immediateAdd = true;
    doNewPostIt(clickPt, null);
  }

  public void doPostItAnywhere(Point clickPt, String postItAnnotationId) {

    doNewPostIt(clickPt, null, postItAnnotationId);
  }

  public void doPostItWithExistingHighlight(PadHighlightAnnotation hAnnotation,
      boolean immediateAdd) {
    this.immediateAdd = immediateAdd;
    int locY = hAnnotation.getNoteYPosition();
    // Places the note near the right edge of the page at the highlight's note height. For example,
    // a page width of 612 gives x = 579.
    int locX = getData().getPageInfo(getCurrentViewerPageNo()).getWidth() - 33;
    doNewPostIt(new Point(locX, locY), hAnnotation);
  }

  /**
   * Used to create a post-it annotation
   */
  private void doNewPostIt(Point postItLoc, PadHighlightAnnotation highlightAnnotation) {
    // Each new post-it gets a fresh UUID string, which also serves as its network id until a
    // highlight id is available.
    doNewPostIt(postItLoc, highlightAnnotation, OwlPadMiscUtils.generateUUIDString());
  }

  private void doNewPostIt(Point postItLoc, PadHighlightAnnotation highlightAnnotation,
      String postItAnnotationId) {
    // Clearing these makes the getters treat the dialog as new: empty message, unimportant, date
    // from postItDate and the network id taken from postItAnnotationId.
    this.postItAnnotation = null;
    this.postItAnnotationList = null;
    postItIndex = -1;

    this.postItLoc = postItLoc;
    this.postItDate = new Date();
    this.highlightAnnotation = highlightAnnotation;
    this.postItAnnotationId = postItAnnotationId;

    // Fills the dialog before it is shown. With the list null, the navigation buttons are hidden.
    updateDialogContents();
    getGlassPane().showPostItDialog(true, isReadOnlyPostIt());

    // a post-it without a highlight is announced with a dummy highlight
    if (this.highlightAnnotation == null) {
      // Sent before the start and realtime messages. Without a highlight,
      // getCurrentNetworkHighlightId returns this same post-it id, so all three messages share one
      // key.
      PostItSynchRequestHandler.sendDummyHighlight(this.postItAnnotationId, this.postItLoc,
          AnywherePadAppUser.getInstance().getUserId(), getCurrentAuthor(), 0, null);
    }

    PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo());

    PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo(), "", getCurrentPostItDate(), getPostItDialog().isImportant());
  }

  public void doOpenExistingPostIt(PadHighlightAnnotation highlightAnnotation) {
    // Resolves the post-it through the id stored on the highlight rather than through a location.
    PadPostItAnnotation postItAnnotation =
        getPostItPageAnnotations().getPostItAnnotation(highlightAnnotation.getPostItId());
    doOpenExistingPostIt(postItAnnotation, highlightAnnotation);
  }

  public void doOpenExistingPostIt(PadPostItAnnotation postItAnnotation) {
    String highlightId = postItAnnotation.getHighlightAnnotationId();

    PadHighlightAnnotation highlightAnnotation = null;
    // A null or empty highlight id means a free post-it, so no highlight lookup is made.
    if (highlightId != null && !highlightId.isEmpty()) {
      highlightAnnotation =
          getHighlightPageAnnotations().getAnnotation(highlightId);
    }

    doOpenExistingPostIt(postItAnnotation, highlightAnnotation);
  }

  public void doOpenExistingPostIt(PadPostItAnnotation postItAnnotation,
      PadHighlightAnnotation highlightAnnotation) {
    this.postItAnnotation = postItAnnotation;
    this.highlightAnnotation = highlightAnnotation;

    // all post-its at the same location
    postItAnnotationList =
        getPostItPageAnnotations().getPostItAnnotationsByLoc(this.postItAnnotation.getPostItLoc());

    // The dialog is shown before updateDialogContents, which computes postItIndex from the list
    // just loaded.
    getGlassPane().showPostItDialog(false, isReadOnlyPostIt());
    currentPostItAnnotationId = postItAnnotation.getAnnotationId();
    updateDialogContents();
  }

  public void doCheckOpenDialog(String postitAnnotationId) {
    // Hides the dialog only when the given id matches the post-it last opened and the glass pane
    // is visible.
    if (currentPostItAnnotationId != null &&
        currentPostItAnnotationId.equals(postitAnnotationId)) {
      if (getGlassPane().isVisible()) {
        getGlassPane().hidePostItDialog(true);
      }
    }
  }

  /**
   * Action when user wants to save data from his key strokes in the PostIt window
   */
  public void doSaveCurrentPostitAnnotation(boolean closeAfterOp) {
    try {

      String currentPostItTextDisplay = getPostItDialog().getPostItTextDisplay();
      // The dialog text alone decides the branch: empty means remove or discard, and non-empty
      // means insert or edit.
      boolean emptyPostItMessage = currentPostItTextDisplay.isEmpty();

      // a post-it without a previous annotation record is a newly created one
      if (emptyPostItMessage) {
        // Nothing is stored yet, so the only cleanup is undoing the highlight created along with
        // this post-it.
        if (postItAnnotation == null) {
          if (immediateAdd) {
            // undo the highlight annotation
            if (highlightAnnotation != null)
              getCurrentUndoTracker().doUndo();
          }
        } else {
          // A linked post-it is removed by removing its highlight. A free post-it has its change
          // count bumped and saved before deletion, all in one committed transaction.
          if (highlightAnnotation != null) {
            getHighlightPageAnnotations().removeAnnotation(highlightAnnotation);
          } else {
            // update post-it in db
            Connection conn = ConnectionManager.getConnection();
            try {
              postItAnnotation.incrementChangeCount();
              postItAnnotation.update(conn);
              getPostItPageAnnotations().deletePostItAnnotation(conn, postItAnnotation);
              conn.commit();
            } finally {
              ConnectionManager.closeConnection();
            }
          }

          // Both cases broadcast the delete and record a RemovePostItUndoEvent holding the post-it
          // and its highlight, which may be null.
          PostItSynchRequestHandler.sendDeletePostIt(getCurrentNetworkHighlightId(),
              getCurrentViewerPageNo());
          getCurrentUndoTracker().addPostItEvent(
              new RemovePostItUndoEvent(
                  getPostItPageAnnotations(),
                  getHighlightPageAnnotations(), postItAnnotation, highlightAnnotation,
                  getCurrentViewerPageNo()));
        }

      } else {

        if (postItAnnotation == null) {

          // Insert first: it assigns postItAnnotation, which the save message and the undo event
          // both read.
          insertCurrentAnnotation();
          doSendPostItSaveMessage();

          // add this event to history
          if (immediateAdd)
            getCurrentUndoTracker().addPostItEvent(
                new AddPostItToNewHighlightUndoEvent(getPostItPageAnnotations(),
                    getHighlightPageAnnotations(), postItAnnotation, getCurrentViewerPageNo()));
          else
            getCurrentUndoTracker().addPostItEvent(
                new AddPostItToExistingHighlightUndoEvent(getPostItPageAnnotations(),
                    getHighlightPageAnnotations(), postItAnnotation, getCurrentViewerPageNo()));

        } else {

          // The old values are captured before updateCurrentAnnotation overwrites them, so the
          // undo event can restore them. Nothing is written or sent unless the text or the flag
          // changed.
          String oldPostItMessage = postItAnnotation.getPostItMessage();
          Boolean oldPostItImportantIndicator = postItAnnotation.isImportant();

          if (!oldPostItMessage.equals(getPostItDialog().getPostItTextDisplay())
              || oldPostItImportantIndicator != getPostItDialog().isImportant()) {
            updateCurrentAnnotation();
            doSendPostItSaveMessage();

            // add this event to history
            getCurrentUndoTracker().addPostItEvent(
                new EditPostItUndoEvent(postItAnnotation, highlightAnnotation, oldPostItMessage,
                    oldPostItImportantIndicator,
                    getCurrentViewerPageNo()));
          }
        }

      }

      // Trash and navigation pass false and manage the dialog themselves.
      if (closeAfterOp) {
        // Remove PostItDialog
        getGlassPane().hidePostItDialog(emptyPostItMessage);
        PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
      }

    } catch (Exception e) {
      // Any failure, SQL included, is only logged at debug level and the dialog stays open.
      logger.debug("Error in PostItModalHandler", e);
    }
  }

  public void doTrashPostItAnnotation() {
    if (JOptionPane.showConfirmDialog(
        null,
        "Do you want to delete this note?", "Delete Note",
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;

    try {
      // an empty message makes the save below delete the post-it
      getPostItDialog().setPostItTextDisplay("");
      doSaveCurrentPostitAnnotation(false);
      PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
      if (postItAnnotationList == null || postItAnnotationList.size() == 0) {
        getGlassPane().hidePostItDialog(true);
      } else {
        // Keeps the index inside the list if it has shrunk. For example, with index 2 and a size
        // now of 2, the index becomes 1, so the last remaining post-it opens.
        if (postItIndex >= postItAnnotationList.size())
          postItIndex = postItAnnotationList.size() - 1;
        doOpenAnotherPostItInLocation();
      }

      getPostItDialog().animatePoof();

    } catch (Exception e) {
      logger.debug(e);
    }
  }

  public void doOpenPreviousPostIt() {
    doOpenAnotherPostItInAnnotationList(true);
  }

  public void doOpenNextPostIt() {
    doOpenAnotherPostItInAnnotationList(false);
  }

  private void doOpenAnotherPostItInAnnotationList(boolean willOpenPrevious) {

    // The target is chosen before saving, because saving may delete the current post-it.
    int newIndex = willOpenPrevious ? getPreviousIndex() : getNextIndex();
    PadPostItAnnotation newPostItAnnotation = postItAnnotationList.get(newIndex);
    // network id of the post-it to open: its highlight id, or its own id if it has none
    String nextPostItAnnotation = newPostItAnnotation.getHighlightAnnotationId();
    if (nextPostItAnnotation == null || nextPostItAnnotation.isEmpty()) {
      nextPostItAnnotation = newPostItAnnotation.getAnnotationId();
    }

    // The previous message carries the page number of the post-it being left, and the next message
    // carries the page number of the target.
    if (willOpenPrevious) {
      // previous
      PostItSynchRequestHandler.sendPostItPrevious(nextPostItAnnotation,
          postItAnnotation.getPageNo());
    } else {
      // next
      PostItSynchRequestHandler.sendPostItNext(nextPostItAnnotation, newPostItAnnotation.getPageNo());
    }

    PostItSynchRequestHandler.sendPostItStart(nextPostItAnnotation, newPostItAnnotation.getPageNo());

    // save current post-it info to db if there are info that have changed
    doSaveCurrentPostitAnnotation(false);

    // If the list is now empty, there is nothing to show, so the dialog closes and a stop is sent.
    if (postItAnnotationList.size() == 0) {
      // no need to display any post-it if there are no post-its left in the list
      getGlassPane().hidePostItDialog(true);
      PostItSynchRequestHandler.sendPostItStop(getCurrentViewerPageNo());
    } else {
      doOpenExistingPostIt(newPostItAnnotation);
      // Sends the reopened post-it's contents so the other side shows the same text, date and
      // flag.
      PostItSynchRequestHandler
          .sendPostItRealtime(getCurrentNetworkHighlightId(), getCurrentViewerPageNo(),
              getPostItDialog().getPostItTextDisplay(), getCurrentPostItDate(),
              getPostItDialog().isImportant());
    }
  }

  public int getPreviousIndex() {
    // Clamps at the first entry. For example, index 0 gives 0 and index 2 gives 1.
    if (postItIndex > 0)
      return postItIndex - 1;
    return 0;
  }

  public int getNextIndex() {
    // Clamps at the last entry. For example, with size 3, index 0 gives 1 and index 2 stays 2.
    if (postItIndex < postItAnnotationList.size() - 1)
      return postItIndex + 1;
    return postItAnnotationList.size() - 1;
  }

  private void doOpenAnotherPostItInLocation() {
    // Reopens whatever post-it is now at postItIndex after a deletion, and announces it with a
    // start message.
    doOpenExistingPostIt(postItAnnotationList.get(postItIndex));
    PostItSynchRequestHandler.sendPostItStart(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo());
  }

  public void updateDialogContents() {
    PostItDialog dialog = getPostItDialog();
    dialog.setPostItDateDisplay(getCurrentPostItDate());
    dialog.setPostItAuthor(getCurrentAuthor());
    dialog.setPostItTextDisplay(getInitialPostItMessage());
    dialog.setImportantCheckbox(getPostItImportantIndicator());

    if (postItAnnotationList != null) {
      // indexOf returns -1 when postItAnnotation is not in the list. The count display receives
      // this zero-based index together with the list size.
      postItIndex = postItAnnotationList.indexOf(postItAnnotation);
      dialog.setPostItCountDisplay(postItIndex, postItAnnotationList.size());
      // Navigation is offered only when more than one post-it shares the location.
      dialog.showPostItNavigationButtons(postItAnnotationList.size() > 1);
    } else {
      dialog.showPostItNavigationButtons(false);
    }
  }

  /**
   * Applies content received from elsewhere. The date goes into postItDate, which
   * getCurrentPostItDate uses only while no stored post-it is open.
   */
  public void updateDialogMessageAndDate(String message, Date date, Boolean important) {
    PostItDialog dialog = getPostItDialog();
    postItDate = date;
    dialog.setPostItDateDisplay(date);
    dialog.setPostItTextDisplay(message);
    dialog.setImportantCheckbox(important);
  }

  public void doKeyPress() {
    // Sends the full current text on every key press, not just the change.
    PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(), getCurrentPostItDate(),
        getPostItDialog().isImportant());
  }

  public void sendImportantFlagChange(boolean important) {
    // Sends the flag passed in, not the checkbox state read back from the dialog.
    PostItSynchRequestHandler.sendPostItRealtime(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(), getCurrentPostItDate(),
        important);
  }

  /**
   * Inserts the new post-it annotation and links it to its highlight annotation, if any.
   * 
   * @throws java.sql.SQLException
   */
  private void insertCurrentAnnotation() throws SQLException {
    // The viewer page maps to a document and a page within that document. The post-it stores the
    // document page number, not the viewer page.
    PageInfo pageInfo = getData().getPageInfo(getCurrentViewerPageNo());
    String documentId = pageInfo.getDocumentId();
    int documentPageNo = pageInfo.getDocumentPageNo();

    boolean hasRelatedHighlight = highlightAnnotation != null;

    postItAnnotation = new PadPostItAnnotation();
    postItAnnotation.setAnnotationId(postItAnnotationId);
    postItAnnotation
        .setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
    postItAnnotation.setDocumentId(documentId);
    postItAnnotation.setAuthorId(AnywherePadAppUser.getInstance().getUserId());
    postItAnnotation.setAuthorName(getCurrentAuthor());
    if (hasRelatedHighlight)
      postItAnnotation.setHighlightAnnotationId(highlightAnnotation.getAnnotationId());
    postItAnnotation.setPageNo(documentPageNo);
    postItAnnotation.setPostItLoc(postItLoc);
    postItAnnotation.setPostItMessage(getPostItDialog().getPostItTextDisplay());
    // Post-its written outside the shared view are private.
    postItAnnotation.setPrivate(isPrivateAnnotation());
    postItAnnotation.setCreateDate(postItDate);
    postItAnnotation.setImportant(getPostItDialog().isImportant());

    // Update the database
    Connection conn = ConnectionManager.getConnection();
    try {
      getPostItPageAnnotations().insertPostItAnnotation(conn, postItAnnotation);

      // The highlight is linked to the new post-it and updated in the same transaction. Its change
      // count rises only when immediateAdd is false.
      if (hasRelatedHighlight) {
        highlightAnnotation.setPostItId(postItAnnotation.getAnnotationId());
        if (!immediateAdd)
          highlightAnnotation.incrementChangeCount();
        // also update highlight
        highlightAnnotation.update(conn);
      }

      // A single commit covers both the post-it insert and the highlight update.
      conn.commit();
    } finally {
      ConnectionManager.closeConnection();
    }

  }

  /**
   * Updates the current post-it annotation and its highlight annotation, if any.
   * 
   * @throws java.sql.SQLException
   */
  private void updateCurrentAnnotation() throws SQLException {

    Connection conn = ConnectionManager.getConnection();
    try {
      boolean isConnectedToHighlight = highlightAnnotation != null;

      postItAnnotation.setPostItMessage(getPostItDialog().getPostItTextDisplay());
      postItAnnotation.setImportant(getPostItDialog().isImportant());

      // The change count is bumped on the highlight when one is linked, and otherwise on the
      // post-it. The post-it row is written in both cases.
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

  }

  private void doSendPostItSaveMessage() {
    // Sent after an insert or a changed edit, keyed by the same network id as the realtime
    // messages.
    PostItSynchRequestHandler.sendPostItAdd(getCurrentNetworkHighlightId(),
        getCurrentViewerPageNo(), getPostItDialog().getPostItTextDisplay(), getCurrentPostItDate(),
        getPostItDialog().isImportant());
  }

  public PadHighlightAnnotation getCurrentHighlightAnnotation() {
    return highlightAnnotation;
  }

  private OwlPadPostItGlassPane getGlassPane() {
    return OwlPadPostItGlassPane.getCurrInstance();
  }

  private PadHighlightPageAnnotations getHighlightPageAnnotations() {
    ViewerData data = getData();
    int pageNo = getCurrentViewerPageNo();

    AllPageAnnotations highlightPageAnnotations =
        data.getPageInfo(pageNo).getPageAnnotations().getHighlight();

    // Highlights come from the shared set in shared mode and from the local set otherwise.
    return (PadHighlightPageAnnotations) (!data.isSharedMode() ? highlightPageAnnotations
        .getLocalPadPageAnnotations() : highlightPageAnnotations.getSharedPadPageAnnotations()
        .getPageAnnotations());
  }

  private PadPostItPageAnnotations getPostItPageAnnotations() {
    AllPageAnnotations allPostItAnnotations =
        getData().getPageInfo(getCurrentViewerPageNo()).getPageAnnotations().getPostIt();

    // Unlike highlights, post-its also use the shared set in LIBRARY mode.
    return (PadPostItPageAnnotations) ((getData().isSharedMode() || getData().getMode() == ViewerMode.LIBRARY) ? allPostItAnnotations
        .getSharedPadPageAnnotations().getPageAnnotations()
        : allPostItAnnotations.getLocalPadPageAnnotations());
  }

  private int getCurrentViewerPageNo() {
    return postItLayer.getViewerPageNo();
  }

  private String getInitialPostItMessage() {
    if (postItAnnotation == null) {
      return "";
    } else {
      return postItAnnotation.getPostItMessage();
    }
  }

  private Boolean getPostItImportantIndicator() {
    if (postItAnnotation == null) {
      return false;
    } else {
      return postItAnnotation.isImportant();
    }
  }

  public PostItDialog getPostItDialog() {
    return getGlassPane().getPostItDialog();
  }

  private String getCurrentAuthor() {
    // In the shared view, the speaker's name is shown as author rather than the local user's name.
    if (isSharedView())
      return getSpeakerName();
    return AnywherePadAppUser.getInstance().getFullName();
  }

  private boolean isReadOnlyPostIt() {
    // In a meeting's shared view, only the speaker may edit. LIBRARY mode is always read-only, and
    // any other case is editable.
    if (getData().isConnectedToMeeting() && isSharedView())
      return !getData().isSpeaker();
    else if (getData().getMode() == ViewerMode.LIBRARY)
      return true;
    return false;
  }

  private boolean isSharedView() {
    return getData().isSharedMode();
  }

  private String getSpeakerName() {
    return getData().getSpeakerName();
  }

  private String getCurrentNetworkHighlightId() {
    // Id used in network messages: the highlight id, then the stored post-it id, then the pending
    // id of a new post-it.
    if (this.highlightAnnotation == null) {
      if (this.postItAnnotation == null) {
        return this.postItAnnotationId;
      } else {
        return this.postItAnnotation.getAnnotationId();
      }
    } else {
      return this.highlightAnnotation.getAnnotationId();
    }
  }

  /**
   * Get the Date object corresponding to date the post-it is created.
   * 
   * @return Date corresponding to create date of post-it annotation
   */
  private Date getCurrentPostItDate() {
    // A new post-it uses the time captured when its dialog opened, or the date set by
    // updateDialogMessageAndDate.
    if (postItAnnotation == null) {
      return postItDate;
    }
    return postItAnnotation.getCreateDate();
  }

  private UndoTracker getCurrentUndoTracker() {
    return getData().getUndoTracker();
  }

  private ViewerData getData() {
    return postItLayer.getData();
  }

  private boolean isPrivateAnnotation() {
    // A post-it is private exactly when the viewer is not in shared mode.
    return !isSharedView();
  }
}
