/*
 * Moves conversation data between server notifications, the local database, per-conversation
 * storage folders and the app's model objects, using static methods that share no state besides
 * the logger. The build methods turn notifications into table records whose update-field tracking
 * is cleared first. saveRecords then inserts or updates those records in one transaction, while
 * the erase methods remove a conversation's rows across six record types keyed by conversation,
 * server and user id. The read methods run registry SQL or query objects and map rows into Memo,
 * Contact and VoiceClip models, filling attachments and their metadata only for memos flagged as
 * having them. Many lookups take the server and user id from AppContext's logged-in user, so a
 * user must be logged in. Most failures are logged and come back as empty lists, null, false, 0 or
 * -1, but retrieveMemos and queryMemo let SQLException reach the caller.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.ConversationListMap;
import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.memo.download.AttachmentDownloadParams;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.persistence.tables.conversation.Attachment;
import com.tortaro.anywherepad.persistence.tables.conversation.AttachmentMetadata;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRecord;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.persistence.tables.conversation.Memo;
import com.tortaro.anywherepad.persistence.tables.conversation.ParticipantRecord;
import com.tortaro.anywherepad.L.widgets.thread.DownloadState;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.query.QueryRegistry;
import com.tortaro.query.QueryText;
import com.tortaro.conversations.db.conversation.AbstractConversationQuery;
import com.tortaro.conversations.db.conversation.ConversationQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.conversations.db.conversation.MaxSubMemoNumberQuery;
import com.tortaro.conversations.db.conversation.ParticipantListQuery;
import com.tortaro.conversations.db.conversation.ResolutionConversationQuery;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.MeetingType;
import com.tortaro.conversations.net.rpc.api.SortOrder;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationStore {

  private static final Logger LOG = LoggerFactory.getLogger(ConversationStore.class);

  /**
   * Builds a conversation row from a CRUD notification. The update-field set is installed and
   * cleared before fromNotification runs, so any fields tracked afterwards come only from the
   * mapping and the two setters below. saveRecords later saves an existing row only when that set
   * is non-empty.
   */
  public static ConversationRow buildConversationRecord(ConversationCrudNotification notification,
                                                        String serverId,
                                                        Long userId) {
    ConversationRow record = new ConversationRow();
    record.setUpdateFields(new HashSet<String>());
    record.clearUpdateFields();

    record.fromNotification(notification);

    // Server id and creator are written after fromNotification, so they override any value the
    // mapping put in the same fields.
    record.setServerId(serverId);
    record.setCreateBy(userId);
    return record;
  }

  /**
   * Same steps as buildConversationRecord, but for the link record, which receives the user id
   * through setUserId rather than as creator.
   */
  public static ConversationLink buildDeleteRecord(ConversationCrudNotification notification,
                                                   String serverId,
                                                   Long userId) {
    ConversationLink record = new ConversationLink();
    record.setUpdateFields(new HashSet<String>());
    record.clearUpdateFields();

    record.fromNotification(notification);
    record.setServerId(serverId);
    record.setUserId(userId);
    return record;
  }

  /**
   * Removes everything stored for each notified conversation. Folders are deleted first, before
   * any database work, so they are gone even if the connection or the commit later fails. Then six
   * keyed records are built per conversation and persistKeys runs on each, so 2 notifications mean
   * 12 calls. A failing record is logged and skipped, and the rest still run on the same
   * connection.
   */
  public static void eraseConversations(List<ConversationCrudNotification> notifications,
                                        String serverId,
                                        Long userId) {
    List<ConversationRecord> records = new ArrayList<>();

    deleteConversationFilesFor(notifications, serverId, userId);

    for (ConversationCrudNotification notification : notifications) {
      String convId = notification.conv_id;
      // populate returns the record itself, so each line both keys and adds one record:
      // conversation, link, memo, participant, attachment and attachment metadata.
      records.add(new ConversationRow().populate(convId, serverId, userId));
      records.add(new ConversationLink().populate(convId, serverId, userId));
      records.add(new Memo().populate(convId, serverId, userId));
      records.add(new ParticipantRecord().populate(convId, serverId, userId));
      records.add(new Attachment().populate(convId, serverId, userId));
      records.add(new AttachmentMetadata().populate(convId, serverId, userId));
    }

    try (Connection conn = Database.getConnection(false)) {
      for (ConversationRecord record : records) {
        try {
          record.persistKeys(conn);
        } catch (Exception e) {
          LOG.error("Unable to erase " + record.getClass().getSimpleName() + "s " + "for Conv_ID "
                  + record.getConvId(), e);
        }
      }
      // A single commit after the loop keeps every record that succeeded, even when others failed.
      // A failure to connect or to commit is only logged, and nothing is rethrown.
      conn.commit();
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
    }
  }

  /**
   * Deletes all conversation directories corresponding with the given notifications.
   */
  public static void deleteConversationFilesFor(List<ConversationCrudNotification> notifications,
                                                String serverId,
                                                Long userId) {
    // Each folder is resolved from the notification's conv_id. String.valueOf turns a null userId
    // into the text "null", which is then used as a path segment.
    for (ConversationCrudNotification conv : notifications) {
      deleteConversationFiles(conv.conv_id, serverId, String.valueOf(userId));
    }
  }

  /**
   * Deletes the conversation file folder of the conversation.
   */
  public static void deleteConversationFiles(String conv_id, String serverId, String userId) {
    // The folder layout is storage root / server / user / "conversation" / conversation id. For
    // server "s1", user "42" and conversation "c9" that is <root>/s1/42/conversation/c9, which is
    // removed with all its contents.
    String[] subPath = new String[] {serverId, userId, "conversation", conv_id};
    File convDirectory = AppFiles.joinPath(new File(AppContext.getStoragePath()), subPath);
    AppFiles.deleteRecursively(convDirectory);
  }

  /**
   * Writes a batch of records in one transaction. A null or empty list returns before any
   * connection is opened.
   */
  public static void saveRecords(List<ConversationRecord> records) {
    if (records == null || records.isEmpty()) {
      return;
    }

    try (Connection conn = Database.getConnection(false)) {
      try {
        for (ConversationRecord record : records) {
          // A record is saved when its row does not exist yet, or when it carries pending update
          // fields. An existing row with no tracked changes is skipped, so re-sending an unchanged
          // record costs only the existence check.
          if (!record.exists(conn)
                  || (record.getUpdateFields() != null && !record.getUpdateFields().isEmpty())) {

            record.save(conn);
          }
        }

        conn.commit();
      } catch (SQLException e) {
        // An SQLException undoes every save in the batch and then reaches the outer handler, which
        // only logs it, so callers get no signal. Exception types other than SQLException are not
        // caught and leave the method.
        conn.rollback();
        throw e;
      }
    } catch (SQLException e) {
      LOG.error(e.getMessage(), e);
    }
  }

  /**
   * Erases one conversation's rows across the same six record types as eraseConversations, but
   * leaves its storage folder alone. Keys are filled inside the try, so a failure in populate for
   * one record type is logged and the remaining types are still erased before the single commit.
   */
  public static void eraseConversationData(String convId, String serverId, Long userId) {
    List<ConversationRecord> records = new ArrayList<>();
    records.add(new ConversationRow());
    records.add(new ConversationLink());
    records.add(new Memo());
    records.add(new ParticipantRecord());
    records.add(new Attachment());
    records.add(new AttachmentMetadata());

    try (Connection conn = Database.getConnection(false)) {
      for (ConversationRecord record : records) {
        try {
          record.populate(convId, serverId, userId);
          record.persistKeys(conn);
        } catch (Exception e) {
          LOG.error("Unable to erase " + record.getClass().getSimpleName() + "s " + "for Conv_ID "
                  + convId, e);
        }
      }
      conn.commit();
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
    }
  }

  /** ******************************** MEMO ********************************** **/

  public static Memo buildMemoRecord(MemoNotification notification, String serverId, Long userId) {
    // Clears tracked update fields before the notification mapping, then stamps server and user
    // ids afterwards so they take precedence over mapped values.
    Memo memo = new Memo();
    memo.clearUpdateFields();
    memo.fromNotification(notification);
    memo.setServerId(serverId);
    memo.setUserId(userId);
    return memo;
  }

  /**
   * Copies a memo row into the app's memo model. The sub-memo number becomes the sequence, and the
   * stored status code goes through SendStatus.fromCode into the annotation. Attachments are not
   * filled here. A null sent timestamp throws NullPointerException on longValue.
   */
  public static com.tortaro.anywherepad.conversation.Memo toMemoModel(Memo memoRecord) {
    com.tortaro.anywherepad.conversation.Memo memoModel = new com.tortaro.anywherepad.conversation.Memo();
    memoModel.setConversationId(memoRecord.getConvId());
    memoModel.setMemoId(memoRecord.getMemoId());
    memoModel.setMemoNumber(memoRecord.getMemoNumber());
    memoModel.setSequence(memoRecord.getSubMemoNumber());
    memoModel.setText(memoRecord.getMemoText());
    memoModel.setSenderId(memoRecord.getSentBy());
    memoModel.setSentTimestamp(memoRecord.getSentTimestamp().longValue());
    memoModel.setAnnotation(SendStatus.fromCode(memoRecord.getStatus()));
    return memoModel;
  }

  /** ******************************** Attachment ********************************** **/

  public static Attachment buildAttachmentRecord(AttachmentNotification notification) {
    Attachment attachment = new Attachment();
    attachment.clearUpdateFields();
    attachment.fromNotification(notification);
    return attachment;
  }

  /**
   * Produces one metadata record per map entry, each keyed by the same conversation, server, user
   * and attachment id. {"k1":"v1","k2":"v2"} gives two records, and an empty map gives an empty
   * list. Nothing is written to the database here.
   */
  public static List<AttachmentMetadata> buildMetadataRecords(Map<String, String> attributes,
                                                             String convId,
                                                             String attachmentId,
                                                             String serverId,
                                                             Long userId) {
    List<AttachmentMetadata> attachmentInfos = new ArrayList<>();

    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      AttachmentMetadata info = new AttachmentMetadata();
      info.clearUpdateFields();
      info.populate(convId, serverId, userId);
      info.addMetadata(attachmentId, entry);
      attachmentInfos.add(info);
    }

    return attachmentInfos;
  }

  /**
   * Check if the memo is in the local db
   *
   * @param convId
   *          the conversation id
   * @param memoId
   *          the memo id
   * @param serverId
   *          the server id
   * @param userId
   *          the user id
   */
  public static boolean isMemoInDb(String convId, String memoId, String serverId, Long userId) {
    // Keys the lookup by conversation, server, user and memo id through populateMemo. A database
    // error also returns false, so callers cannot tell a failure from an absent memo.
    Memo memoRecord = new Memo();
    memoRecord.populateMemo(convId, serverId, userId, memoId);
    try (Connection conn = Database.getConnection(true)) {
      return memoRecord.exists(conn);
    } catch (SQLException ex) {
      LOG.error("Failed to check if memo is in db", ex);
    }
    return false;
  }

  /**
   * Retrieve all conversations
   *
   * @param userId
   *          the user‟s ID
   * @param serverId
   *          the id of the server
   * @param subscriptionTypes
   *          the subscription types to include
   * @return a ConversationListMap containing all conversations
   */
  public static ConversationListMap retrieveConversationsOverview(String serverId,
                                                                  String userId,
                                                                  Map<SubscriptionType, Boolean> subscriptionTypes) {

    LOG.debug("Retrieving conversations overview");

    // Delegates to OverviewConversationsQuery with the subscription-type flags. An SQLException
    // turns into an empty ConversationListMap.
    OverviewConversationsQuery query = new OverviewConversationsQuery(serverId, userId, subscriptionTypes);

    try {
      return query.execute();
    } catch (SQLException ex) {
      LOG.error("An error occurred while retrieving overview conversations.", ex);
      return new ConversationListMap();
    }
  }

  /**
   * Retrieve the conversations based on subscription type.
   * 
   * @param subStartParam
   *          the subscription parameters.
   * @return A list of conversations
   */
  public static ConversationList retrieveConversationsForSubscription(SubscriptionStartParams subStartParam,
                                                                     String serverId,
                                                                     String userId) {
    LOG.debug("Retrieving conversations for subscription: " + subStartParam);
    // Every subscription goes through the meeting path, where the subscription parameters decide
    // which query and which extra details apply.
    return retrieveMeetingConversations(subStartParam, serverId, userId);
  }

  /**
   * Retrieve all the conversations inside a meeting.
   *
   * @param userId
   *          the user‟s ID
   * @param serverId
   *          the id of the server
   * @return a ConversationList containing all conversations
   */
  private static ConversationList retrieveMeetingConversations(SubscriptionStartParams subStartParam,
                                                              String serverId,
                                                              String userId) {

    // The subscription type picks the query: Resolution meetings use ResolutionConversationQuery
    // and every other type uses ConversationQuery. Each returned conversation is then enriched on
    // the same connection with its latest memo, with its members when private, and with agenda
    // details when the type is Meeting.
    MeetingType meetingType = MeetingType.getMeetingTypeOf(subStartParam.type);
    AbstractConversationQuery query;
    if (MeetingType.Resolution == meetingType) {
      query = new ResolutionConversationQuery(subStartParam, serverId, userId);
    } else {
      query = new ConversationQuery(subStartParam, serverId, userId);
    }
    // Starts empty, so a failure to connect or to run the query still returns an empty list
    // instead of null.
    ConversationList ret = new ConversationList();
    try (Connection conn = Database.getConnection(true)) {
      ret = query.executeOn(conn);
      if (ret != null) {
        List<Conversation> conversations = ret.getConversations();
        if (conversations != null && !conversations.isEmpty()) {
          for (Conversation conv : conversations) {
            String convId = conv.getConversationId();
            // The value from getLatestTimestamp is what queryMemo looks up as the memo number.
            // intValue keeps only the low 32 bits of the long.
            Long lastMemoNumber = conv.getLatestTimestamp();
            // queryMemo uses the logged-in user's server and user id, not the serverId and userId
            // passed into this method.
            com.tortaro.anywherepad.conversation.Memo lastMemo = ConversationStore.queryMemo(conn, convId, lastMemoNumber.intValue());

            conv.setLatestMemo(lastMemo);

            // Members are loaded only when the conversation's subject equals the private
            // visibility RPC value, ignoring case. Other conversations keep their members unset.
            if (ConversationVisibility.private_visibility.rpcValue.equalsIgnoreCase(conv.getSubject())) {
              List<Contact> participants = ConversationStore.retrieveParticipants(conn,
                                                                                      convId,
                                                                                      subStartParam,
                                                                                      serverId,
                                                                                      userId,
                                                                                      conv.getCreatorId());
              conv.setMembers(participants);
            }
            if (MeetingType.Meeting.equals(meetingType)) {
              // Agenda details come from the subscription's id together with the conversation's
              // agenda id, and only for the Meeting type.
              conv.setAgendaDetails(ServerDataUtils.loadAgendaLocalizedDetails(conn,
                                                                               subStartParam.id,
                                                                               conv.getAgendaId(),
                                                                               serverId,
                                                                               userId));
            }
          }
        }
      }
    } catch (SQLException ex) {
      // This also catches an SQLException thrown sneakily by queryMemo. Conversations enriched
      // before the failure keep their new data, and the partly enriched list is still returned.
      LOG.error("An error occured while retrieving inmeeting conversations.", ex);
    }

    if (ret.isEmpty()) {

      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("No conversations retrieved from meeting %s server %s",
                                subStartParam.id,
                                serverId));
      }
    }

    return ret;
  }

  /**
   * The given user id goes in as the creator id, and rows are matched on CONV_ID, SERVER_ID and
   * CREATE_BY. Any exception gives null rather than an empty list.
   */
  public static List<ParticipantRecord> retrieveConversationRecords(String convId,
                                                                    String serverId,
                                                                    Integer userId) {
    ParticipantRecord record = new ParticipantRecord();
    record.setConvId(convId);
    record.setServerId(serverId);
    record.setCreatorId(userId);
    try (Connection conn = Database.getConnection(true)) {
      List<ParticipantRecord> results = TableRecord.findAllByFields(conn,
                                                                     record,
                                                                     "CONV_ID",
                                                                     "SERVER_ID",
                                                                     "CREATE_BY");
      return results;
    } catch (Exception ex) {
      LOG.error("Did not retrieve any records.", ex);
      return null;
    }
  }

  /**
   * Opens its own read connection for retrieveParticipants. A failure to connect gives an empty
   * list.
   */
  public static List<Contact> retrieveAllParticipants(String convId,
                                                          SubscriptionStartParams subStartParam,
                                                          String serverId,
                                                          String userId,
                                                          String creatorId) {

    try (Connection conn = Database.getConnection(true)) {
      return ConversationStore.retrieveParticipants(conn,
                                                    convId,
                                                    subStartParam,
                                                    serverId,
                                                    userId,
                                                    creatorId);
    } catch (Exception ex) {
      LOG.error("Unable to retrieve all conversation participants.", ex);
    }
    return new ArrayList<>();
  }

  /**
   * Runs ParticipantListQuery on the caller's connection, which stays open. An SQLException is
   * logged and yields an empty list; otherwise whatever executeOn returns is passed through
   * unchanged.
   */
  public static List<Contact> retrieveParticipants(Connection conn,
                                                       String convId,
                                                       SubscriptionStartParams subStartParam,
                                                       String serverId,
                                                       String userId,
                                                       String creatorId) {

    ParticipantListQuery query = new ParticipantListQuery(convId,
                                                          subStartParam,
                                                          serverId,
                                                          userId,
                                                          creatorId);
    List<Contact> result = new ArrayList<>();
    try {
      result = query.executeOn(conn);
    } catch (SQLException ex) {
      LOG.error("An error occured while retrieving conversation participants for CONV_ID= " + convId
              + ".", ex);
    }
    return result;
  }

  /**
   * -1 marks a failure, so it can be told apart from a real count of 0.
   */
  public static int countConversationRecords(String convId, Integer userId) {
    ConversationRecordCountQuery query = new ConversationRecordCountQuery(convId, userId);
    try {
      return query.execute();
    } catch (Exception e) {
      LOG.error("Failed to get actual conversation record count. Returning -1.", e);
      return -1;
    }
  }

  /**
   * Retrieve the participants of a conversation.
   *
   * @param convId
   *          the id of the conversation
   * @return a List holding the participants of the conversation
   */
  private static List<Contact> queryParticipants(Connection conn,
                                                     String convId,
                                                     SubscriptionStartParams subStartParams,
                                                     String serverId,
                                                     String userId) {
    // Resolution meetings use the resolution participant query and every other type uses the
    // regular one. The three placeholders are bound by position, so the registry SQL must expect
    // conversation id, server id and user id in that order.
    ConversationQueryType qtype;
    MeetingType meetingType = MeetingType.getMeetingTypeOf(subStartParams.type);
    if (MeetingType.Resolution == meetingType) {
      qtype = ConversationQueryType.RETRIEVE_RESOLUTION_PARTICIPANTS;
    } else {
      qtype = ConversationQueryType.RETRIEVE_PARTICIPANTS;
    }

    QueryText queryText = QueryRegistry.getInstance().getQuery(qtype);
    List<Contact> participants = new ArrayList<>();
    String sql = queryText.getText();

    ArrayList<IndexedParam> params = new ArrayList<>();
    params.add(new IndexedParam(1, convId, Types.VARCHAR));
    params.add(new IndexedParam(2, serverId, Types.VARCHAR));
    params.add(new IndexedParam(3, userId, Types.VARCHAR));

    try {
      try (QueryStatement preparedStatement = new QueryStatement(conn)) {
        preparedStatement.setSql(sql);
        preparedStatement.setParams(params);
        try (ResultSet resultSet = preparedStatement.executeQuery()) {
          while (resultSet.next()) {
            Contact part = new Contact();
            part.setId(resultSet.getString("PARTICIPANT_ID"));
            // "Y" maps to true and "N" to false. Any other value, null included, makes
            // BooleanUtils throw IllegalArgumentException, which the SQLException handler below
            // does not catch.
            part.setCreator(BooleanUtils.toBoolean(resultSet.getString("IS_CREATOR"), "Y", "N"));
            part.setName(resultSet.getString("NAME"));
            // The EMAIL column is stored as the fallback name.
            part.setFallbackName(resultSet.getString("EMAIL"));
            participants.add(part);
          }
        }
      }
    } catch (SQLException ex) {
      LOG.error("An error occured while retrieving conversation participants for CONV_ID= " + convId
              + ".", ex);
    }
    return participants;
  }

  /**
   * Retrieve the participants and organisers of a conversation.
   *
   * @param convId
   *          the id of the conversation
   * @return a List holding the participants of the conversation
   */
  private static List<Contact> queryParticipantsOrganisers(Connection conn,
                                                               String convId,
                                                               SubscriptionStartParams subStartParams,
                                                               String serverId,
                                                               String userId) {
    // Same binding and row mapping as queryParticipants, but these query types select participants
    // together with organisers, again split between resolution and other meeting types.
    ConversationQueryType qtype;
    MeetingType meetingType = MeetingType.getMeetingTypeOf(subStartParams.type);
    if (MeetingType.Resolution == meetingType) {
      qtype = ConversationQueryType.RETRIEVE_RESOLUTION_CONVERSATION_PARTICIPANTS_ORGANISERS;
    } else {
      qtype = ConversationQueryType.RETRIEVE_CONVERSATION_PARTICIPANTS_ORGANISERS;
    }

    QueryText queryText = QueryRegistry.getInstance().getQuery(qtype);
    List<Contact> participants = new ArrayList<>();
    String sql = queryText.getText();

    ArrayList<IndexedParam> params = new ArrayList<>();
    params.add(new IndexedParam(1, convId, Types.VARCHAR));
    params.add(new IndexedParam(2, serverId, Types.VARCHAR));
    params.add(new IndexedParam(3, userId, Types.VARCHAR));

    try {
      try (QueryStatement preparedStatement = new QueryStatement(conn)) {
        preparedStatement.setSql(sql);
        preparedStatement.setParams(params);
        try (ResultSet resultSet = preparedStatement.executeQuery()) {
          while (resultSet.next()) {
            Contact part = new Contact();
            part.setId(resultSet.getString("PARTICIPANT_ID"));
            part.setCreator(BooleanUtils.toBoolean(resultSet.getString("IS_CREATOR"), "Y", "N"));
            part.setName(resultSet.getString("NAME"));
            part.setFallbackName(resultSet.getString("EMAIL"));
            participants.add(part);
          }
        }
      }
    } catch (SQLException ex) {
      LOG.error("An error occured while retrieving conversation participants for CONV_ID= " + convId
              + ".", ex);
    }
    return participants;
  }

  /**
   * Opens a read connection for queryMemos. A failure to connect gives an empty list.
   */
  public static List<com.tortaro.anywherepad.conversation.Memo> retrieveAllMemos(String convId, String serverId, String userId) {
    try (Connection conn = Database.getConnection(true)) {
      return queryMemos(conn, convId, serverId, userId);
    } catch (Exception ex) {
      LOG.error("Unable to retrieve all conversation memos.", ex);
    }
    return new ArrayList<>();
  }

  /**
   * Retrieve the memos in a given conversation.
   *
   * @param convId
   *          the id of the conversation
   * @param conn
   *          the Database connection
   * @return a list with all memos
   */
  private static List<com.tortaro.anywherepad.conversation.Memo> queryMemos(Connection conn,
                                            String convId,
                                            String serverId,
                                            String userId) {

    // Memos come back in the order the registry SQL returns them. On an SQLException the memos
    // read so far are still returned, so the list may be partial.
    QueryText queryText = QueryRegistry.getInstance().getQuery(ConversationQueryType.RETRIEVE_MEMOS);
    final List<com.tortaro.anywherepad.conversation.Memo> memos = new ArrayList<>();

    ArrayList<IndexedParam> params = new ArrayList<>();
    params.add(new IndexedParam(1, convId, Types.VARCHAR));
    params.add(new IndexedParam(2, serverId, Types.VARCHAR));
    params.add(new IndexedParam(3, userId, Types.VARCHAR));

    try {
      try (QueryStatement preparedStatement = new QueryStatement(conn)) {
        preparedStatement.setSql(queryText.getText());
        preparedStatement.setParams(params);
        try (ResultSet resultSet = preparedStatement.executeQuery()) {

          while (resultSet.next()) {
            com.tortaro.anywherepad.conversation.Memo memo = new com.tortaro.anywherepad.conversation.Memo();
            long memoNumber = resultSet.getLong("MEMO_NUMBER");
            String memoId = resultSet.getString("MEMO_ID");
            memo.setConversationId(convId);
            memo.setMemoNumber(Long.valueOf(memoNumber));
            memo.setMemoId(memoId);
            memo.setText(resultSet.getString("MEMO_TEXT"));
            memo.setSentTimestamp(resultSet.getLong("SENT_TIMESTAMP"));
            // getLong returns 0 for a SQL NULL, so a missing sender or sub-memo number shows up as
            // 0 rather than null.
            memo.setSenderId(Long.valueOf(resultSet.getLong("SENT_BY")));
            memo.setSequence(Long.valueOf(resultSet.getLong("SUB_MEMO_NUMBER")));
            memo.setAnnotation(SendStatus.fromCode(resultSet.getString("STATUS")));
            // HAS_ATTACHMENTS is read as an int: 0 means no attachments, and any other value means
            // attachments are present.
            if (BooleanUtils.toBoolean(resultSet.getInt("HAS_ATTACHMENTS"))) {
              // The attachment query runs on the same connection while this result set is still
              // open.
              memo.setAttachments(queryAttachments(conn, convId, serverId, userId, memoId));
            }
            memos.add(memo);
          }
        }
      }
    } catch (SQLException ex) {
      LOG.error("An error occured while retrieving memos for CONV_ID= " + convId + ".", ex);
    }

    return memos;
  }

  /**
   * Loads a range of memos for the logged-in user through MemosRangeQuery, then fills attachments
   * for flagged memos on a separate read connection. Unlike its siblings, it lets SQLException
   * reach the caller.
   */
  public static ArrayList<com.tortaro.anywherepad.conversation.Memo> retrieveMemos(String convId, int from, int to, SortOrder sortOrder)
          throws SQLException {
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    // parseInt throws NumberFormatException when the user id is not a number within int range.
    Integer userId = Integer.parseInt(user.getUserId());

    MemosRangeQuery query = new MemosRangeQuery(convId, serverId, userId, from, to, sortOrder);

    ArrayList<com.tortaro.anywherepad.conversation.Memo> memos = query.execute();
    try (Connection conn = Database.getConnection(true)) {
      for (com.tortaro.anywherepad.conversation.Memo mdl : memos) {
        if (mdl.hasAttachments()) {
          mdl.setAttachments(ConversationStore.queryAttachments(conn, mdl.getConversationId(), serverId, String.valueOf(userId), mdl
                  .getMemoId()));
        }
      }
    }

    return memos;
  }

  /**
   * Any exception, or a memo number with no match, gives null.
   */
  public static com.tortaro.anywherepad.conversation.Memo retrieveMemo(String convId, int memoNumber) {
    try (Connection conn = Database.getConnection(true)) {
      return queryMemo(conn, convId, memoNumber);
    } catch (Exception e) {
      LOG.error(String.format("Unable to retrieve memo %s of %s", memoNumber, convId));
      return null;
    }
  }

  /**
   * Fetches the memo with the given number through LastMemoQuery, keyed by the logged-in user, and
   * adds its attachments when the memo is flagged. SneakyThrows lets the query's SQLException
   * leave without being declared, so callers' catch blocks for SQLException or Exception still
   * receive it. A missing memo returns null.
   */
  @lombok.SneakyThrows
  private static com.tortaro.anywherepad.conversation.Memo queryMemo(Connection conn, String convId, int memoNumber) {
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    Integer userId = Integer.parseInt(user.getUserId());

    LastMemoQuery query = new LastMemoQuery(convId, memoNumber, serverId, userId);
    com.tortaro.anywherepad.conversation.Memo memo = query.executeOn(conn);

    if (memo != null && memo.hasAttachments()) {
      memo.setAttachments(queryAttachments(conn, convId, serverId, String.valueOf(userId), memo.getMemoId()));
    }
    return memo;
  }

  /**
   * Loads one memo by key. When the row is absent, null is returned.
   */
  public static com.tortaro.anywherepad.conversation.Memo retrieveMemoWithAttachments(String convId, String memoId) {
    // Keys the row by conversation, the logged-in user's server and user id (parsed as Long here)
    // and MEMO_ID. exists is checked before retrieveByPk, and a database error there returns null
    // just like a missing row.
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    Long userId = Long.parseLong(user.getUserId());

    Memo memoRecord = new Memo();
    memoRecord.populate(convId, serverId, userId);
    memoRecord.setValue("MEMO_ID", memoId);

    try (Connection conn = Database.getConnection(true)) {
      if (memoRecord.exists(conn)) {
        memoRecord.retrieveByPk(conn);
      } else {
        return null;
      }
    } catch (SQLException ex) {
      LOG.error("Failed to retrieve memo.", ex);
      return null;
    }

    com.tortaro.anywherepad.conversation.Memo modelMemo = ConversationStore.toMemoModel(memoRecord);

    // Attachments are read on a second connection, and only when the row is flagged. If that step
    // fails it is logged and the memo is returned without attachments.
    if (memoRecord.getHasAttachments()) {
      try (Connection conn = Database.getConnection(true)) {
        modelMemo.setAttachments(ConversationStore.queryAttachments(conn,
                                                                    convId,
                                                                    serverId,
                                                                    String.valueOf(userId),
                                                                    memoId));
      } catch (SQLException ex) {
        LOG.error("Failed to retrieve memo attachments", ex);
      }
    }

    return modelMemo;
  }

  /**
   * Returns MemoRangeExistsQuery's answer for the from..to range. An SQLException returns false
   * without logging, which is the same answer as none found.
   */
  public static boolean hasMemoAttachments(String convId, int from, int to) {
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    Integer userId = Integer.parseInt(user.getUserId());

    MemoRangeExistsQuery query = new MemoRangeExistsQuery(convId, serverId, userId, from, to);
    try {
      return query.execute();
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * Failure returns null, not an empty list, so callers must check for null.
   */
  public static List<AttachmentDownloadParams> retrieveUndownloadedAttachments(String convId) {
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    int userId = Integer.parseInt(user.getUserId());

    AttachmentsForDownloadQuery query = new AttachmentsForDownloadQuery(convId, serverId, userId);

    try {
      return query.execute();
    } catch (SQLException ex) {
      LOG.error("Failed to retrieve attachments not yet downloaded.", ex);
      return null;
    }
  }

  /**
   * Check if an attachment is downloaded
   *
   * @param convId
   *          conversation id
   * @param memoId
   *          memo id
   * @param attachmentId
   *          attachment id
   */
  public static boolean isAttachmentDownloaded(String convId, String memoId, String attachmentId) {
    // Keys the attachment row by conversation, server, logged-in user, memo and attachment id. The
    // row is loaded only after exists confirms it, and its IS_DOWNLOADED value is returned. A
    // missing row and a database error both give false.
    User user = AppContext.getLoginUser();

    String serverId = user.getServerId();
    long userId = Long.parseLong(user.getUserId());

    // check by creating a Attachment object and using it to query the db
    Attachment attachRecord = new Attachment();
    attachRecord.populate(convId, serverId, userId);
    attachRecord.setValue("MEMO_ID", memoId);
    attachRecord.setValue("ATTACHMENT_ID", attachmentId);

    try (Connection conn = Database.getConnection(true);) {
      if (attachRecord.exists(conn)) {
        attachRecord.retrieveByPk(conn);

        return attachRecord.getBooleanValue("IS_DOWNLOADED");
      }
    } catch (SQLException ex) {
      LOG.error("Failed to check if attachment is downloaded", ex);
    }

    return false;
  }

  /**
   * Loads every memo of the conversation through queryMemos, which already fills attachments, then
   * keeps only the memos flagged as having attachments, in their original order. A connection
   * failure leaves an empty list.
   */
  public static List<com.tortaro.anywherepad.conversation.Memo> retrieveMemosWithAttachments(String convId) {
    User user = AppContext.getLoginUser();
    String serverId = user.getServerId();
    String userId = user.getUserId();

    List<com.tortaro.anywherepad.conversation.Memo> memos = new ArrayList<>();

    try (Connection conn = Database.getConnection(true)) {
      memos = queryMemos(conn, convId, serverId, userId);
    } catch (SQLException ex) {
      LOG.error("An error occurred while getting a connection", ex);
    }

    List<com.tortaro.anywherepad.conversation.Memo> memosWithAttachments = new ArrayList<>();

    for (com.tortaro.anywherepad.conversation.Memo memo : memos) {
      if (memo.hasAttachments()) {
        memosWithAttachments.add(memo);
      }
    }

    return memosWithAttachments;
  }

  // ################################ Attachments
  // ############################################################

  /**
   * Returns the attachments of a memo as {@link VoiceClip} objects.
   *
   * @param conn
   *          the connection to use for the DB access.
   * @param convId
   *          the id if the conversation the attachment belongs to.
   * @param serverId
   *          server id of the attachment
   * @param userId
   *          user id of the attachment
   * @param memoId
   *          id of the memo that features the attachment
   * @return a list of VoiceClip objects representing the attachments.
   */
  static List<VoiceClip> queryAttachments(Connection conn,
                                          String convId,
                                          String serverId,
                                          String userId,
                                          String memoId) {

    // The four placeholders are bound by position: conversation, server, user, memo. For each row,
    // the attachment's metadata is loaded by a further query on the same connection while this
    // result set is still open.
    QueryText queryText = QueryRegistry.getInstance()
                                       .getQuery(ConversationQueryType.RETRIEVE_CONVERSATION_ATTACHMENTS);
    final List<VoiceClip> attachments = new ArrayList<>();

    ArrayList<IndexedParam> params = new ArrayList<>();
    params.add(new IndexedParam(1, convId, Types.VARCHAR));
    params.add(new IndexedParam(2, serverId, Types.VARCHAR));
    params.add(new IndexedParam(3, userId, Types.VARCHAR));
    params.add(new IndexedParam(4, memoId, Types.VARCHAR));

    try {
      try (QueryStatement preparedStatement = new QueryStatement(conn)) {
        preparedStatement.setSql(queryText.getText());
        preparedStatement.setParams(params);
        try (ResultSet resultSet = preparedStatement.executeQuery()) {

          while (resultSet.next()) {
            VoiceClip attachment = new VoiceClip();
            String clipId = resultSet.getString("ATTACHMENT_ID");
            attachment.setClipId(clipId);
            String path = resultSet.getString("FILE_NAME");
            attachment.setPath(path);
            // The MIME type is stored in the name field
            String name = resultSet.getString("MIME_TYPE");
            attachment.setName(name);
            // The SIZE_BYTES column is what setDuration receives; a SQL NULL reads as 0.
            attachment.setDuration(resultSet.getInt("SIZE_BYTES"));
            attachment.setAttributes(queryAttachmentMetadata(conn, convId, clipId, serverId, userId));
            boolean downloaded = resultSet.getBoolean("IS_DOWNLOADED");
            // Only a true IS_DOWNLOADED gives DOWNLOADED; false or SQL NULL gives DOWNLOAD_FAILED.
            attachment.setFormat(downloaded ? DownloadState.DOWNLOADED : DownloadState.DOWNLOAD_FAILED);
            attachments.add(attachment);
          }
        }
      }
    } catch (SQLException ex) {
      LOG.error("An error occured while retrieving attachment for MEMO_ID = " + memoId
              + " in CONV_ID= " + convId + ".", ex);
    }

    return attachments;
  }

  /**
   * Builds a key-to-value map from the metadata rows matched on CONV_ID, ATTACHMENT_ID, SERVER_ID
   * and CREATE_BY. Any exception during the lookup is logged, and the map gathered so far is
   * returned.
   */
  private static Map<String, String> queryAttachmentMetadata(Connection conn,
                                                            String convId,
                                                            String attachmentId,
                                                            String serverId,
                                                            String userId) {
    Map<String, String> metaData = new HashMap<>();

    AttachmentMetadata metaRecord = new AttachmentMetadata();
    // parseLong runs outside the try, so a non-numeric user id throws NumberFormatException up
    // through queryAttachments, whose handler only catches SQLException.
    metaRecord.populate(convId, serverId, Long.parseLong(userId));

    metaRecord.setValue("ATTACHMENT_ID", attachmentId);

    try {
      List<AttachmentMetadata> metaRecords = TableRecord.findAllByFields(conn,
                                                                          metaRecord,
                                                                          "CONV_ID",
                                                                          "ATTACHMENT_ID",
                                                                          "SERVER_ID",
                                                                          "CREATE_BY");

      for (AttachmentMetadata info : metaRecords) {
        // If two rows share a METADATA_KEY, the later row's value replaces the earlier one.
        metaData.put(info.getStringValue("METADATA_KEY"), info.getStringValue("METADATA_VALUE"));
      }
    } catch (Exception ex) {
      LOG.error("An error occur while retrieving attachment meta data", ex);
    }

    return metaData;
  }

  /**
   * Update the IS_DOWNLOADED value for an attachment
   *
   * @param convId
   *          conversation id
   * @param attachmentId
   *          attachment id
   * @param serverId
   *          server id of the attachment
   * @param userId
   *          user id of the attachment
   * @param downloaded
   *          download state
   */
  static void updateAttachmentDownloaded(String convId,
                                         String attachmentId,
                                         String serverId,
                                         long userId,
                                         boolean downloaded) {
    // The key has no memo id; it is conversation, server, user and attachment id. Only
    // IS_DOWNLOADED is named as the field to update.
    Attachment record = new Attachment();
    record.populate(convId, serverId, userId);
    record.setValue("ATTACHMENT_ID", attachmentId);
    record.setValue("IS_DOWNLOADED", downloaded);
    record.setUpdateFields("IS_DOWNLOADED");

    // persist changes
    try (Connection conn = Database.getConnection(false)) {
      try {
        // A missing row means nothing is updated or committed, and no error is reported.
        if (record.exists(conn)) {
          record.update(conn);
          conn.commit();
        }
      } catch (Exception e) {
        // Any exception rolls back before being rethrown to the outer handler, which logs it; the
        // caller is not told.
        conn.rollback();
        throw e;
      }
    } catch (Exception e) {
      LOG.error("Failed to update attachment " + attachmentId + " downloaded value", e);
    }
  }

  /******************************* CONVERSATION DATA MODEL **********************************************************/

  public static ConversationRow retrieveConversation(String convId) {
    // Returns null both when the conversation is absent and when loading fails.
    try (Connection conn = Database.getConnection(true)) {
      return queryConversation(conn, convId);
    } catch (Exception ex) {
      LOG.error("Unable to get conversation of " + convId, ex);
    }
    return null;
  }

  /**
   * Uses the caller's connection without closing it, and keys the row by the logged-in user. The
   * existence check keeps retrieveByPk from running on a missing row. Absence or any exception,
   * including a non-numeric user id, gives null.
   */
  public static ConversationRow queryConversation(Connection conn, String convId) {
    ConversationRow conversation = new ConversationRow();
    try {
      String serverId = AppContext.getLoginUser().getServerId();
      long userId = Long.parseLong(AppContext.getLoginUser().getUserId());
      conversation.populate(convId, serverId, userId);
      if (!conversation.exists(conn)) {
        return null;
      }
      conversation.retrieveByPk(conn);
      return conversation;
    } catch (Exception ex) {
      LOG.error("Unable to get conversation of " + convId, ex);
    }
    return null;
  }

  public static Long retrieveMaxSubMemoNumber(String serverId,
                                              long memoNumber,
                                              String conv_id,
                                              String userId) {
    // An SQLException gives 0, so callers cannot tell a failure from a result of 0.
    MaxSubMemoNumberQuery query = new MaxSubMemoNumberQuery(serverId, memoNumber, conv_id, userId);
    try {
      return query.execute();
    } catch (SQLException ex) {
      LOG.error("Unable to get the max sub memo number for memo number " + memoNumber
              + "in conversation " + conv_id, ex);
    }
    return (long) 0;
  }

  /**
   * This will delete the attachments of a memo and their metadata(voice clip).
   * NOTE: this does not delete the file
   *
   * @param connection
   *          - DB connection to use
   * @param serverId
   *          - the conversations server
   * @param userId
   *          - the conversations user
   * @param convId
   *          - the conversation id
   * @param memoId
   *          - the memo id
   */
  public static void deleteMemoAndAttachments(Connection connection,
                                              String convId,
                                              String serverId,
                                              Long userId,
                                              String memoId) {
    // get attachments for the memo
    List<VoiceClip> attachments = queryAttachments(connection,
                                                   convId,
                                                   serverId,
                                                   userId.toString(),
                                                   memoId);

    // remove meta data attributes
    for (VoiceClip clip : attachments) {
      // Attachment ids for this loop come from queryAttachments. If that query failed, the list is
      // empty and no metadata is removed, but the attachment rows below are still deleted.
      AttachmentMetadata meta = new AttachmentMetadata();
      meta.populate(convId, serverId, userId);
      meta.setValue("ATTACHMENT_ID", clip.getClipId());

      meta.deleteByFields(connection,
                          "CONV_ID",
                          "SERVER_ID",
                          "CREATE_BY",
                          "ATTACHMENT_ID");
    }

    // remove attachment
    Attachment attachment = new Attachment();
    // All attachment rows of the memo go in one delete matched on MEMO_ID. This runs after the
    // metadata loop because that loop reads its ids from these rows. Nothing is committed here, so
    // the caller's connection decides the transaction, and the memo's own row is left in place.
    attachment.populate(convId, serverId, userId);
    attachment.setValue("MEMO_ID", memoId);
    attachment.deleteByFields(connection,
                              "CONV_ID",
                              "SERVER_ID",
                              "CREATE_BY",
                              "MEMO_ID");
  }


  /**
   * Writes the version's text form into the current session's OrgProfile, marks
   * CONVERSATION_VERSION as changed, then saves and commits. Any exception, including one from a
   * null version, is only logged.
   */
  public static void saveConversationVersion(ConversationVersionInfo conversationVersion) {
    try (Connection conn = Database.getConnection(false)) {
      OrgProfile profile = AppContext.getCurrentSession();
      // The session profile is changed in memory before the save, so it keeps the new version even
      // when the save or commit fails.
      profile.setConversationVersion(conversationVersion.getVersion().toString());
      profile.addUpdateFields("CONVERSATION_VERSION");
      profile.save(conn);
      conn.commit();
    } catch (Exception ex) {
      LOG.error("Unable to save conversation version: "+conversationVersion, ex);
    }
  }

}
