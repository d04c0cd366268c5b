package com.tortaro.owlpad.ui.screen.viewer.annot.postit.response;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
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
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles post it signals to modify post it annotations. This extends
 * {@link HighlightResponseListener} to handle post it for highlights.
 */
public class PostItShowResponseListener extends HighlightResponseListener {

  private static final Log   logger          = LogFactory.getLog(PostItShowResponseListener.class);
  private PadPagePostItController postItLayer;
  private boolean             hasReceivedRemoveHighlight;

  /**
   * Creates a new post it listener
   * 
   * @param postItLayer0
   *          the post it layer bound to this listener.
   */
  public PostItShowResponseListener(PadPagePostItController postItLayer0) {
    this.postItLayer = postItLayer0;
    this.hasReceivedRemoveHighlight = false;
  }

  @Override
  public void processHighlight(OutgoingClientConnection sourceConn, 
      String highlightId, ArrayList<String> dummyHighlightBoxes, 
      boolean isPrivate, 
      String postItMessage, int colorId, 
      String authorName, Long authorId, 
      int viewerPageNo, Date postItDate, String meetingId, 
      boolean isImportant, 
      String documentId, int documentPageNo, int changeCount) {
    super.processHighlight(sourceConn, highlightId, dummyHighlightBoxes, 
             isPrivate, 
             postItMessage, colorId, 
             authorName, authorId, 
             viewerPageNo, postItDate, meetingId, 
             isImportant, 
             documentId, documentPageNo, changeCount);
  }

  @Override
  public void processPostItStart(OutgoingClientConnection sourceConn, // Overriden
                                                                      // method,
                                                                      // unused
                                                                      // param
      String highlightId0, int viewerPageNo0) {

    // This should be called only in shared modes.
    if (!this.isInSharedMode()) {
      return;
    }

    this.processOpenPostItDialog(highlightId0, viewerPageNo0);
  }

  @Override
  public void processPostItRealtime(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      String highlightId0, int viewerPageNo0, String postIt0, Date postItDate0, Boolean isImportant0) {

    // This is intended only for shared modes.
    if (!this.isInSharedMode()) {
      return;
    }

    // The dialog is opened or refreshed first, so that the message and date update below has a
    // dialog to apply to.
    this.processOpenPostItDialog(highlightId0, viewerPageNo0);

    // Update the message if it exists.
    PostItModalHandler.getInstance().updateDialogMessageAndDate(postIt0, postItDate0, isImportant0);
  }

  @Override
  public void processPostItNext(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      String highlightId0, int viewerPageNo0) {
    // Next and previous both display whichever post it the given id resolves to. The direction is
    // decided by the sender, not here.
    this.processAnotherPostIt(highlightId0, viewerPageNo0);
  }

  @Override
  public void processPostItPrev(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      String highlightId0, int viewerPageNo0) {
    this.processAnotherPostIt(highlightId0, viewerPageNo0);
  }

