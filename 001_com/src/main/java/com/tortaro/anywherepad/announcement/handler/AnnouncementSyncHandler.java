/*
 * Applies a batch of announcements received in an event to the local database in one transaction,
 * then asks for a reload from the database. handleEvent takes the Announcements stored under
 * "announcements". syncAnnouncements opens a connection, and processAnnouncements applies each
 * announcement's action, then commits or rolls back. Only on success is the user's last sync date
 * moved to the batch's lastSyncDt. GET_ANNOUNCEMENTS_FROM_DB is raised whether or not the sync
 * succeeded.
 */
package com.tortaro.anywherepad.announcement.handler;

import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Announcement;
import com.tortaro.anywherepad.dao.tables.AnnouncementFile;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementSyncHandler extends DatabaseEventHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(AnnouncementSyncHandler.class);
  
  @Override
  public void handleEvent(DatabaseEvent event) {
    IEventData evtData = event.getEventData();
    syncAnnouncements((Announcements) evtData.get("announcements"));
   
  }
  
  private void syncAnnouncements(Announcements messages) {
    boolean success = false;
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    String userId = user.getUserId();
    Long syncDate = user.getAnnouncementsLastSyncDate();
    
    // Try-with-resources closes the connection. Commit and rollback happen inside
    // processAnnouncements.
    try (Connection connection = Database.getConnection(false)) {
      success = processAnnouncements(messages, serverId, userId, syncDate, connection);
    } catch (Exception e) {
      LOGGER.error("Error processing announcements", e);
    }
    
    // A failed batch leaves the previous sync date in place. A null or non-numeric lastSyncDt
    // makes parseLong throw here, after the commit has already happened.
    if (success) {
      user.setAnnouncementsLastSyncDate(Long.parseLong(messages.getLastSyncDt()));
    }
    
    // The reload event is raised even after a failure, so the registry is rebuilt from whatever
    // the database now holds.
    Application.raiseEvent(Events.newDatabaseEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_DB, new EventData()).build());
  }
  
  private boolean processAnnouncements(Announcements announcements, String serverId, String userId, Long syncDate,
      Connection connection) throws SQLException {
    boolean success = false;
    // A failure on any one announcement rolls back the whole batch and rethrows, so success stays
    // false and syncAnnouncements logs the error.
    try {
      for (com.tortaro.anywherepad.announcement.model.Announcement message : announcements.getAnnouncements()) {
        syncAnnouncement(connection, message, serverId, userId, syncDate);
      }

      connection.commit();

      success = true;
    } catch (Exception e) {
      connection.rollback();
      throw e;
    }

    return success;
  }

  private void syncAnnouncement(Connection connection, com.tortaro.anywherepad.announcement.model.Announcement message,
      String serverId, String userId, Long syncDate) throws SQLException {
    Announcement record = new Announcement();

    record.setFromAnnouncement(message, serverId, userId);

    // "D" removes the row, all of its attachments and their annotations. "U" first clears
    // attachments and then falls through to the insert path. "I" stores the row and its files. Any
    // other code does nothing, and a null action throws NullPointerException.
    switch (message.getAction()) {
    case "D":
      record.deleteByPk(connection);
      syncAttachments(connection, message.getId(), serverId, userId, null, true);
      break;
    case "U":
      syncAttachments(connection, message.getId(), serverId, userId, message.getFiles(), false);
      // falls through to store the updated announcement
    case "I":
     
      // For example, with no sync date the read date becomes the publish date. With syncDate
      // -1000, a publish date of 900 gets read date 1000, while a publish date of 1100 gets none.
      // With a positive sync date, the previously stored read date is kept.
      if (syncDate == null || syncDate == 0) {  // no sync date yet: read date is the publish date
        record.setReadDate(record.getLong("PUBLISH_DT"));
      } else if (syncDate < 0) { // negative sync date: read up to that date
        Long publishDate = record.getLong("PUBLISH_DT");
        if (publishDate == null || publishDate.longValue() <= -syncDate.longValue()) {
          record.setReadDate(-syncDate);
        }
      } else { // keep the read date already stored for this announcement
        // The stored read date must be fetched before the deleteByPk below, or it would be lost.
        Long readDate = Announcement.getReadDate(connection, message.getId(), serverId, userId);
        if (readDate != null) {
          record.setReadDate(readDate);
        }
      }

      // Deleting and then inserting stores the row whether or not it already existed.
      record.deleteByPk(connection);
      record.insert(connection);

      // On "U", syncAttachments has already removed the old attachment rows, so the new list is
      // inserted without duplicates.
      insertAttachments(connection, message.getFiles(), message.getId(), serverId, userId);
      break;
    }
  }

  /**
   * Deletes every stored attachment row of the announcement. Annotations are deleted only for doc
   * ids that do not reappear in fileList. For example, with stored A and B and new B and C, both
   * rows are removed, A's annotations are deleted and B's are kept.
   */
  private void syncAttachments(Connection connection, String announcementId, String serverId, String userId,
      List<com.tortaro.anywherepad.announcement.model.AnnouncementFile> fileList, boolean deleteAll) throws SQLException {

    // Find the attachments to the record being deleted.
    List<AnnouncementFile> deletingFiles = new AnnouncementFile().findAttachments(connection, announcementId, serverId, userId);
    
    for (AnnouncementFile record : deletingFiles) {
      record.deleteByPk(connection);
      String oldDocId = record.getStringValue("DOC_ID");
      
      // deleteAll is checked first, so the null fileList passed on the "D" path is never
      // dereferenced.
      boolean needToDeleteAnnotations = deleteAll || fileList.isEmpty();
      if (!needToDeleteAnnotations) {
        needToDeleteAnnotations = true;
        for (com.tortaro.anywherepad.announcement.model.AnnouncementFile file : fileList) {
          // Doc ids are compared ignoring case. A file with a null doc id throws
          // NullPointerException.
          if (file.getDocId().equalsIgnoreCase(oldDocId)) {
            needToDeleteAnnotations = false;
            break;
          }
        }
      }
      
      if (needToDeleteAnnotations) {
        DocumentAnnotations.deleteAnnotationsFor(connection, oldDocId, Long.parseLong(userId), serverId);
      }
    }
  }

  private void insertAttachments(Connection connection, List<com.tortaro.anywherepad.announcement.model.AnnouncementFile> files, 
      String ANNOUNCEMENT_ID, String SERVER_ID, String CREATE_BY) {
    for (com.tortaro.anywherepad.announcement.model.AnnouncementFile file : files) {
      new AnnouncementFile().saveAttachment(connection, file, ANNOUNCEMENT_ID, SERVER_ID, CREATE_BY);
    }
  }
}
