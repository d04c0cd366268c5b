/*
 * Coordinates erasing across the markup, highlight, post-it, textbox and annotation-controller
 * presenters taken from ViewComponents. eraseAnnotations persists four of those presenters for one
 * page on a single connection and then refreshes the page. Erase-all runs each registered
 * presenter's process on a background LoggingThread, in registration order. The constructor must
 * set document before initListeners, because the EraserTool and the connection listener are both
 * built from it, and unregister removes that same listener. Preference and permission checks for
 * deleting highlights and erasing strikethrough or underline markup are answered here.
 */
package com.tortaro.anywherepad.ui.erase;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.annotation.AbstractAuthorPresenter;
import com.tortaro.anywherepad.ui.annotation.ConversationDeletionException;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.postit.PostItTool;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.LoggingThread;
import com.tortaro.richtext.BareText;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for Eraser function.
 * 
 */
public class EraserController {

  private Logger logger = LoggerFactory.getLogger(EraserController.class);

  private EraserTool eraserHandler;
  private EraserListener listener;
  private final MarkupPresenter annotationStore;
  private final HighlightController highlightTool;
  private final PostItTool shapeTool;
  private final AnnotationController markupTool;
  private final TextboxTool eraserTool;
  /**
   * Presenters visited in list order by doEraseAll when erasing all annotations of chosen types.
   */
  private final List<AbstractAuthorPresenter> operations;
  private ViewerController session;
  private DocumentViewerData document;

  public EraserController(ViewComponents components,
      ViewerController session) {
    annotationStore = components.getMarkupPresenter();
    highlightTool = components.getFreehandController();
    shapeTool = components.getPostItTool();
    markupTool = components.getAnnotationController();
    eraserTool = components.getTextboxTool();
    operations = new ArrayList<AbstractAuthorPresenter>();
    // Presenters added later in this list are skipped by doEraseAll once an earlier one throws a
    // non-recoverable ConversationDeletionException.
    registerTools();// order matter
    document = session.getApp();
    this.session = session;

    // Runs last because it reads document, which is assigned just above.
    initListeners();
  }

  private void registerTools() {  
    operations.add(markupTool);
    operations.add(annotationStore);
    operations.add(highlightTool);
    operations.add(shapeTool);
    operations.add(eraserTool);
  }

  /**
   * Initialize the annotation generator & event listener.
   */
  private void initListeners() {
    eraserHandler = new EraserTool(this, document,
        highlightTool, annotationStore, markupTool, eraserTool);
    listener = new EraserListener(this);
    document.getConnection().addListener(listener);
  }
  
  /**
   * Reads the delete-highlight eraser preference, passing false as the default.
   */
  public boolean isDeleteHighlightEnabled() {
    return SwtUtils.getBooleanPreference(
        MessageKey.ANNOTATION_ERASER_DELETE_HIGHLIGHT, BareText.EMPTY, false);
  }

  /**
   * Persists the highlight, markup, post-it and textbox presenters for one page in a single
   * transaction, committing only after all four succeed; the annotation controller (markupTool) is
   * not written here. For example, an SQLException from the third call rolls back the first two
   * writes, is wrapped and then logged by the outer catch, and the page is still refreshed.
   */
  public void eraseAnnotations(boolean editMode, long currentTimestamp, int pageNo) {
    try {
      try (Connection connection = Database.getConnection(false)) {
        try {
            highlightTool.persistItem(connection, editMode, pageNo,
                currentTimestamp);
            annotationStore.persistItem(connection, editMode, pageNo,
                currentTimestamp);
            shapeTool.persistItem(connection, editMode, pageNo, currentTimestamp);
            eraserTool.persistItem(connection, editMode, pageNo, currentTimestamp);
            connection.commit();
        } catch (SQLException ex) {
          connection.rollback();
          throw new RuntimeException(ex);
        }
      }
    } catch (Exception ex) {
      logger.error(ex.getMessage(), ex);
    }
    // Runs even after a logged failure; clear is false in edit mode and true otherwise.
    refreshPage(pageNo, !editMode);
  }

  /**
   * Unregister the event listeners.
   */
  public void unregister() {
    document.getConnection().removeListener(listener);
  }

