/*
 * Opens documents from the library. openFile looks up a FileSystemObject by doc id, builds a
 * minimal one through createDocument when none is stored, marks whether a passcode is needed and
 * hands off to openDocumentWithMode. That method checks canOpen, then runs either a FileUploader
 * or a DocLibFileOpener through a modal, blocking execution builder, and calls finish on it once
 * execute returns. isImageFile only chooses the progress message text.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.meetings.MeetingTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentOpener {

    private static final Logger logger = LoggerFactory.getLogger(DocumentOpener.class);

    /**
     * Opens the file with the specified doc id.
     */
    public static void openFile(String docId, String fileName,
            boolean needPassCode,
            boolean isPasscodeOnly, MeetingTask meetingTask) {
        FileSystemObject file = FileSystemStore
                .loadFileSysObjectByDocId(docId);
        if (file == null) {
            // If the file sys obj doesn't exist yet, let's just assume that
            // the document_id an the filename is the same
            file = DocumentOpener.createDocument(docId, fileName, 0, AppFiles
                    .getDocFile(docId, docId)
                    .getAbsolutePath());
        }
        file.setProperty("PWORD", YesNoUtils.toYesNo(needPassCode));
        // isPasscodeOnly is passed in the upload-mode position, so true takes the FileUploader
        // branch and skips the blank-sheet check.
        openDocumentWithMode(file, isPasscodeOnly, FileSource.LIBRARY,
                meetingTask);
    }

    /**
     * Opens the specified document.
     */
    public static void openDocument(FileSystemObject file,
            boolean isUpload) {
        // Uses FileSource.LIBRARY and no meeting task.
        openDocumentWithMode(file, isUpload, FileSource.LIBRARY, null);
    }

    public static void openDocumentWithMode(
            FileSystemObject file,
            boolean isUploadMode, FileSource fileSource,
            MeetingTask meetingTask) {
        if (canOpen(file, isUploadMode)) {
            String msg = isImageFile(file.getName()) ? MessageKey.INFO_OPEN_PHOTO_FILE.getText()
                    : MessageKey.INFO_OPEN_DOC_FILE
                    .getText();
            // Progress is shown only when the file is not on the DMS, in both branches.
            boolean fileIsOnDms = DmsConnector.isOnDms(file);
            if (isUploadMode) {
                FileUploader uploader = new FileUploader(file);
                uploader.setSource(true, fileSource);
                uploader.setUploadMode(isUploadMode);
                uploader.setAutoOpen(true);
                uploader.setMeetingTask(meetingTask);

                // The upload run cannot be cancelled, unlike the opener run below, which sets
                // cancellable to true.
                BuilderFactory.newExecutionBuilder(msg).setModal(true)
                .showProgress(
                        !fileIsOnDms)
                .setBlocking(true).execute(uploader);
                uploader.finish();
            } else {
                DocLibFileOpener opener = new DocLibFileOpener(file);
                opener.setSource(true, fileSource);
                opener.setUploadMode(isUploadMode);
                opener.setAutoOpen(true);
                opener.setMeetingTask(meetingTask);
                BuilderFactory.newExecutionBuilder(msg).setModal(true)
                .setCancellable(
                        true)
                .setBlocking(true).showProgress(!fileIsOnDms)
                .execute(opener);
                opener.finish();
            }
        }
    }

    private static boolean canOpen(FileSystemObject file, boolean isUploadMode) {
        if (isUploadMode) {
            return true;
        }
        // Outside upload mode, a file must be non-null and have no blank sheet. Otherwise a
        // warning dialog is shown and an error with a fresh Throwable is logged to record the call
        // stack.
        if (file != null && !file.hasBlankSheet()) {
            return true;
        }
        DialogFactory.showWarning(MessageKey
                .FILE_CONVERSION_ERROR);
        logger.error("There was an error converting the file.",
                new Throwable());
        return false;
    }

    /**
     * Used to check if the file is an image. i.e JPG,PNG,GIF,BMP,JPEG
     */
    public static boolean isImageFile(String fileName) {
        // Worked examples: null becomes "" and fails the length test, and ".png" has length 4, so
        // neither is an image. "a.png" ends in .PNG after upper-casing. "photo.jpeg" fails the
        // four-character test but matches the .JPEG suffix check.
        if (StringUtils.defaultString(fileName).length() > 4) {
            String ext = fileName.substring(fileName.length() - 4,
                    fileName.length()).toUpperCase();
            if (".JPG".equals(ext) || ".PNG".equals(ext) || ".GIF".equals(ext)
                    || ".BMP".equals(ext) || fileName.toUpperCase().endsWith(".JPEG")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a basic representation of a document. The resulting document does
     * not contain all information for the verbose document representation.
     *
     * @param id
     *            the document id
     * @param name
     *            the document name
     */
    public static FileSystemObject createDocument(String id, String name,
            int fileSize,
            String filePath) {
        // Both NAME and FILE_NAME hold name, and the size goes in as text for both size keys, with
        // FILE_SIZE_INFO formatted by DmsConnector; a size of 0, as openFile passes, is stored as
        // "0".
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("DOC_ID", id);
        properties.put("NAME", name);
        properties.put("FILE_NAME", name);
        properties.put("PATH", filePath);
        properties.put("CONVERTED_FILE_SIZE", String.valueOf(fileSize));
        properties.put("FILE_SIZE", String.valueOf(fileSize));
        properties.put("FILE_SIZE_INFO",
                DmsConnector.formatFileSize((long) fileSize));
        return new FileSystemObject(properties);
    }
}
