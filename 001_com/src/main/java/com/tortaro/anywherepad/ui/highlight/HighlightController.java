/*
 * Controller for freehand drawings and highlights stored in a FreehandTable, built on
 * AbstractItemController. It picks one FreehandLayer renderer from system parameters, shares it
 * with the stroke tools it creates, and registers listeners that insert, update, delete and erase
 * strokes. Drawing and erasing requests go straight to the annotation layer of the shared state.
 * writeItem persists a page's table through persistAnnotations. The freehand highlighter tool
 * exists only when its system parameter is enabled.
 */
package com.tortaro.anywherepad.ui.highlight;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.AbstractItemController;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.annotation.handler.stroke.AnnotationDeleter;
import com.tortaro.anywherepad.ui.annotation.handler.stroke.EraserStrokeHandler;
import com.tortaro.anywherepad.ui.annotation.handler.stroke.FreehandStrokeInserter;
import com.tortaro.anywherepad.ui.annotation.handler.stroke.FreehandStrokeUpdater;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.ClippedRenderer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandLayer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.HitTestRenderer;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.annotation.markup.region.HighlightTool;
import com.tortaro.anywherepad.ui.annotation.render.PointHitTester;

import java.sql.Connection;

/**
 * Controller for highlight annotations.
 * 
 */
public class HighlightController extends AbstractItemController {

  /**
   * Uses HitTestRenderer when either size/opacity or the freehand highlighter is enabled, and
   * ClippedRenderer otherwise. As a field initializer, it runs after the superclass constructor
   * returns but before the constructor body, so both tools below receive it.
   */
  private FreehandLayer sizer =
      SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled() || SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled() ?
          new HitTestRenderer() : new ClippedRenderer();

  private FreehandTool highlightTool;

  /**
   * Null unless ENABLE_FREEHAND_HIGHLIGHTER is enabled; callers of getFreehandTool must allow for
   * that.
   */
  private HighlightTool freehandTool;

  public HighlightController(ViewerController session, PointHitTester hovering) {
    super(session, FreehandTable.class);

    highlightTool = new FreehandTool(getSettings(), this, sizer, hovering);

    if (SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled()) {
      freehandTool = new HighlightTool(getSettings(), this, sizer, hovering);
    }

    registerListeners();
  }

  private void registerListeners() {
    addListener(new FreehandStrokeInserter(this));
    addListener(new FreehandStrokeUpdater(this));
    addListener(new AnnotationDeleter(this));
    addListener(new EraserStrokeHandler(this));
  }

  @Override
  public void onReload() {
  }

  public FreehandLayer getSizer() {
    return sizer;
  }

  /** The renderer of this layer (its freehand layer), as getSizer. */
  public FreehandLayer getRenderer() {
    return getSizer();
  }

  /**
   * The index of the page the tools draw on: the current page, whose FreehandTable getCurrentItem
   * returns.
   */
  public int getPageIndex() {
    return getCurrentIndex();
  }

  /**
   * Deletes the table's rows that match the visibility and timestamp and marks the table saved. It
   * then resets every collection for that same filter and sets its gesture mode to STATE_NONE.
   */
  public void persistAnnotations(Connection connection, FreehandTable table, AnnotationVisibility editMode, long timestamp) {
    table.deleteByFilter(connection, editMode, timestamp);
    table.markSaved();
    for(AnnotationCollection collection : table.getCollections(editMode, timestamp)) {
      collection.reset();
      collection.setMode(GestureState.STATE_NONE);
    }
  }

  @Override
  public void prepare() {
    getState().getAnnotationLayer().setDirty(true);
    getState().getAnnotationLayer().rebuild();
  }

  public void deselect() {
    getState().getAnnotationLayer().clearSelection();
  }

  public void eraseRect(int x, int y, int w, int h) {
    getState().getAnnotationLayer().eraseArea(x, y, w, h);
  }

  public void highlightRect(int x, int y, int w, int h) {
    getState().getAnnotationLayer().highlightArea(x, y, w, h);
  }

  public void drawRect(int x, int y, int w, int h) {
    getState().getAnnotationLayer().setDirty(true);
    getState().getAnnotationLayer().drawArea(x, y, w, h, false);
    getState().getAnnotationLayer().repaint(x, y, w, h);
  }

  /**
   * Same as drawRect, but passes true to drawArea and leaves the repaint to the caller.
   */
  public void drawRectNoRepaint(int x, int y, int w, int h) {
    getState().getAnnotationLayer().setDirty(true);
    getState().getAnnotationLayer().drawArea(x, y, w, h, true);
  }

  public void repaintAll() {
    getState().getAnnotationLayer().setDirty(true);
    getState().getAnnotationLayer().redrawAll();
  }

  public void refresh() {
    getState().getAnnotationLayer().getUpdateManager().performUpdate();
  }

  public void removeHighlight() {
    highlightTool.setCurrent(null);
  }

  public void removeFreehand() {
    if (freehandTool != null) {
      freehandTool.setCurrent(null);
    }
  }

  public FreehandTool getHighlightTool() {
    return highlightTool;
  }

  public HighlightTool getFreehandTool() {
    return freehandTool;
  }

  /**
   * Looks up the group with this id through getOrCreateGroup in the current page's FreehandTable,
   * using the current access mode and the session's last-active timestamp. The cast relies on the
   * controller being built for FreehandTable.
   */
  public AnnotationCollection findAnnotation(String id) {
    long timestamp = SessionInfo.getCurrent().getLastActive();
    return ((FreehandTable)getCurrentItem()).getOrCreateGroup(getAccessMode(), timestamp, id);
  }

  @Override
  public boolean accepts(AnnotationTypeSet typeSet) {
    return typeSet.containsDrawings() || typeSet.containsHighlights();
  }

  @Override
  public void writeItem(Connection connection, AnnotationRepository repository, AnnotationVisibility visibility, long timestamp) {
    // The repository is cast to FreehandTable, the table type this controller passes to its
    // superclass.
    persistAnnotations(connection, (FreehandTable)repository, visibility, timestamp);
  }

  @Override
  public PrivacyIconRenderer getPrivacyIconRenderer() {
    // The FreehandLayer returned by getSizer also serves as the privacy icon renderer.
    return getSizer();
  }
}