  @Override
  public void processAddPostIt(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      String highlightId0, int viewerPageNo0, String postIt0, Date postItDate0, Boolean isImportant0) {
    String postItAnnotationId;
    PadPostItAnnotation postItAnnotation;

    // Get the document info of the page
    final PageInfo pageInfo = this.getData().getPageInfo(viewerPageNo0);
    final String docId = pageInfo.getDocumentId();
    final int docPageNo = pageInfo.getDocumentPageNo();

    // If post it message is blank, just delete it, that's all.
    if (StringUtils.isEmpty(postIt0)) {
      this.processRemovePostIt(highlightId0, viewerPageNo0, false);
      return;
    }

    // First, check if the highlight annotation exists or not
    postItAnnotationId = "";
    final PadHighlightAnnotation highlightAnnot = this.getHighlightPageAnnotations(viewerPageNo0).getAnnotation(
                                                                                                               highlightId0);
    if (highlightAnnot == null) {
      // This is a dummy highlight, we simply assume the post it annotation id
      // is same as the highlight id.
      postItAnnotationId = new String(highlightId0);
    } else {
      // Get the post it annotation id
      if (highlightAnnot.getPostItId() != null) {
        postItAnnotationId = highlightAnnot.getPostItId();
      } else {
        // A fresh id is generated only when the highlight has no post it yet. After insert it is
        // written back to the highlight, so the next add finds the same post it.
        postItAnnotationId = OwlPadMiscUtils.generateUUIDString();
      }
    }

    // Next, check if post it exists within the post it layer
    postItAnnotation = this.getPostItPageAnnotations(viewerPageNo0).getPostItAnnotation(postItAnnotationId);

    // This is a blank post it to be created, initialize here
    if (postItAnnotation == null) {
      postItAnnotation = new PadPostItAnnotation();
      postItAnnotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
      postItAnnotation.setAnnotationId(postItAnnotationId);
      postItAnnotation.setAuthorName(this.postItLayer.getData().getSpeakerName());
      postItAnnotation.setCreateDate(postItDate0);
      postItAnnotation.setDocumentId(docId);
      postItAnnotation.setPageNo(docPageNo);
      postItAnnotation.setPrivate(false); // Always shared
      postItAnnotation.setImportant(isImportant0);

      // Position relative to highlight if it exists
      if (highlightAnnot == null) {
        // Dummy highlight
        postItAnnotation.setPostItLoc(this.getPostItInfo().getPostItLoc());
        postItAnnotation.setAuthorId(this.getPostItInfo().getDummyAuthorId());
      } else {
        final int topY = highlightAnnot.getNoteYPosition();
        // Horizontal position is the page width minus 33 page units at any zoom, as a local note
        // is placed, so at width 800 the note sits at x = 767. The network path below does the same.
        final int rightX = this.postItLayer.getData().getPageInfo(viewerPageNo0).getWidth() - 33;
        postItAnnotation.setPostItLoc(new Point(rightX, topY));

        // Populate some highlight data
        postItAnnotation.setHighlightAnnotationId(highlightId0);
        postItAnnotation.setAuthorId(highlightAnnot.getAuthorId());
      }
    }
    postItAnnotation.setPostItMessage(postIt0);
    postItAnnotation.setImportant(isImportant0);

    // Save the post it changes
    try {
      final Connection conn = ConnectionManager.getConnection();
      try {
        // The lookup is repeated against the layer instead of using the null check above, because
        // that check only tells whether a blank annotation was built. An annotation fetched from
        // the layer takes the update branch.
        if (this.getPostItPageAnnotations(viewerPageNo0).getPostItAnnotation(postItAnnotationId) == null) {
          // A new post it
          // Add to layer
          this.getPostItPageAnnotations(viewerPageNo0).addAnnotation(postItAnnotation);
          postItAnnotation.insert(conn);

          // Add post it annotation id to highlight annotation
          if (highlightAnnot != null) {
            highlightAnnot.setPostItId(postItAnnotation.getAnnotationId());

            // Update if required
            highlightAnnot.incrementChangeCount();
            highlightAnnot.update(conn);
          }
        } else {
          // Not a new one

          // Postit message exists, we update the post it
          if ((postIt0 != null) && !postIt0.isEmpty()) {

            if (highlightAnnot != null) {
              // Update if required
              highlightAnnot.incrementChangeCount();
              highlightAnnot.update(conn);
            } else {
              postItAnnotation.incrementChangeCount();
            }
            postItAnnotation.update(conn);
          }

          // Else, the post it message is blank, this means that user wants to
          // delete the post it as well.
          else {
            // Delete the post it from the annotation
            if (highlightAnnot != null) {
              // Update the highlight
              highlightAnnot.setPostItId(null);
              highlightAnnot.incrementChangeCount();
              highlightAnnot.update(conn);
            } else {
              // Update the post it
              postItAnnotation.incrementChangeCount();
              postItAnnotation.update(conn);
            }
            // Remove
            this.getPostItPageAnnotations(viewerPageNo0).deletePostItAnnotation(conn,
                                                                                postItAnnotation);
          }
        }
        conn.commit();
      } finally {
        // The connection is closed through the manager even when insert, update or commit throws.
        // Any exception is then only logged at debug level, with no rollback call here.
        ConnectionManager.closeConnection();
      }

      // Always repaint after changes
      this.repaintLayerIfShared(viewerPageNo0);

      // Reset the dummy highlight  id.
      this.getPostItInfo().setDummyHighlightId(null);
      this.getPostItInfo().setDummyAuthorId(null);

    } catch (Exception e) {
      PostItShowResponseListener.logger.debug("Error in PostItShowResponseListener", e);
    }

  }

