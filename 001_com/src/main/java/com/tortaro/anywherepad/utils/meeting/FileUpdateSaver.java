/*
 * Applies a downloaded agenda file to an open meeting viewer and persists it. Callers configure it
 * with setItemNo, setDetails and setFileInfo before the load completes. onSuccess then stores the
 * upload record, adds the item to the viewer session, refreshes pages, writes agenda, file and
 * meeting state rows in one database action, and notifies the viewer through a message and events.
 * onFailure only shows a download error for the file title.
 */
package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DocumentRecords;
import com.tortaro.anywherepad.utils.LoadCallback;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.sync.AnnotationSyncListener;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.invite.MessageTask;

import java.io.File;
import java.sql.Connection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUpdateSaver
      implements LoadCallback {

   private static final Logger logger = LoggerFactory.getLogger(AnnotationSyncListener.class);

   private DocumentViewerData session;
   private ServerConnection roomSource;

   /**
    * Set by setFileInfo, which must run before onSuccess; objId, fileVersion and lastModDt are
    * copied out of infoMap.
    */
   private Map<String, Object> infoMap;
   /**
    * Agenda item index in the session; it is also saved as the item number string.
    */
   private int itemNo;
   private String agendaId;
   /**
    * Agenda item title from setDetails, distinct from the file title passed to onSuccess.
    */
   private String title;
   private String displayedItemNo;
   private String modDate;
   private long fileSize;
   private long fileTime;
   private String objId;
   private String fileVersion;
   private String lastModDt;

   public FileUpdateSaver(DocumentViewerData session, ServerConnection roomSource) {

      this.session = session;
      this.roomSource = roomSource;
   }

   public void setItemNo(int itemNo) {

      this.itemNo = itemNo;
   }

   public void setDetails(String agendaId, String title, String displayedItemNo, String modDate) {

      this.agendaId = agendaId;
      this.title = title;
      this.displayedItemNo = displayedItemNo;
      this.modDate = modDate;
   }

   public void setFileInfo(Map<String, Object> infoMap, long fileSize, long fileTime) {

      this.infoMap = infoMap;
      this.fileSize = fileSize;
      this.fileTime = fileTime;

      // The map must hold these keys as strings or null; any other type throws ClassCastException.
      objId = (String) infoMap.get("objId");
      fileVersion = (String) infoMap.get("fileVersion");
      lastModDt = (String) infoMap.get("lastModDt");
   }

   @Override public void onSuccess(String filename, String title) {

      CoverInsertMode insertMode =
            CoverInsertMode.fromString(session.getDocumentInfo().getAgendaCoverSheet());
      // Only the INSERT_COVER_ALL and CUSTOMISED modes start the item with a cover page; a null
      // mode means no cover.
      boolean startWithCover = insertMode != null &&
                               (insertMode == CoverInsertMode.INSERT_COVER_ALL ||
                                insertMode == CoverInsertMode.CUSTOMISED);

      // The export target is the named file inside the server directory for that name.
      ExportOptions exportOptions = new ExportOptions(
            new File(AppFiles.getServerDir(filename), filename));
      exportOptions.setTitle(title);

      // Session updates happen before the database write, so the viewer shows the item even if
      // saving fails.
      DocumentRecords.saveUploadedDocument(infoMap);
      session.addAgendaItem(itemNo, filename, this.title, title, startWithCover,
                               displayedItemNo, agendaId);
      session.updateItemFile(itemNo, filename, exportOptions, startWithCover);
      session.refreshPages();

      // Database errors are logged, not rethrown, so the message and events below still fire.
      Database.withConnection((SqlAction) conn -> saveToDb(conn, filename, title, startWithCover),
                              e -> logger.error("Unable to save file update information to DB", e));

      MessageTask msgTask = new MessageTask(session, session.getEventBus(),
                                            UiText.VIEWER_TOOLBAR_AGENDA_DOWNLOAD_FINISH, 0, title);
      msgTask.execute();
      session.getEventBus().dispatchDataChange(new CodedEvent(this, CodedEvent.CODE_1020, 0, 0));
      session.getEventBus().dispatchDataChange(new CodedEvent(this, CodedEvent.CODE_1900, 0, 0));
   }

   @Override public void onFailure(String filename, String title, Exception e,
                                   int total) {

      MeetingDialogs.showAddFilesDownloadError(title);
   }

   private void saveToDb(Connection conn, String filename, String title, boolean startWithCover) {

      RemoteMeetingDetails settings = roomSource.getSettings();
      String meetingId = settings.getOnlineMeetingId();

      // Both times are parsed safely and stored back as decimal strings; lastModDt is the file
      // version date and modDate is the agenda date.
      long versionInTime = TimeUtils.parseLongSafe(lastModDt);
      String versionDate = Long.toString(versionInTime);
      long modDtInTime = TimeUtils.parseLongSafe(modDate);
      String modDateValue = Long.toString(modDtInTime);

      String userId = AppContext.getUserIdValue();
      String pServer = AppContext.getLoginUser().getServerId();

      AgendaSection section = (AgendaSection) session.getAgendaItems().get(itemNo);
      // With a cover the section's second item is read, and without one its first. That item's
      // position becomes the file's display order, and the section's sequence becomes the indent
      // level.
      AgendaItem item = (AgendaItem) section.getItems().get(startWithCover ? 1 : 0);
      int displayOrder = item.getPosition();
      int indentLevel = section.getSequence();

      String sItemNo = Integer.toString(itemNo);
      AgendaItem2 agendaItem = new AgendaItem2();
      agendaItem.setItemNo(sItemNo);
      agendaItem.setDisplayedItemNo(displayedItemNo);
      agendaItem.setIndentLevel(Integer.toString(indentLevel));
      agendaItem.setTitle(this.title);
      agendaItem.setLastModDt(modDateValue);
      // The agenda's create date is set to the same value as its last modified date.
      agendaItem.setCreateDt(modDateValue);
      agendaItem.setMtgAgendaId(agendaId);
      ServerDataUtils.saveAgenda(conn, meetingId, agendaItem, userId, pServer);

      // The cover flag is stored as 1 or 0.
      String sCover = startWithCover ? "1" : "0";
      Annotation annData = Annotation.all();
      ServerDataUtils.saveFile(conn, meetingId, sItemNo, sCover, filename, title, userId, pServer,
                               Integer.toString(displayOrder), "", objId,
                               versionDate, "", "Y",
                               annData, "");
      ServerDataUtils.saveFileRecord(conn, meetingId, objId, filename, fileSize, fileTime,
                                     title, fileVersion, versionInTime,
                                     pServer, userId);

      // The later of the two times becomes the last opened date; for example 1500 and 1800 give
      // 1800.
      long lastOpenedDate = Math.max(versionInTime, modDtInTime);
      settings.setLastOpenedDate(lastOpenedDate);
      ServerDataUtils.syncLastOpenedState(conn, settings, userId, pServer);
      ServerDataUtils.updateMeetingFlags(conn, userId, pServer, settings);
   }
}
