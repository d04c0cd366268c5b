/*
 * Resolves a document's file information, first by a blocking server request and then from local
 * records. call delegates to fetchInfo, which runs fetchFromServer and turns any failure into the
 * local fallback unless the progress dialog was cancelled. Null comes back on cancellation or
 * after a server error response has been shown as a warning.
 */
package com.tortaro.anywherepad.utils.fileinfo;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.dao.tables.DocumentLink;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentInfoTask
      implements Callable<FileSystemObject> {

   private static final Logger logger = LoggerFactory.getLogger(DocumentInfoTask.class);

   /**
    * latest goes to FileInfoParams unchanged, where a blank value becomes Y.
    */
   private final String docId;
   private final String latest;

   DocumentInfoTask(String docId, String latest) {

      this.docId = docId;
      this.latest = latest;
   }

   /**
    * Fetches the file information from the server. If it fails, it reverts to local record. If
    * there is no local record available then the DOC_ID in the document link is used as file ID.
    */
   public FileSystemObject fetchInfo() {

      try {
         // Any exception, including checked ones passed through by SneakyThrows, switches to local
         // records unless the user cancelled.
         return fetchFromServer();
      } catch (Exception e) {
         // Restores the interrupt flag that catching InterruptedException cleared.
         if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
         }
         // Cancellation beats the fallback: the display is woken so the UI loop notices, and null
         // means nothing opens.
         if (ProgressBarDialog.isCancelled()) {
            logger.info("Retrieving of document file information was cancelled.");
            SwtUtils.getDisplay().wake();
            return null;
         }
         logger.error("An error occurred while retrieving the latest file information of the " +
                      "document {}", docId, e);
         return fallbackInfo();
      }
   }

   /**
    * Lets the future's checked exceptions reach the catch in fetchInfo undeclared.
    */
   @SneakyThrows
   private FileSystemObject fetchFromServer() {

      FileSystemObject fileInfo = (FileSystemObject)
            new FileInfoRequest().request(new FileInfoParams(docId, latest)).get();
      // A null result falls back to local records instead of failing.
      if (fileInfo == null) {
         logger.error("An error occurred while retrieving the file information of the document "
                      + "{}", docId);
         fileInfo = fallbackInfo();
      } else {
         ErrorResponse response = fileInfo.getSource();
         // A server error is shown to the user and is not replaced by local data.
         if (response != null) {
            logger.error("An error was returned while retrieving the file information of the " +
                         "document {}. Code: {} Message: {}",
                         docId, response.getCode(), response.getMessage());
            DialogFactory.showWarning(new BareText(response.getCleanMessage()));
            return null;
         }
      }

      // A cancel during the request discards even a good result.
      if (ProgressBarDialog.isCancelled()) {
         logger.info("Retrieving of document file information was cancelled.");
         SwtUtils.getDisplay().wake();
         return null;
      }
      return fileInfo;
   }

   /**
    * Checks in order: the user's document link, whose latest-ID lookup is returned as is; a local
    * record for docId; then an object holding only DOC_ID. Example: D1 with no link or record
    * gives {DOC_ID=D1}.
    */
   private FileSystemObject fallbackInfo() {

      // Use local information
      DocumentLink link = FileSystemStore.loadDocumentLinkForCurrentUser(docId);
      if (link != null) {
         String latestId = link.getLatestDocumentId();
         return FileSystemStore.loadFileSysObjectByDocId(latestId);
      }

      FileSystemObject fileInfo = FileSystemStore.loadFileSysObjectByDocId(docId);
      if (fileInfo != null) return fileInfo;

      Map<String, Object> info = new HashMap<>();
      info.put("DOC_ID", docId);
      return new FileSystemObject(info);
   }

   @Override
   public FileSystemObject call() {

      return fetchInfo();
   }
}