  @Override
  public void processPostItStop(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      int viewerPageNo0) {

    // Server wants to close the dialog
    if (this.isInSharedMode()) {
      // The dialog is hidden only in shared mode. The flag passed in reflects whether the
      // displayed text is empty.
      OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog((PostItModalHandler.getInstance().getPostItDialog().getPostItTextDisplay().isEmpty()));
    }

    // Reset dummy ids
    this.getPostItInfo().setDummyHighlightId(null);
    this.getPostItInfo().setDummyAuthorId(null);
    this.getPostItInfo().setPostItLoc(null);

    // Reset values
    this.hasReceivedRemoveHighlight = false;

  }

  @Override
  public void processRemoveHighlight(
      OutgoingClientConnection sourceConn, // Overriden method, unused param
      String highlightId0, int viewerPageNo0) {
    this.processRemovePostIt(highlightId0, viewerPageNo0, true);
  }

  /**
   * Removes the post it specified within.
   * 
   * @param highlightId0
   *          the highlight or post it id of the entity to delete.
   * @param viewerPageNo0
   *          the page no of the entity to delete.
   * @param isDeleteHighlight
   *          true if the related highlight is being deleted. In this case, the
   *          post it should also be removed.
   */
  private void processRemovePostIt(String highlightId0, int viewerPageNo0, boolean isDeleteHighlight) {
    // Check if the highlight annotation exists or not
    String annotationId;
    PadHighlightAnnotation highlightAnnot;
    PadPostItAnnotation postItAnnotation;
    PadPostItPageAnnotations postItAnnotations;

    // Check if highlight exists or not
    annotationId = null;
    highlightAnnot = this.getHighlightPageAnnotations(viewerPageNo0).getAnnotation(highlightId0);
    // When the highlight itself is being removed but is still present locally, the signal is
    // ignored. Only dummy highlights have their post it dropped on this path.
    if (isDeleteHighlight) {
      if (highlightAnnot != null) {
        // Highlight, not valid because the highlight still exists
        return;
      } else {
        // Dummy highlight
        annotationId = highlightId0;
      }
    } else {
      if (highlightAnnot != null) {
        // Get the post it annotation id
        annotationId = highlightAnnot.getPostItId();
      } else {
        // This is a dummy highlight, we simply assume the post it annotation id
        // is same as the highlight id.
        annotationId = highlightId0;
      }
    }

    // Remove dialog if this happens to be opened
    PostItModalHandler.getInstance().doCheckOpenDialog(annotationId);

    // Delete the post it from layer
    try {
      final Connection conn = ConnectionManager.getConnection();
      try {
        postItAnnotations = this.getPostItPageAnnotations(viewerPageNo0);
        postItAnnotation = postItAnnotations.getPostItAnnotation(annotationId);
        if (postItAnnotation == null) {
          // Nothing to remove
          return;
        }

        // Remove, also from highlight
        postItAnnotations.deletePostItAnnotation(conn, postItAnnotation);
        // The highlight link is cleared only when the highlight survives. When the highlight is
        // being deleted, there is nothing left to update.
        if (!isDeleteHighlight && highlightAnnot != null) {
          highlightAnnot.setPostItId(null);

          // Update if required
          highlightAnnot.incrementChangeCount();
          highlightAnnot.update(conn);
        }
        conn.commit();
      } finally {
        ConnectionManager.closeConnection();
      }

    } catch (Exception e) {
      PostItShowResponseListener.logger.debug("Error in PostItShowResponseListener", e);
    }

    // Refresh
    this.repaintLayerIfShared(viewerPageNo0);
    // This flag is set even when nothing was deleted or the delete failed. It is reset only by
    // processPostItStop.
    this.hasReceivedRemoveHighlight = true;
  }