  /**
   * Only the markup presenter is refreshed, and clear is passed through unchanged.
   */
  public void refreshPage(int pageNo, boolean clear) {
    annotationStore.refresh(pageNo, clear);
  }

  /**
   *
   * @return total number of pages
   */
  public int getPageCount() {
    // Reads the page list through session.getApp() on every call rather than from the cached
    // document field.
    return session.getApp().getPageList().getPageCount();
  }

  /**
   *
   * @return the {@link DocumentViewerData}.
   */
  public DocumentViewerData getDocument() {
    return document;
  }
  
  public PostItManager findAnnotation(HighlightStore highlight) {
    return annotationStore.findAnnotation(highlight);
  }

  /**
   *
   * @return the {@link TextboxTool}.
   */
  public final TextboxTool getEraserTool() {
    return eraserTool;
  }

  /**
   * Get the {@link MarkupPresenter}.
   * @return the {@link MarkupPresenter}.
   */
  public final MarkupPresenter getAnnotationStore() {
    return annotationStore;
  }

  /**
   * Get the {@link HighlightController}.
   * @return the {@link HighlightController}.
   */
  public final HighlightController getHighlightTool() {
    return highlightTool;
  }

  /**
   * Get the {@link PostItTool}.
   * @return the {@link PostItTool}.
   */
  public final PostItTool getShapeTool() {
    return shapeTool;
  }

  /**
   * Get the {@link AnnotationController}.
   * @return the {@link AnnotationController}.
   */
  public final AnnotationController getMarkupTool() {
    return markupTool;
  }

  /**
   *
   * @return the {@link ViewerController}.
   */
  public ViewerController getSession() {
    return session;
  }

  /**
   * Get the {@link EraserTool}.
   * @return the {@link EraserTool}.
   */
  public EraserTool getEraserHandler() {
    return eraserHandler;
  }

  /**
   * Erase all annotations of the types in the given set.
   * @param typeSet the annotation types to erase
   */
  public void eraseAll(AnnotationTypeSet typeSet) {
    // The erase runs off the calling thread, inside the execution builder's wait wrapper.
    LoggingThread thread = new LoggingThread(
        () -> doEraseAll(typeSet), "ERASE ALL");
    // Progress is shown only when the set includes conversations, or includes text markup while
    // markupTool reports an editable annotation; a drawings-only set runs without it.
    boolean showWait =
        typeSet.containsConversations()
        || (typeSet.containsTextMarkup() && markupTool.hasEditableAnnotation());
    BuilderFactory.newExecutionBuilder(
        MessageKey.ERASE_ALL_PLEASE_WAIT.getText()).showProgress(showWait)
        .execute(thread);
  }

  private void doEraseAll(AnnotationTypeSet typeSet) {
    // Keeps the last ConversationDeletionException seen; a recoverable one lets the loop continue,
    // so a later failure replaces an earlier one.
    ConversationDeletionException error = null;
    for(AbstractAuthorPresenter operation : operations) {
      try {
        operation.process(typeSet);
      } catch (ConversationDeletionException ex) {
        error = ex;
        if (!ex.isRecoverable()) {
          break;
        }
      }
    }

    // These steps run whether or not an error occurred: undo history is dropped, the current page
    // is redrawn without clearing, and the active tool switches to PAN on the UI thread.
    document.getUndoManager().clear();
    refreshPage(document.getCurrentPage(), false);
    SwtUtils.runOnUi((Runnable) () -> document.setActiveTool(ToolType.PAN) , true);
    
    // The document is marked modified only when every presenter finished without error; otherwise
    // the exception's own handle() takes over.
    if(error != null){
      error.handle();
    } else {
      document.setModified(true);
    }
  }

  public boolean isEraseAllowed(AnnotationType type) {
    // Strikethrough and underline depend on the markup presenter's canErase for the matching
    // HighlightStyle; every other type is allowed.
    if(type.isStrikethrough()){
      return getAnnotationStore().canErase(HighlightStyle.STRIKETHROUGH);
    } else if(type.isUnderline()){
     return getAnnotationStore().canErase(HighlightStyle.UNDERLINE);
    }
    return true;
  }
}
