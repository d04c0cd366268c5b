package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaFileDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingPreviousVersion;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.ReviewRoomActionItemTable;
import com.tortaro.anywherepad.dao.tables.UploadDocReadStatus;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.PresenterDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.security.Timestamp2;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDataUtils
{
  public static final String DEFAULT_INDICATOR = "I";
  private final ServerSyncHelper syncHelper;

  private static final Logger LOGGER = LoggerFactory.getLogger(ServerDataUtils.class);

  /**
   * Writes a deletion record for each agenda and file in the previous item list that no longer
   * appears in the updated meeting.
   */
  private static void removeDeletedAgendaItems(final Connection connection, final RemoteMeetingDetails meetingBeforeUpdate, final RemoteMeetingDetails meetingAfterUpdate,
                                               final ArrayList<AgendaItem2> meetingAgendaItems, final String userId, final String serverId)
  {
    final List<String> currentAgendaIds = new ArrayList<>();
    final List<String> currentFileIds = new ArrayList<>();

    ServerDataUtils.collectAgendaAndFileIds(meetingAfterUpdate, currentAgendaIds, currentFileIds);

    final long lastModDt = meetingBeforeUpdate.getLastOpenedDate();
    // A meeting never opened locally (date 0) has nothing to compare against, so no deletion rows
    // are written.
    if (lastModDt == 0)
    {
      return;
    }

    final String primaryAttachmentId = meetingAfterUpdate.getPrimLang();
    final String meetingLastUpdateDt = meetingAfterUpdate.getLastUpdated();
    final ArrayList organisers = meetingBeforeUpdate.getOrganisers();
    final String meetingId = meetingBeforeUpdate.getActualOnlineMeetingId();
    final MeetingType2 meetingType = meetingBeforeUpdate.isReviewRoom() ? MeetingType2.REVIEW_ROOM : MeetingType2.MEETING;

    for (final AgendaItem2 agendaItem : meetingAgendaItems)
    {
      final boolean isNumberedAgenda = agendaItem.isVisibleTo(meetingAfterUpdate, organisers);
      final String agendaId = agendaItem.getMtgAgendaId();

      // Record a deletion only for agendas that are gone now and were created no later than the
      // last open. Agendas added and removed after that were never seen locally.
      if (!currentAgendaIds.contains(agendaId) && agendaItem.getCreateDtLong() <= lastModDt)
      {
        LOGGER.trace(String.format("Agenda %s has been removed", agendaItem.getTitle()));

        final MeetingAgendaDel record = new MeetingAgendaDel(meetingId, meetingType, userId, serverId);
        record.populateFromItem(agendaItem, isNumberedAgenda, meetingLastUpdateDt, primaryAttachmentId);
        record.save(connection);
      }

      for (final MeetingFile file : agendaItem.getFiles())
      {
        // Files are compared under both ids because collectAgendaAndFileIds stores the resolution
        // id for resolutions and the object id for everything else. Files are checked even when
        // their agenda still exists.
        if (!currentFileIds.contains(file.getObjId()) && !currentFileIds.contains(file.getResId()))
        {
          LOGGER.trace(String.format("File %s has been removed", file.getName()));
          final MeetingAgendaFileDel fileRecord = new MeetingAgendaFileDel(meetingId, meetingType, userId, serverId);
          fileRecord.populateFromFile(file, agendaId, isNumberedAgenda, meetingLastUpdateDt);
          fileRecord.save(connection);
        }
      }
    }
  }

  /**
   * Appends to the caller's lists without clearing them. A null agenda list adds nothing, and an
   * agenda with null files adds only its own id.
   */
  private static void collectAgendaAndFileIds(final RemoteMeetingDetails meeting, final List<String> agendaIds, final List<String> fileIds)
  {
    final ArrayList<AgendaItem2> agendas = meeting.getAgendas();
    if (agendas == null)
    {
      return;
    }

    for (final AgendaItem2 agendaItem : agendas)
    {
      agendaIds.add(agendaItem.getMtgAgendaId());

      final ArrayList<MeetingFile> files = agendaItem.getFiles();
      if (files == null)
      {
        continue;
      }
      for (final MeetingFile file : files)
      {
        fileIds.add(file.isResolution() ? file.getResId() : file.getObjId());
      }
    }
  }

  /**
   * Deletes by MEETING_ID, SERVER_ID and CREATE_BY, so every row this user holds for the meeting
   * on this server is removed.
   */
  public static void removeMeetingSchedule(final Connection connection, final String userId, final String serverId, final String meetingId)
  {
    final MeetingPreviousVersion record = new MeetingPreviousVersion();
    record.isBooleanField(meetingId);
    record.setServerId(serverId);
    record.setCreateBy(userId);
    record.deleteByFields(connection, "MEETING_ID", "SERVER_ID", "CREATE_BY");
  }

  /**
   * Writes a single row per call. Sizes and the timestamp are stored as given, with no conversion.
   */
  public static void saveFileRecord(final Connection connection, String meetingId, String objId, String docId, long fileSize, long convertedFileSize,
                                    String fileName, String version, long timestamp, String serverId, final String userId)
  {
    MeetingPreviousVersion meetingSchedAgendaFile = new MeetingPreviousVersion();
    meetingSchedAgendaFile.setValue("MEETING_ID", meetingId);
    meetingSchedAgendaFile.setValue("OBJ_ID", objId);
    meetingSchedAgendaFile.setValue("DOC_ID", docId);
    meetingSchedAgendaFile.setValue("FILESIZE", fileSize);
    meetingSchedAgendaFile.setValue("CONVERTED_FILESIZE", convertedFileSize);
    meetingSchedAgendaFile.setValue("FILENAME", fileName);
    meetingSchedAgendaFile.setValue("VERSION", version);
    meetingSchedAgendaFile.setValue("TIMESTAMP", timestamp);
    meetingSchedAgendaFile.setValue("SERVER_ID", serverId);
    meetingSchedAgendaFile.setValue("CREATE_BY", userId);
    meetingSchedAgendaFile.save(connection);
  }

  public static void saveAgenda(final Connection connection, final String meetingId, final AgendaItem2 agenda, final String userId,
                                final String serverId)
  {
    UploadMeetingMinutes record = new UploadMeetingMinutes();
    record.setValue("SERVER_ID", AppContext.getCurrentSessionName());
    record.setValue("CREATE_BY", userId);
    record.buildMaxSql(agenda.getMtgAgendaId());
    record.isBooleanField(meetingId);
    // When a minutes record exists, the minutes are reloaded on a separate read-only connection.
    // If that fails, it is logged and the agenda keeps the minutes it arrived with.
    if (record.exists(connection))
    {
      try (final Connection readOnlyConnection = Database.getConnection(true))
      {
        agenda.setMinutes(getAgendaMinutes(readOnlyConnection, meetingId, agenda.getMtgAgendaId(), userId, serverId));
      }
      catch (final Exception e)
      {
        LOGGER.warn(String.format("Meeting sched agenda record '%s' is missing. Record might be deleted.", agenda.getMtgAgendaId()), e);
      }
    }

    final String mtgAgendaId = agenda.getMtgAgendaId();

    final MeetingAgendaItem meetingSchedAgendaItem = new MeetingAgendaItem();
    meetingSchedAgendaItem.setValue("MEETING_ID", meetingId);
    meetingSchedAgendaItem.setValue("ITEM_NO", agenda.getItemNo());
    meetingSchedAgendaItem.setValue("DISPLAY_NO", agenda.getDisplayedItemNo());
    meetingSchedAgendaItem.setValue("INDENT_LEVEL", agenda.getIndentLevel());
    meetingSchedAgendaItem.setValue("TITLE", agenda.getTitle());
    meetingSchedAgendaItem.setValue("CREATE_BY", userId);
    meetingSchedAgendaItem.setValue("SERVER_ID", serverId);
    meetingSchedAgendaItem.setValue("DURATION", agenda.getDuration());
    meetingSchedAgendaItem.setValue("LEAD_PRESENTER_ID", agenda.getLeadPresenterId());
    meetingSchedAgendaItem.setValue("LEAD_PRESENTER_DISPLAY", agenda.getLeadPresenterDisplay());
    meetingSchedAgendaItem.setValue("RESTRICTED_IND", agenda.getRestricted());
    meetingSchedAgendaItem.setValue("LAST_UPD_DT", agenda.getLastModDt());
    meetingSchedAgendaItem.setValue("MTG_AGENDA_ID", mtgAgendaId);
    meetingSchedAgendaItem.setPurpose(agenda.getPurpose());
    // Only the exact string "Y" counts as a separator; null or any other value is false.
    meetingSchedAgendaItem.setSeparator("Y".equals(agenda.getSeparator()));
    meetingSchedAgendaItem.setValue("CREATE_DATE", agenda.getCreateDt());
    String previousMinutes = agenda.getMinutes();
    meetingSchedAgendaItem.buildDeleteSql(previousMinutes);
    meetingSchedAgendaItem.buildMaxSql(agenda.getUrl());
    meetingSchedAgendaItem.setInfoClass(agenda.getInfoClassAsObject());
    meetingSchedAgendaItem.setInfoClassHeaderNote(agenda.getInfoClassNote());
    meetingSchedAgendaItem.save(connection);

    saveAgendaItem(connection, userId, serverId, mtgAgendaId, meetingId, agenda.getLocalizedDetails());

    String agendaItemId = agenda.getItemNo();
    // Agenda permissions are keyed by the item number, so the old rows for that number are removed
    // before the current user list is written.
    deleteAgendaSchedule(connection, userId, serverId, agendaItemId, meetingId);
    for (final String value : agenda.getPermUsers())
    {
      final MeetingSchedAgendaPerm meetingSchedAgendaPerm = new MeetingSchedAgendaPerm();
      meetingSchedAgendaPerm.setValue("MEETING_ID", meetingId);
      meetingSchedAgendaPerm.setValue("MEETING_SCHED_AGENDA_ID", agendaItemId);
      meetingSchedAgendaPerm.setValue("USER_ID", value);
      meetingSchedAgendaPerm.setValue("CREATE_BY", userId);
      meetingSchedAgendaPerm.setValue("SERVER_ID", serverId);
      meetingSchedAgendaPerm.save(connection);
    }

    // Presenters are keyed by the agenda id rather than the item number. Existing rows are cleared
    // first so the saved list matches the server's, ordered by SEQ.
    deleteAgendaItemRecord(connection, userId, serverId, mtgAgendaId, meetingId);
    for (final PresenterDetails presenterDetails : agenda.getPresenterDetailsList())
    {
      final MeetingSchedAgendaPresenter item = new MeetingSchedAgendaPresenter();
      item.setValue("MEETING_ID", meetingId);
      item.setValue("AGENDA_ID", mtgAgendaId);
      item.setValue("CREATE_BY", userId);
      item.setValue("SERVER_ID", serverId);
      item.setValue("USER_ID", presenterDetails.getPresenterUserId());
      item.setValue("PRESENTER_DISPLAY", presenterDetails.getPresenterDisplay());
      item.setValue("SEQ", presenterDetails.getSeq());
      item.save(connection);
    }
  }

  public static void saveFile(final Connection connection, final String meetingId, final String agendaId, final String itemNo, final String docId,
                              final String name, final String userId, final String serverId, final String numPages, final String restrictedInd, final String objId,
                              final String lastModDt, final String resolnId, final String unread, final Annotation infoClassNote, final String infoClassHeaderNote)
  {
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    record.setValue("MEETING_ID", meetingId);
    record.setValue("AGENDA_NO", agendaId);
    record.setValue("FILE_NO", itemNo);
    record.setValue("DOC_ID", docId);
    record.setValue("NAME", name);
    record.setValue("CREATE_BY", userId);
    record.setValue("SERVER_ID", serverId);
    record.setValue("NUM_PAGES", numPages);
    record.setValue("RESTRICTED_IND", restrictedInd);
    record.setValue("OBJ_ID", objId);
    record.setValue("LAST_UPD_DT", lastModDt);
    record.setValue("RESOLN_ID", resolnId);
    record.setValue("UNREAD", unread);
    record.setInfoClass(infoClassNote);
    record.setInfoClassHeaderNote(infoClassHeaderNote);
    record.save(connection);
  }

  private static Map<String, MeetingFile> mapFilesByDocId(ArrayList<AgendaItem2> agendaItem2s)
  {
    final Map<String, MeetingFile> resultMap = new HashMap<>();
    if (agendaItem2s != null)
    {
      for (AgendaItem2 i : agendaItem2s)
      {
        final ArrayList<MeetingFile> files = i.getFiles();
        for (final MeetingFile f1 : files)
        {
          // Every server file starts out unread. syncMeetingFiles then copies the stored flag back
          // for documents it already knows, so only new documents stay "Y".
          f1.setUnread("Y");
          // Keyed by document id, so when the same document sits under two agendas the later one
          // wins.
          resultMap.put(f1.getDocId(), f1);
        }
      }
    }
    return resultMap;
  }

  public static void syncMeetingFiles(final Connection connection, final RemoteMeetingDetails meeting, final String meetingId, final String userId,
                                      final String serverId)
  {
    // Documents on help server ids are never checked for unrestriction.
    if (HelpManager.isHelpServerId(serverId) == false)
    {
      unrestrictDocuments(connection, meeting, meetingId, userId);
    }
    final String entityType = meeting.isReviewRoom() ? EntityType.REVIEW_ROOM.getCode() : EntityType.MEETING.getCode();

    final List<MeetingSchedAgendaFile> files2 = findFileRecords(connection, userId, serverId, meetingId);
    final Map<String, MeetingFile> docIdsFromServer = mapFilesByDocId(meeting.getAgendas());
    // Reconcile each stored file row with the server copy. A document still on the server inherits
    // the stored UNREAD flag, replacing the "Y" default. A document gone from the server has its
    // read status saved and its upload read status removed. Either way the stored row is deleted
    // here and rewritten below from the server data.
    files2.forEach(modelFile ->
                   {
                     final String docId = modelFile.getStringValue("DOC_ID");
                     final MeetingFile remoteFile = docIdsFromServer.get(docId);
                     if (docIdsFromServer.containsKey(docId))
                     {
                       remoteFile.setUnread(modelFile.getStringValue("UNREAD"));
                     }
                     else
                     {
                       if (StringUtils.isNotEmpty(docId))
                       {
                         DocReadStatus.saveEntityReadStatus(connection, serverId, userId, entityType, meetingId, docId);
                         UploadDocReadStatus.deleteRecord(connection, serverId, userId, entityType, meetingId, docId);
                       }
                     }

                     deleteFileRecord(connection, userId, serverId, meetingId, docId);
                   });

    if (meeting.getAgendas() == null)
    {
      return;
    }

    // One entity is reused for every file. Each iteration sets every column again, so nothing
    // carries over from the previous file.
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    for (final AgendaItem2 agendaItem2 : meeting.getAgendas())
    {
      String agendaId = agendaItem2.getItemNo();
      for (final MeetingFile meetingFile : agendaItem2.getFiles())
      {
        record.setValue("MEETING_ID", meetingId);
        record.setValue("AGENDA_NO", agendaId);
        record.setValue("FILE_NO", meetingFile.getItemNo());
        record.setValue("DOC_ID", meetingFile.getDocId());
        record.setValue("NAME", meetingFile.getName());
        record.setValue("CREATE_BY", userId);
        record.setValue("SERVER_ID", serverId);
        record.setValue("NUM_PAGES", meetingFile.getPageCountInt());
        record.setValue("RESTRICTED_IND", meetingFile.getRestricted());
        record.setValue("OBJ_ID", meetingFile.getObjId());
        record.setValue("RESOLN_ID", meetingFile.getResId());
        record.setValue("LAST_UPD_DT", meetingFile.getLastModDt());
        record.setValue("UNREAD", meetingFile.getUnread());
        record.setInfoClass(meetingFile.getInfoClassAsObject());
        record.setInfoClassHeaderNote(meetingFile.getInfoClassNote());
        // This must run before save, because it may replace UNREAD with the value from the newer
        // read status.
        updateReadStatus(connection, meetingId, userId, serverId, entityType, record, meetingFile);
        record.save(connection);
        // Runs after the file row is saved and before the permission rows for the same object id
        // are written.
        deleteAgendaFile(connection, userId, serverId, meetingFile.getObjId(), meetingId);

        for (final String value : meetingFile.getPermUsers())
        {
          final MeetingSchedAgendaFilePerm meetingSchedAgendaFilePerm = new MeetingSchedAgendaFilePerm();
          meetingSchedAgendaFilePerm.setValue("MEETING_ID", meetingId);
          meetingSchedAgendaFilePerm.setValue("MEETING_SCHED_AGENDA_FILE_ID", meetingFile.getObjId());
          meetingSchedAgendaFilePerm.setValue("USER_ID", value);
          meetingSchedAgendaFilePerm.setValue("CREATE_BY", userId);
          meetingSchedAgendaFilePerm.setValue("SERVER_ID", serverId);
          meetingSchedAgendaFilePerm.save(connection);
        }
      }
    }
  }

  public static void updateReadStatus(final Connection connection, final String meetingId, final String userId, final String serverId, final String entityType,
                                      final MeetingSchedAgendaFile record, final MeetingFile meetingFile)
  {
    final ReadStatus statusRecord = meetingFile.getReadStatusAsDocumentReadStatus();
    String lastReadTimestamp = meetingFile.getReadTimestamp();
    // Only non-resolution files with a read status and a timestamp containing ':' are processed.
    // Any other file keeps the UNREAD value already set on the record.
    if (meetingFile.isResolution() == false && statusRecord != null && StringUtils.isNotEmpty(lastReadTimestamp) && lastReadTimestamp.contains(":"))
    {
      final DocReadStatus docReadStatus = new DocReadStatus();
      docReadStatus.setIdentity(serverId, userId, entityType, meetingId, meetingFile.getDocId());
      docReadStatus.retrieveIfExists(connection);

      final Instant dbDt = docReadStatus.getReadInstant();
      final Instant modelDt = Timestamp2.parse(lastReadTimestamp).getInstant();

      // Overwrite the stored read status only when the incoming timestamp is equal or newer. A
      // stored value newer than the server's is kept, and UNREAD is left untouched.
      if (dbDt == null || dbDt.equals(modelDt) || dbDt.isBefore(modelDt))
      {
        docReadStatus.isBooleanField(statusRecord.getCode());
        docReadStatus.buildMaxSql(lastReadTimestamp);
        docReadStatus.save(connection);
        record.setValue("UNREAD", YesNoUtils.toYesNo(statusRecord.isUnread()));
      }
    }
  }

  private static void unrestrictDocuments(final Connection connection, final RemoteMeetingDetails meeting, final String meetingId, final String userId)
  {
    if (meeting.getAgendas() == null)
    {
      return;
    }

    for (AgendaItem2 agendaItem2 : meeting.getAgendas())
    {
      final ArrayList<MeetingFile> meetingFiles = agendaItem2.getFiles();
      for (final MeetingFile meetingFile : meetingFiles)
      {
        // A document changes from restricted to unrestricted when the database still marks it
        // restricted for this user but the server no longer sends "Y".
        if (meetingFile.isResolution() == false && isDocRestrictedForUserDb(connection, meetingId, meetingFile.getDocId(), userId)
            && YesNoUtils.isYes(meetingFile.getRestricted()) == false)
        {
          LOGGER.info("Document " + meetingFile.getDocId() + " has been unrestricted.");
          final Document2 document = new Document2(meetingFile.getDocId());
          // Setting the refresh date to the epoch (0 ms) and limiting the update to that one
          // column leaves every other document field untouched.
          document.setLastRefreshDate(new Date(0));
          document.setUpdateFields("LAST_REFRESH_DATE");
          document.update(connection);
        }
      }
    }
  }

  private static void deleteFileRecord(final Connection connection, final String userId, final String serverId, final String meetingId, final String docId)
  {
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    record.clearPKFields();
    // The primary key is replaced so the delete matches on user, meeting, document and server
    // only. That removes every row for the document in this meeting, whatever agenda or file
    // number it had.
    record.addPKFields("CREATE_BY", "MEETING_ID", "DOC_ID", "SERVER_ID");
    record.setValue("CREATE_BY", userId);
    record.setValue("MEETING_ID", meetingId);
    record.setValue("DOC_ID", docId);
    record.setValue("SERVER_ID", serverId);
    record.deleteByPk(connection);
  }

  private static List<MeetingSchedAgendaFile> findFileRecords(final Connection connection, final String userId, final String serverId, final String meetingId)
  {
    // Quotes are doubled so the ids cannot break out of the SQL string literals
    return AutoFieldEntity.findAllWithClause(connection, new MeetingSchedAgendaFile(), String.format("CREATE_BY = '%s' and MEETING_ID = '%s' and SERVER_ID = '%s'",
                                                                                                     StringUtils.replace(userId, "'", "''"),
                                                                                                     StringUtils.replace(meetingId, "'", "''"),
                                                                                                     StringUtils.replace(serverId, "'", "''")),
                                             null);
  }

  public static void saveMeeting(final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles)
  {
    saveMeetingInTransaction(meeting, localizeLang, shouldUpdateFiles, true);
  }

  /**
   * Runs on its own connection and commits only when every step succeeds. On any failure it rolls
   * back, rethrows and logs the error in the outer catch, so callers never see the exception.
   */
  public static void saveMeetingInTransaction(final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles, final boolean updateTimer)
  {
    try
    {
      try (final Connection connection = Database.getConnection(false))
      {
        try
        {
          saveMeetingData(connection, meeting, localizeLang, shouldUpdateFiles, updateTimer);
          connection.commit();
        }
        catch (final Exception e)
        {
          // The rollback has to happen before try-with-resources closes the connection, so no
          // partial write is kept.
          connection.rollback();
          throw e;
        }
      }
    }
    catch (final Exception e)
    {
      LOGGER.error(e.getMessage(), e);
    }
  }

  /**
   * The order matters. Last-opened and refresh state are read from the stored rows before
   * deleteMeetingData clears them, and saveMeetingRecord writes the new data only after that
   * clear. A logged-in user is required.
   */
  public static void saveMeetingData(final Connection connection, final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles,
                                     final boolean updateTimer)
  {
    final String userId = AppContext.getLoginUser().getUserId();
    final String serverId = AppContext.getLoginUser().getServerId();

    syncLastOpenedState(connection, meeting, userId, serverId);

    refreshMeetingState(connection, meeting, serverId, userId);

    deleteMeetingData(connection, userId, serverId, localizeLang, false);

    saveMeetingRecord(connection, meeting, localizeLang, userId, serverId);

    // Without a file update, only the read statuses of the agendas are stored and the file rows
    // stay as they are.
    if (shouldUpdateFiles)
    {
      saveAgendasWithTimers(connection, meeting, localizeLang, userId, serverId, updateTimer);
      syncMeetingFiles(connection, meeting, localizeLang, userId, serverId);
    }
    else
    {
      ReadStatusUtils.saveReadStatusesForAgendas(connection, localizeLang, serverId, userId, meeting);
    }
  }

  /**
   * Reads UPDATE_FLAG for the logged-in user's copy of the meeting. Any failure, including a
   * missing row, returns -1.
   */
  private static int getUpdateFlag(final Connection connection, final String meetingId)
  {
    try
    {
      final MeetingSchedTable record = new MeetingSchedTable();
      record.clearPKFields();
      record.addPKField("MEETING_ID");
      record.addPKField("CREATE_BY");
      record.addPKField("SERVER_ID");

      record.setValue("MEETING_ID", meetingId);
      record.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
      record.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());

      record.retrieveByPk(connection);
      return record.getInteger("UPDATE_FLAG");
    }
    catch (final Exception e)
    {
      return -1;
    }
  }

  /**
   * Loads all meetings stored in the database.
   */
  public static MeetingList getAllMeetings()
  {
    return getMeetings(ItemFilter.ALL);
  }

  public static MeetingList getMeetings(ItemFilter itemFilter)
  {
    return getMeetingsFiltered(false, itemFilter);
  }

  public static MeetingList getReviewMeetings(ItemFilter itemFilter)
  {
    return getMeetingsFiltered(true, itemFilter);
  }

  /**
   * Never returns null. With no logged-in user, or no stored rows, the list is empty but still
   * carries the client id.
   */
  static MeetingList getMeetingsFiltered(final boolean isReviewRoom, final ItemFilter itemFilter)
  {
    final MeetingList result = new MeetingList();
    result.setServerId(AppContext.getClientId());
    final User user = AppContext.getLoginUser();

    if (user != null)
    {
      final String userId = user.getUserId();
      final String serverId = user.getServerId();

      final List<MeetingSchedTable> tableRecords = queryMeetingRecords(userId, serverId, isReviewRoom);
      // queryMeetingRecords returns null when the query fails, and that is treated the same as no
      // rows.
      if (tableRecords != null && tableRecords.isEmpty() == false)
      {
        populateMeetings(userId, serverId, isReviewRoom, tableRecords, result, itemFilter);
      }
    }

    return result;
  }

  /**
   * Returns null when no user is logged in, when the row is absent or when the lookup fails.
   */
  public static RemoteMeetingDetails getMeeting(final String meetingId, final ItemFilter itemFilter)
  {
    final User user = AppContext.getLoginUser();
    if (user != null)
    {
      final String userId = user.getUserId();
      final String serverId = user.getServerId();

      final MeetingSchedTable record = new MeetingSchedTable();
      record.clearPKFields();
      record.addPKFields("CREATE_BY", "SERVER_ID", "MEETING_ID");

      record.setValue("CREATE_BY", userId);
      record.setValue("SERVER_ID", serverId);
      record.setValue("MEETING_ID", meetingId);

      try (final Connection connection = Database.getConnection(true))
      {
        if (record.exists(connection))
        {
          record.retrieveByPk(connection);
        }
        else
        {
          return null;
        }
      }
      catch (SQLException e)
      {
        LOGGER.error(String.format("Failed to retrieve meeting %s", meetingId), e);
        return null;
      }

      final MeetingList result = new MeetingList();
      result.setServerId(AppContext.getClientId());
      // The review-room flag is passed as false, so the purpose check in populateMeetings does not
      // apply here.
      populateMeetings(userId, serverId, false, Arrays.asList(record), result, itemFilter);
      return (RemoteMeetingDetails) result.getMeetings().get(0);
    }
    return null;
  }

  private static List<MeetingSchedTable> queryMeetingRecords(final String userId, final String serverId, final boolean isReviewRoom)
  {
    final ReviewRoomActionItemTable condition = new ReviewRoomActionItemTable(userId, serverId, isReviewRoom);

    return Database.query(connection -> {
      // The condition entity's key fields act as the filter columns, so only rows for this user,
      // server and review-room flag come back.
      return MeetingSchedTable.findAllByFields(connection, condition, condition.getPKFields());
    }, error -> LOGGER.error("Could not retrieve meeting list from DB.", error));
  }

  private static void populateMeetings(final String userId, final String serverId, final boolean isReviewRoom, final List<MeetingSchedTable> meetings, final MeetingList result,
                                       final ItemFilter itemFilter)
  {
    for (final MeetingSchedTable dbObject : meetings)
    {
      final String meetingId = dbObject.getStringValue("MEETING_ID");
      // The row is skipped when its meeting id is blank or "HELP". In review-room mode it is also
      // skipped when REVIEW_ROOM_PURPOSE is blank.
      if (StringUtils.isBlank(meetingId) == false && "HELP".equals(meetingId) == false &&
          (isReviewRoom == false || StringUtils.isBlank(dbObject.getValue("REVIEW_ROOM_PURPOSE").toString()) == false))
      {
        // Each meeting loads on its own connection, so one that fails is logged and the rest are
        // still added.
        Database.query(connection -> {
          addMeetingToList(connection, result, meetingId, dbObject, userId, serverId, itemFilter);
        }, error -> LOGGER.error("Could not retrieve meeting list from DB.", error));
      }
      else
      {
        // Only blank ids are logged; "HELP" and review rooms with no purpose are skipped silently.
        if (StringUtils.isBlank(meetingId))
        {
          LOGGER.warn("Found a meeting schedule record with no meeting id");
        }
      }
    }
  }

}