  /**
   * Shows the next / previous post it.
   * 
   * @param highlightId0
   *          the highlight or post it id to show.
   * @param viewerPageNo0
   *          the post it page no
   */
  private void processAnotherPostIt(String highlightId0, int viewerPageNo0) {
    String postItAnnotationId;
    PadHighlightAnnotation highlightAnnot;

    // Should be in shared mode
    if (!this.isInSharedMode()) {
      return;
    }

    // Check if the highlight annotation exists or not
    postItAnnotationId = null;
    highlightAnnot = this.getHighlightPageAnnotations(viewerPageNo0).getAnnotation(highlightId0);
    // A missing highlight means a dummy one, so its id is used directly as the post it id. If the
    // highlight has no post it, a null id is looked up.
    if (highlightAnnot == null) {
      // This is a dummy highlight, we simply assume the post it annotation id
      // is same as the highlight id.
      postItAnnotationId = highlightId0;
    } else {
      // Get the post it annotation id
      postItAnnotationId = highlightAnnot.getPostItId();
    }

    // Display the dialog to display the other post it
    PostItModalHandler.getInstance().doOpenExistingPostIt(
                                                          this.getPostItPageAnnotations(viewerPageNo0).getPostItAnnotation(postItAnnotationId));

  }

  /**
   * Processes the display of the post it dialog
   * 
   * @param highlightId0
   *          the annotation id
   * @param viewerPageNo0
   *          the page no
   */
  private void processOpenPostItDialog(String highlightId0, int viewerPageNo0) {
    PadHighlightAnnotation highlightAnnotation;

    // Should be already in shared mode
    if (!this.isInSharedMode()) {
      return;
    }

    // An already visible dialog is refreshed rather than reopened. A started highlight post it
    // takes priority over a lookup by the given id.
    if (this.isDialogShown()) {
      // If dialog is already visible
      PostItShowResponseListener.logger.info("DIALOG ALREADY VISIBLE.");
      PostItModalHandler.getInstance().updateDialogContents();
    } else if (this.getPostItInfo().getHighlightId() != null) {

      // If a highlight post it annotation has been started, we edit it here.
      PostItModalHandler.getInstance().doPostItAnywhere(this.getPostItInfo().getPostItLoc(),
                                                        this.getPostItInfo().getHighlightId());
    } else {
      // Show dialog
      highlightAnnotation = this.getHighlightPageAnnotations(viewerPageNo0).getAnnotation(highlightId0);
      if (highlightAnnotation != null) {
        // Post it on highlight
        this.processPostItWithHighlight(highlightAnnotation);
      } else {
        // Post it not on highlight
        this.processUpdatePostItAnywhere(viewerPageNo0, highlightId0);
      }
    }
  }

  /**
   * Processes this post it message for a highlight by either creating or
   * displaying a post it to edit.
   * 
   * @param highlightAnnotation
   *          the highlight annotation
   */
  private void processPostItWithHighlight(PadHighlightAnnotation highlightAnnotation) {
    String postItAnnotationId;

    // Should be already in shared mode
    if (!this.isInSharedMode()) {
      return;
    }

    // Get the post it id
    postItAnnotationId = highlightAnnotation.getPostItId();

    // If not exists, simulate post it add
    if (postItAnnotationId == null) {
      PostItModalHandler.getInstance().doPostItWithExistingHighlight(highlightAnnotation, true);
    } else {
      // If exists, simulate postit edit
      PostItModalHandler.getInstance().doOpenExistingPostIt(highlightAnnotation);
    }

  }

