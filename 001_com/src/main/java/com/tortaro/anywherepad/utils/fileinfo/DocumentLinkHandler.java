/*
 * Decides whether a clicked link is opened as a plain URL or resolved to a document and opened in
 * the viewer, leaving both actions to subclasses. handleLink parses the DOC_ID, PAGE and LATEST
 * query values of the portal's file download link. openDocument runs DocumentInfoTask behind a
 * cancellable progress builder, records the resolved IDs and calls openFile with a zero-based
 * page. Old or unknown portal versions and links without a DOC_ID go to openUrl.
 */
package com.tortaro.anywherepad.utils.fileinfo;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.version.Version;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets the latest file information for document link. If the document could be not found on the
 * server or an error was encountered, it falls back to the local FILESYSTEM record. If that could
 * be not found as well, it uses the DOC_ID in the document link.
 *
 */
public abstract class DocumentLinkHandler {

   private static final Logger logger = LoggerFactory.getLogger(DocumentLinkHandler.class);

   /**
    * Portals older than 5.6 get the link opened as a URL unchanged.
    */
   private static final Version minVersion = new Version(5, 6);

   private static final String fileDownloadPath = "/jsp/dm/file_download.jsp";

   private static final String docIdParam = "DOC_ID";

   private static final String pageParam = "PAGE";

   private static final String latestParam = "LATEST";

   protected abstract void openUrl(String url);

   protected abstract void openFile(FileSystemObject fileInfo, int page);

   public final void handleLink(String url) {

      // Null or empty links are ignored without opening anything.
      if (StringUtils.isEmpty(url)) return;

      Version portalVersion = AppContext.getPortalMajorBuildVersion();

      // if the portal version is not known, or if it is older than minimum supported version,
      // open the original link
      if (portalVersion == null || portalVersion.isOlderThan(minVersion)) {
         openUrl(url);
         return;
      }

      URI uri = BrowserLauncher.toUri(url);
      // Only links under the DMS download page with a non-empty query are parsed; toUri may yield
      // null, which also falls through to openUrl.
      if (url.startsWith(AppContext.getDmsUrl() + fileDownloadPath) &&
          uri != null && StringUtils.isNotEmpty(uri.getQuery())) {
         List<NameValuePair> pairs = URLEncodedUtils.parse(uri, StandardCharsets.UTF_8);
         // Defaults are no doc ID, no page and LATEST=Y; names match case-insensitively and a
         // repeated name keeps its last value. Example: ?doc_id=D7&page=3 gives D7, page 3, latest
         // Y.
         String docId = "";
         Integer page = null;
         String latest = "Y";

         for (NameValuePair pair : pairs) {

            String name = pair.getName();
            String value = pair.getValue();
            if (docIdParam.equalsIgnoreCase(name)) docId = value;
            else if (pageParam.equalsIgnoreCase(name))
               try {
                  page = Integer.parseInt(value);
               } catch (NumberFormatException e) {
                  logger.warn("An exception was encountered while retrieving the PAGE for a " +
                              "document link.", e);
               }
            else if (latestParam.equalsIgnoreCase(name)) latest = value;
         }

         if (StringUtils.isNotEmpty(docId)) {

            openDocument(docId, page, latest);
            return;
         }
      }

      openUrl(url);
   }

   private void openDocument(String docId, Integer page, String latest) {

      FutureTask<FileSystemObject> future = new FutureTask<>(new DocumentInfoTask(docId, latest));
      try {

         FileSystemObject fileInfo = (FileSystemObject)BuilderFactory
               .newExecutionBuilder(MessageKey.INFO_RETRIEVE_DOCUMENT.getText())
               .setCancellable(true)
               .awaitTask(future);
         // A null result is dropped without opening anything.
         if (fileInfo == null) return;

         String newDocId = fileInfo.getDocId();
         String newObjectId = fileInfo.getObjectId();
         // Links the clicked DOC_ID to the resolved IDs only when both are non-blank, so a later
         // local fallback can follow the link.
         if (!StringUtils.isAnyBlank(newDocId, newObjectId))
            FileSystemStore.saveDocumentLinkForCurrentUser(docId, newDocId, newObjectId);
         // PAGE is one-based; page 3 opens index 2 and a missing page opens 0.
         openFile(fileInfo, page == null ? 0 : page - 1);

      } catch (InterruptedException | ExecutionException e) {

         logger.error("An error occurred while retrieving the latest file information of the " +
                      "document {}", docId, e);
         DialogFactory.showWarning(MessageKey.GEN_UNEXPECTED_ERROR_MESSAGE);
      }
   }
}
