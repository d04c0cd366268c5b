/*
 * Adds one document library item to the current meeting: it picks a display name, asking for a
 * blank sheet name when needed, checks that the meeting is still active, asks for confirmation and
 * then uploads. startUpload runs a waiter thread under a progress indicator; the waiter starts the
 * upload thread, polls it and wakes the display when done, after which the response code decides
 * the next step. Codes 18001 and 18002 ask for a folder name and upload again with it; other
 * outcomes reset the viewer helper and show any error on the UI thread.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ThreadInterrupter;
import com.tortaro.anywherepad.ui.dialog.NewSheetDialog;
import com.tortaro.anywherepad.ui.dialog.PasswordDialog;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoggingThread;
import com.tortaro.richtext.BareText;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds a file to the current meeting after confirmation and handles the upload response.
 * 
 */
public class AddFilesTask {

    private static final Logger logger = LoggerFactory.getLogger(AddFilesTask.class);

    private FileSystemObject source;
    /**
     * Empty until promptForFolder stores a value, which is then passed to every later upload
     * attempt.
     */
    private String folderName;
    private boolean preserveNames;
    /**
     * Optional; receives the waiter thread so it can be interrupted from outside.
     */
    private final ThreadInterrupter callback;
    /**
     * Written by the upload thread and read by the caller after the waiter ends, hence volatile;
     * reset at each attempt.
     */
    private volatile boolean uploadFailed;

    public AddFilesTask(FileSystemObject source, ThreadInterrupter callback, boolean preserveNames) {
        this.folderName = StringUtils.EMPTY;
        this.source = source;
        this.callback = callback;
        this.preserveNames = preserveNames;
    }

    public void addFiles() {
        String fileName;
        if (source.hasBlankSheet()) {
            NewSheetDialog dialog = new NewSheetDialog();
            if (!dialog.isConfirmed()) {
                return;
            } else {
                fileName = blankSheetDescription(dialog.getName());
            }
        } else {
            // Falls back to the object's name when getFileName is null or empty.
            fileName = (String) StringUtils.defaultIfEmpty(source.getFileName(), source.getName());
        }

        // For a blank sheet the entered name is already stored on source by this point, even if
        // the meeting has ended.
        if (!isMeetingActive()) {
            showMeetingEndedError();
            return;
        }

        // Only a dialog result of 0 starts the upload; any other value ends here.
        if (0 == confirmAddFiles(fileName).open()) {
            startUpload();
        }
    }

    private void showMeetingEndedError() {
        DialogFactory.showPlainDialog(MessageKey.DOCLIB_ADD_FILES_ERROR_TITLE,
                MessageKey.DOCLIB_ADD_FILES_ERROR_MEETING_ENDED);
    }

    private boolean isMeetingActive() {
        return SwtUtils.getViewer().getDocumentViewer().isMeetingActive();
    }

    private MessageDialog confirmAddFiles(String fileName) {
        return DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.okCancelButtons(false),
                MessageKey.DOCLIB_ADD_FILES_CONFIRM.bindLegacy(fileName), BareText.EMPTY)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_WARNING)).build();
    }

    private String blankSheetDescription(String fileName) {
        // A non-empty name is stored under FILENAME_KEY and formatted into the description; an
        // empty one gives the generic text and sets no property.
        if (!StringUtils.isEmpty(fileName)) {
            source.setProperty(DocLibConstants.FILENAME_KEY, fileName);
            return UiText.BLANK_SHEET_DESC.formatMessage(fileName);
        } else {
            return UiText.BLANK_SHEET_NULL_DESC.getText();
        }
    }

    private void startUpload() {
        ErrorResponse errorResponse = new ErrorResponse();
        // Each attempt gets a fresh response and a cleared failure flag, so a retry does not
        // inherit the previous result.
        uploadFailed = false;

        LoggingThread waiterThread = createWaiterTask(errorResponse);
        if (callback != null) {
            callback.setWorker(waiterThread);
        }
        BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_ADD_FILE_PHOTO.getText()).runThread(waiterThread);

        // Runs after runThread returns, reading what the upload thread left in errorResponse.
        handleUploadResponse(errorResponse);
    }

    private void handleUploadResponse(ErrorResponse errorResponse) {
        String code = errorResponse.getCode();
        logger.info("[Add Files] EB Code: " + code);
        boolean primaryCode = DocLibConstants.ADD_FILE_CODE_PRIMARY.equals(code);
        if (primaryCode
                || DocLibConstants.ADD_FILE_CODE_SECONDARY.equals(code)) {
            // 18001 first shows the server's warning; both codes then ask for a folder name, and
            // every accepted entry restarts the upload recursively.
            if (primaryCode) {
                DialogFactory.showWarning(new BareText(errorResponse.getCleanMessage()));
            }
            if (promptForFolder()) {
                startUpload();
            }
        } else {
            // Runs on the UI thread; the viewer helper is reset before any error dialog appears.
            SwtUtils.runOnUi(() -> {
                SwtUtils.viewerHelper.reset();
                showUploadError(errorResponse);
            }, true);
        }
    }

    private boolean promptForFolder() {
        PasswordDialog dialog = new PasswordDialog();
        SwtUtils.openDialog(dialog, false);
        // The entered value counts only when isSubmitted is false and the text is non-empty.
        if (!dialog.isSubmitted() && !StringUtils.isEmpty(dialog.getPassword())) {
            folderName = dialog.getPassword();
            return true;
        }
        return false;
    }

    private void showUploadError(ErrorResponse errorResponse) {
        // No error means nothing is shown. A missing code or a failed upload call gets the
        // contact-admin text, and "400" gets the file-upload error dialog.
        if (!errorResponse.isError() && !uploadFailed) {
            return;
        } else if (!errorResponse.isError() || errorResponse.getCode() == null) {
            DialogFactory.showPlainDialog(MessageKey.DOCLIB_ADD_FILES_GENERAL_ERROR_TITLE,
                    MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE);
        } else if (StringUtils.equals(errorResponse.getCode(), "400")) {
            DialogFactory.showErrorDialog(MessageKey.FILE_UPLOAD_ERROR,
                    new BareText(errorResponse.getCleanMessage())); 
        } else {
            DialogFactory.showPlainDialog(MessageKey.DOCLIB_ADD_FILES_ERROR_TITLE,
                    new BareText(errorResponse.getCleanMessage())); 
        }
    }

    /**
     * Exceptions are logged and flagged; the response keeps whatever addFiles wrote before failing.
     */
    private LoggingThread createUploadTask(ErrorResponse errorResponse) {
        return new LoggingThread(() -> {
            try {
                DmsConnector.addFiles(source, errorResponse, preserveNames, folderName);
            } catch (Exception e) {
                logger.error(MessageKey.ERROR_ADD_FILE_MTG.getText(), e); 
                uploadFailed = true;
            }
        }, "Add Meeting File Thread"); 
    }

    private LoggingThread createWaiterTask(ErrorResponse errorResponse) {
        return new LoggingThread(() -> {
            Thread thread = createUploadTask(errorResponse);
            thread.start();
            // Polls every 500 ms. An interrupt, for example through the callback, stops only the
            // waiting; the upload thread keeps running.
            while (thread.isAlive()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    logger.warn("Thread waiting for upload to finish interrupted.", e); 
                    break;
                }
            }
            // Wakes the SWT display so the UI thread, if asleep in its event loop, notices that
            // the work has ended.
            SwtUtils.getDisplay().wake();
        }, "Add Meeting File Waiter Thread"); 
    }

}