  /**
   * Processes this post it message for an unsaved highlight by displaying the
   * post it dummy entity.
   * 
   * @param viewerPageNo0
   *          the page no
   * @param dummyHighlightId
   *          the dummy highlight id.
   */
  private void processUpdatePostItAnywhere(int viewerPageNo0, String dummyHighlightId) {
    PadPostItAnnotation postItAnnotation;

    // Should be already in shared mode
    if (!this.isInSharedMode()) {
      return;
    }

    // Open the already existing post it
    postItAnnotation = this.getPostItPageAnnotations(viewerPageNo0).getPostItAnnotation(dummyHighlightId);
    PostItModalHandler.getInstance().doOpenExistingPostIt(postItAnnotation);

  }

  @Override
  protected void processResponseHighlightDetails(final Color color, final int viewerPageNo0, 
      String highlightId0, 
      final List<HighlightBox> highlightBoxes, 
      final Long authorId, final String authorName, 
      final String postItMessage, final Date postItDate, 
      final boolean isImportant, 
      final String documentId, final int documentPageNo, final int changeCount) {

    PadHighlightAnnotation highlightAnnotation;

    // A full post it is built only when message and date are both present. Otherwise only the
    // dummy highlight details are recorded, for a later add or start signal.
    if ((postItMessage != null) && !postItMessage.isEmpty() && (postItDate != null)) {
      // Create the highlight message here
      String postItAnnotationId = null;
      PadHighlightPageAnnotations pageAnnotations;
      final boolean dummyHighlight = this.isDummy(highlightBoxes);
      highlightAnnotation = null;

      // Keep track of the old post it if it exists.
      final PadPostItAnnotation oldPostItAnnotation = new PadPostItAnnotation();
      if (!dummyHighlight) {

        pageAnnotations = this.getHighlightPageAnnotations(viewerPageNo0);
        // This constructed instance is discarded, because the page lookup on the next line
        // replaces it.
        PadHighlightAnnotation oldHighlightAnnot = new PadHighlightAnnotation(color);
        oldHighlightAnnot = pageAnnotations.getAnnotation(highlightId0);

        if (oldHighlightAnnot != null) {
          // Record the old post it id and remove the old highlight.
          oldPostItAnnotation.setAnnotationId(oldHighlightAnnot.getPostItId());
          // An existing highlight with the same id is removed and rebuilt from the network data.
          // Its post it gets a newly generated id rather than reusing the old one.
          pageAnnotations.removeAnnotation(oldHighlightAnnot);
        }

        // Create a new post it annotation, and associate with a highlight
        postItAnnotationId = OwlPadMiscUtils.generateUUIDString();

        // Create the highlight corresponding
        // Highlight
        highlightAnnotation = new PadHighlightAnnotation(color);
        highlightAnnotation.setAnnotationId(highlightId0);
        highlightAnnotation.setAuthorId(authorId);
        highlightAnnotation.setAuthorName(authorName);
        highlightAnnotation.setDocumentId(documentId);
        highlightAnnotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        highlightAnnotation.setPageNo(documentPageNo);
        highlightAnnotation.setPostItId(postItAnnotationId);
        // The highlight is marked as coming from the network and as shared, and it keeps the
        // sender's change count instead of incrementing it.
        highlightAnnotation.setFromNetwork(true);
        highlightAnnotation.setPrivate(false);
        highlightAnnotation.setChangeCount(changeCount);

        // Add boxes
        for (final HighlightBox highlightBox : highlightBoxes) {
          highlightAnnotation.addHighlight(highlightBox);
        }

        // Add to current post it layer
        pageAnnotations.addAnnotation(highlightAnnotation);
      } else {
        // Use the post it id as the dummy highlight id.
        postItAnnotationId = highlightId0;
      }

      // Create a new post it annotation
      final PadPostItAnnotation postItAnnotation = new PadPostItAnnotation();
      postItAnnotation.setAnnotationId(postItAnnotationId);
      postItAnnotation.setAuthorName(authorName);
      postItAnnotation.setDocumentId(documentId);

      // Position relative to highlight if it exists
      if (!dummyHighlight) {
        postItAnnotation.setHighlightAnnotationId(highlightId0);
        final int rightX = this.postItLayer.getData().getPageInfo(viewerPageNo0).getWidth() - 33;
        postItAnnotation.setPostItLoc(new Point(rightX, highlightAnnotation.getNoteYPosition()));
      } else {
        // Positioned relative to left top corner of the "dummy highlight" in
        // viewerPageNo0
        final HighlightBox highlightBox = highlightBoxes.get(0);
        // The dummy location is stored as the negated first box corner, so a box at (120, 45) is
        // recorded as (-120, -45). It relies on the list holding at least one box; an empty list
        // throws here.
        postItAnnotation.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
      }
      postItAnnotation.setPageNo(documentPageNo);
      postItAnnotation.setPostItMessage(postItMessage);
      postItAnnotation.setCreateDate(postItDate);
      postItAnnotation.setImportant(isImportant);
      postItAnnotation.setChangeCount(changeCount);
      // Always shared
      postItAnnotation.setPrivate(false);

      // Create in layer
      try {
        final Connection conn = ConnectionManager.getConnection();
        try {
          final PadPostItAnnotation existingPostIt = this.getPostItPageAnnotations(viewerPageNo0).getPostItAnnotation(
                                                                                                                   oldPostItAnnotation.getAnnotationId());
          if (existingPostIt != null) {
            this.getPostItPageAnnotations(viewerPageNo0).deletePostItAnnotation(conn, existingPostIt);
          }
          this.getPostItPageAnnotations(viewerPageNo0).insertPostItAnnotation(conn,
                                                                              postItAnnotation);
          conn.commit();
        } finally {
          ConnectionManager.closeConnection();
        }
      } catch (final Exception e) {
        PostItShowResponseListener.logger.debug("Error at PostItShowResponseListener", e);
      }

      // Always redraw if shared
      this.repaintLayerIfShared(viewerPageNo0);
    } else {
      if (isDummy(highlightBoxes)) {
        // Record these only if a dummy highlight is recieved.
        final HighlightBox highlightBox = highlightBoxes.get(0);
        this.getPostItInfo().setDummyAuthorId(authorId);
        this.getPostItInfo().setDummyHighlightId(highlightId0);
        this.getPostItInfo().setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
      }
    }
  }

