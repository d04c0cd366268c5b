package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.minutes.ReviewRoomResult;
import com.tortaro.richtext.BareText;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs on the UI thread with the DMS's answer to the review room request: a created room closes
 * the share dialog and offers to go there; otherwise the failure is shown and the dialog stays
 * open. A null result means the request itself failed.
 */
class UploadResultHandler implements Runnable {

    final ShareDocumentsDialog dialog;
    final ReviewRoomResult result;

    UploadResultHandler(ShareDocumentsDialog dialog, ReviewRoomResult result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null && result.getStatus() == 1 && StringUtils.isNotEmpty(result.getReviewRoomId())) {
            dialog.close();
            dialog.showCreatedDialog(result.getReviewRoomId());
        } else {
            String message = result == null ? null : result.getMessage();
            DialogFactory.showPlainDialog(MessageKey.REVIEW_ROOM_UNABLE_TO_UPLOAD_DOCUMENTS,
                    StringUtils.isEmpty(message) ? BareText.EMPTY : new BareText(message));
        }
    }
}
