/*
 * Done-button handler: it drops the ids of unchecked documents from the dialog's full id list and
 * uploads if validation passes. Otherwise it puts those ids back for the next try.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DoneButtonListener extends SelectionAdapter {
  final ShareDocumentsDialog dialog;

  DoneButtonListener(ShareDocumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.allDocumentIds.removeAll(dialog.selectedDocumentIds);

    if (dialog.validateInput()) {
      dialog.uploadReviewRoom();
    } else {
      dialog.allDocumentIds.addAll(dialog.selectedDocumentIds);
    }
  }
}
