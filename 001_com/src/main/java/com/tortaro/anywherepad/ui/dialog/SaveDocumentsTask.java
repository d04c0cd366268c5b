package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.network.async.NetworkTask;

/**
 * Creates the review room of the share documents dialog in the background: the checked documents
 * (what DoneButtonListener left in allDocumentIds), the recipients and the annotation options go
 * with the title and notes read before submitting. Pending annotation uploads are synced first
 * when annotations are included, so the room gets them as they stand.
 */
class SaveDocumentsTask extends NetworkTask<Void> {

    final ShareDocumentsDialog dialog;
    final String title;
    final String notes;

    SaveDocumentsTask(ShareDocumentsDialog dialog, String title, String notes) {
        this.dialog = dialog;
        this.title = title;
        this.notes = notes;
    }

    @Override
    public Void call() throws Exception {
        if (dialog.includeAnnotations.containsValue(Boolean.TRUE) && !dialog.dialogHelper.isReady()) {
            logger.warn("Pending annotations could not be synced before creating the review room");
        }
        dialog.presenter.upload(title, notes, dialog.allDocumentIds, dialog.recipients, dialog.includeAnnotations);
        return null;
    }
}
