package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The eraser's pointer handler on a page, made by the EraserController with the page's annotation
 * controllers: a primary click (a press released before it turned into a hold) erases the text of
 * the editable text box under the pointer, through EraseHelper. A press, its drag and its release
 * also draw an eraser stroke through the freehand controller's pen tool, which builds it as an
 * eraser stroke while the eraser is the active tool (the older client's freehand listener serves
 * the pen and the eraser alike).
 */
public class EraserTool extends HeldMouseTracker {

  private final EraseHelper textEraser;
  private final HighlightController strokeTool;
  private boolean longHold;

  public EraserTool(EraserController controller, DocumentViewerData document,
      HighlightController highlightTool, MarkupPresenter annotationStore,
      AnnotationController markupTool, TextboxTool eraserTool) {
    super(document);
    this.textEraser = new EraseHelper(document, eraserTool);
    this.strokeTool = highlightTool;
  }

  @Override
  public void onHoldStart(MouseEventWrapper e) {
    super.onHoldStart(e);
    longHold = false;
    strokeTool.getHighlightTool().onHoldStart(e);
  }

  @Override
  public void onRelease(MouseEventWrapper e) {
    super.onRelease(e);
    // Each drag step adds a point to the eraser stroke.
    strokeTool.getHighlightTool().onRelease(e);
  }

  @Override
  public void onHoldTick(MouseEventWrapper e) {
    // The press has been held through the hold check's second, so its release is no click.
    longHold = true;
  }

  @Override
  public void onHoldEnd(MouseEventWrapper e) {
    super.onHoldEnd(e);
    strokeTool.getHighlightTool().onHoldEnd(e);
    if (!longHold && isPrimaryButton(e)) {
      textEraser.eraseAt(e.getLocation().x, e.getLocation().y);
    }
  }
}