  private PadHighlightPageAnnotations getHighlightPageAnnotations(final int viewerPageNo0) {
    // Highlights are read from the page annotations with the false flag, while post its always
    // come from the shared page annotations.
    return (PadHighlightPageAnnotations) this.postItLayer.getPageAnnotations(viewerPageNo0,
                                                                             false, PadHighlightPageAnnotations.class);
  }

  private PadPostItPageAnnotations getPostItPageAnnotations(final int viewerPageNo0) {
    return this.postItLayer.getSharedPageAnnotations(viewerPageNo0);
  }

  private PostItDialog getDialog() {
    return OwlPadPostItGlassPane.getCurrInstance().getPostItDialog();
  }

  /**
   * 
   * @return true if the dialog is shown at all.
   */
  private boolean isDialogShown() {
    final OwlPadPostItGlassPane dialogGlassPane = OwlPadPostItGlassPane.getCurrInstance();
    if (dialogGlassPane.isVisible() && this.getDialog().isPostItPanelVisible()) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isInSharedMode() {
    return this.postItLayer.getData().isSharedMode();
  }

  private void repaintLayerIfShared(final int viewerPageNo0) {
    // The repaint runs unconditionally, and the false flag is passed through to the layer.
    this.postItLayer.repaint(viewerPageNo0,false);
  }

  private PostItInfo getPostItInfo() {
    return this.postItLayer.getData().getPostItInfo();
  }

  /**
   * @return the data
   */
  private ViewerData getData() {
    return this.postItLayer.getData();
  }

}
