/*
 * Opens document links for the desktop app: plain URLs go to the web browser on the UI thread, and
 * resolved documents go out through an application event.
 */
package com.tortaro.anywherepad.utils.fileinfo;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.link.ViewerEventCode;
import com.tortaro.anywherepad.L.i.openevents.OpenDocumentEventData;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

/** Handles opening a document with a proper info retrieval. */
public class OpenLinkHandler
      extends DocumentLinkHandler {

   @Override
   protected void openUrl(String url) {

      SwtUtils.runOnUi(() -> BrowserLauncher.openWebBrowser(url, ""), false);
   }

   @Override
   protected void openFile(FileSystemObject fileInfo, int page) {

      // The page is the zero-based index that DocumentLinkHandler computed; the event is raised
      // for whatever listens to OPEN_DOCUMENT_LINK_FILE.
      OpenDocumentEventData data = new OpenDocumentEventData(fileInfo, page, null);
      Application.raiseEvent(
            Events.newLogicEvent(ViewerEventCode.OPEN_DOCUMENT_LINK_FILE, data, null).build());
   }
}
