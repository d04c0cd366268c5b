/*
 * Clears the text of an annotation at a point on the current page: the textbox tool finds the
 * annotation that was hit, and the result of copy() with its text set to null is committed through
 * that same tool.
 */
package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class EraseHelper {
  private final DocumentViewerData document;
  private final TextboxTool eraserTool;

  EraseHelper(DocumentViewerData document, TextboxTool eraser) {
    this.document = document;
    this.eraserTool = eraser;
  }

  UndoEvent eraseAt(int x, int y) {
    TextAnnotation result = eraserTool.findAnnotationAtPage(x, y,
        document.getCurrentPage());

    // A miss, or an annotation the tool refuses to edit, leaves the page unchanged.
    if (result != null && eraserTool.canEdit(result)) {
      TextAnnotation boxBefore = result.copy();
      boxBefore.setText(null);
      eraserTool.commitAnnotation(boxBefore);
    }

    return null;
  }

}
