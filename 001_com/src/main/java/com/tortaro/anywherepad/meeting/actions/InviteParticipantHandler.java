/*
 * Adds a newly invited participant reported by the server to the meeting. The response map becomes
 * a ConnectionInfo, which is checked by user id against the existing channels, added, and
 * announced to listeners and to the voting participant-info handler. It is then persisted as an
 * attendee row plus permission rows for the current user's restricted agenda files and items, all
 * in one transaction. Finally the attendee found on the server, if any, is appended to the meeting
 * settings.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.SuggestedUser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ParticipantInfoEvent;
import com.tortaro.anywherepad.resolution.handler.UpdateParticipantInfoHandler;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InviteParticipantHandler extends ResponseHandler {
  private static final Logger logger = LoggerFactory.getLogger(InviteParticipantHandler.class);

  public InviteParticipantHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    // parseParticipant returns null only when the map has no "fullName" key, and such responses
    // are ignored.
    ConnectionInfo newChannel = parseParticipant(data);

    if (newChannel == null) {
      return;
    }

    logger.info("Participant {} has been invited.", newChannel.getPassword());

    @SuppressWarnings("unchecked")
    Map<String, ConnectionInfo> channels = getParticipant().getChannels();

    // The user id held in the password field is compared across all values, not by map key, so a
    // channel stored under another key still counts as a match. RefreshParticipantsHandler, for
    // example, keys refreshed users by user name.
    boolean alreadyListed = channels.values().stream()
        .map(ConnectionInfo::getPassword)
        .anyMatch(newChannel.getPassword()::equals);

    if (alreadyListed) {
      logger.info("Participant {} is already on the list.", newChannel.getPassword());
      return;
    }

    // The new channel is keyed by its user id, and this same map is then handed to setChannels and
    // to the listeners.
    channels.put(newChannel.getPassword(), newChannel);

    getParticipant().setChannels(channels);
    getParticipant().getListeners().notifyListeners(getParticipant(), channels);

    // The BROADCAST_ADD_VOTER_INFO event carrying the new channel goes directly to a fresh
    // UpdateParticipantInfoHandler instead of being raised through the application.
    UpdateParticipantInfoHandler updateParticipantInfoHandler = new UpdateParticipantInfoHandler();
    ParticipantInfoEvent eventData = new ParticipantInfoEvent(newChannel);
    updateParticipantInfoHandler
        .handleEvent(new LogicEventBuilder(VotingEvent.BROADCAST_ADD_VOTER_INFO,
            eventData, null).build());

    RemoteMeetingDetails settings = getParticipant().getSettings();
    AssigneeService.requestAccountList(settings, true);

    // The database is written after the in-memory update and notification, so a failed save is
    // only logged and the channel added above stays.
    saveInvitedParticipant(newChannel);

    // The lookup uses the actual online meeting id, the invited user id and the current user's id.
    // A null result leaves the attendee list unchanged.
    Participant participant = ServerDataUtils
        .findAttendee(settings.getActualOnlineMeetingId(),
            newChannel.getPassword(), AppContext.getUserIdValue());
    if (participant != null) {
      settings.getAttendees().add(participant);
    }
  }


  /**
   * All three inserts share one connection and are committed explicitly at the end, so a failure
   * in any of them rolls back every row written so far. The inner catch rethrows after the
   * rollback. The outer catch, which also covers opening and closing the connection, logs the
   * error and returns, so nothing reaches the caller.
   */
  private void saveInvitedParticipant(ConnectionInfo participant) {
    String meetingId = getParticipant().getSettings().getActualOnlineMeetingId();
    String createBy = AppContext.getUserIdValue();
    String serverId = AppContext.getLoginUser().getServerId();

    try (Connection dbConn = Database.getConnection(false)) {
      try {
        insertParticipant(dbConn, meetingId, createBy, serverId, participant);
        insertRestrictedObjects(dbConn, meetingId, createBy, serverId, participant);
        insertAgendaItems(dbConn, meetingId, createBy, serverId, participant);
        dbConn.commit();
      } catch (Exception e) {
        dbConn.rollback();
        throw e;
      }
    } catch (Exception e) {
      logger.error("Failed to insert invited participant to db.", e);
    }
  }

  /**
   * Columns come from the fields parseParticipant filled. ITEM_NO holds the raw itemNo string
   * (proxy), EMAIL the token, LOGIN_ID the session key, MEETING_ROLE_ID the cookie, IS_GUEST the
   * "gst" value (realm), TITLE the alias and ATTENDANCE the label.
   */
  private void insertParticipant(Connection dbConn, String meetingId, String createBy,
      String serverId, ConnectionInfo participant) {
    MeetingSchedAttendeeTable msa = new MeetingSchedAttendeeTable();
    msa.setValue("MEETING_ID", meetingId);
    msa.setValue("ITEM_NO", participant.getProxy());
    msa.setValue("NAME", participant.getHost());
    msa.setValue("EMAIL", participant.getToken());
    msa.setValue("USER_ID", participant.getPassword());
    msa.setValue("LOGIN_ID", participant.getSessionKey());
    msa.setValue("USER_GROUP", participant.getPath());
    msa.setValue("USER_ROLE", participant.getDomain());
    msa.setValue("MEETING_ROLE_ID", participant.getCookie());
    msa.setValue("CREATE_BY", createBy);
    msa.setValue("SERVER_ID", serverId);
    msa.setValue("IS_GUEST", participant.getRealm());
    msa.setValue("TITLE", participant.getAlias());
    msa.setValue("ATTENDANCE", participant.getLabel());
    msa.save(dbConn);
  }

  /**
   * Grants the invited user a permission row on each agenda file of this meeting that the current
   * user created on this server with RESTRICTED_IND "Y". The primary-key fields are replaced by
   * those four columns so findAllByPk searches by them. An empty result writes nothing.
   */
  private void insertRestrictedObjects(Connection dbConn, String meetingId, String createBy,
      String serverId, ConnectionInfo participant) {
    MeetingSchedAgendaFile restrictedFiles = new MeetingSchedAgendaFile();
    restrictedFiles.clearPKFields();
    restrictedFiles.addPKField("MEETING_ID");
    restrictedFiles.addPKField("RESTRICTED_IND");
    restrictedFiles.addPKField("CREATE_BY");
    restrictedFiles.addPKField("SERVER_ID");
    restrictedFiles.setValue("MEETING_ID", meetingId);
    restrictedFiles.setValue("RESTRICTED_IND", "Y");
    restrictedFiles.setValue("CREATE_BY", createBy);
    restrictedFiles.setValue("SERVER_ID", serverId);
    List<MeetingSchedAgendaFile> files = MeetingSchedAgendaFile
        .findAllByPk(dbConn, restrictedFiles);

    for (MeetingSchedAgendaFile file : files) {
      String objId = file.getStringValue("OBJ_ID");
      // MEETING_ID is not among the constructor arguments, so it is set on the row afterwards.
      MeetingSchedAgendaFilePerm sp = new MeetingSchedAgendaFilePerm(
          objId, participant.getPassword(), createBy, serverId
      );
      sp.setValue("MEETING_ID", meetingId);
      sp.save(dbConn);
    }
  }

  /**
   * Follows the same pattern as insertRestrictedObjects, but for restricted agenda items, linking
   * each one by its integer ITEM_NO.
   */
  private void insertAgendaItems(Connection dbConn, String meetingId, String createBy,
      String serverId, ConnectionInfo participant) {
    MeetingAgendaItem restrictedAgendas = new MeetingAgendaItem();
    restrictedAgendas.clearPKFields();
    restrictedAgendas.addPKField("MEETING_ID");
    restrictedAgendas.addPKField("RESTRICTED_IND");
    restrictedAgendas.addPKField("CREATE_BY");
    restrictedAgendas.addPKField("SERVER_ID");
    restrictedAgendas.setValue("MEETING_ID", meetingId);
    restrictedAgendas.setValue("RESTRICTED_IND", "Y");
    restrictedAgendas.setValue("CREATE_BY", createBy);
    restrictedAgendas.setValue("SERVER_ID", serverId);
    List<MeetingAgendaItem> agendaItems = MeetingAgendaItem
        .findAllByPk(dbConn, restrictedAgendas);

    for (MeetingAgendaItem agenda : agendaItems) {
      Integer itemNo = agenda.getInteger("ITEM_NO");
      String agendaId = agenda.getStringValue("MTG_AGENDA_ID");
      // An item without ITEM_NO is skipped with a warning instead of throwing, so the other rows
      // in the transaction can still commit.
      if (itemNo == null) {
        logger.warn(String
            .format("Agenda %s has no item no. Cannot save participant %s in perm.",
                agendaId, participant.getPassword()));
      } else {
        MeetingSchedAgendaPerm sp = new MeetingSchedAgendaPerm(
            itemNo, participant.getPassword(), createBy, serverId
        );
        sp.setValue("MEETING_ID", meetingId);
        sp.save(dbConn);
      }
    }
  }

  /**
   * The unchecked cast means a payload that is not a map fails here with ClassCastException. A
   * null or empty full name falls back to loginId, and then to email.
   */
  @SuppressWarnings("unchecked")
  private ConnectionInfo parseParticipant(Object data) {
    Map<String, String> dataObj = (Map<String, String>) data;
    if (!dataObj.containsKey("fullName")) {
      return null;
    }

    String userId = dataObj.get("userId");
    String fullName = dataObj.get("fullName");
    String group = dataObj.get("group");
    String role = dataObj.get("role");
    String joinTime = dataObj.get("joined");
    String email = dataObj.get("email");
    String meetingRoleId = dataObj.get("meetingRoleId");
    String itemNo = dataObj.get("itemNo");
    String loginId = dataObj.get("loginId");
    String groupToken = dataObj.get("gst");
    String post = dataObj.get("post");
    String atd = dataObj.get("atd");

    if (StringUtils.isEmpty(fullName)) {
      fullName = dataObj.get("loginId");
    }
    if (StringUtils.isEmpty(fullName)) {
      fullName = dataObj.get("email");
    }

    // Integer.parseInt throws on a null or non-numeric itemNo. In that case the index becomes the
    // current channel count (for example, 3 existing channels give 3), and it stays -1 when there
    // is no channel map.
    int index = -1;
    try {
      index = Integer.parseInt(itemNo);
    } catch (Exception e) {
      Map<String, ConnectionInfo> channels = getParticipant().getChannels();
      if (channels != null) {
        index = channels.size();
      }
    }

    ConnectionInfo newChannel = new ConnectionInfo(index, userId, fullName, group, role, false,
        false, false);
    // The join time goes into nickname, and the unparsed itemNo string is kept in proxy alongside
    // the parsed index.
    newChannel.setNickname(joinTime);
    newChannel.setToken(email);
    newChannel.setSessionKey(loginId);
    newChannel.setProxy(itemNo);
    newChannel.setCookie(meetingRoleId);
    newChannel.setRealm(groupToken);
    newChannel.setAlias(post);
    newChannel.setLabel(atd);
    return newChannel;
  }

  /**
   * Saves a suggested-user row in its own committed transaction and logs any failure. NAME is the
   * group name unless that is empty or the text "null" in any case, in which case the email is
   * used. MEETING_ID comes from getOnlineMeetingId and is left unset when there are no settings.
   */
  private void addDefaultSuggestion(String userId, String groupName, String email, String itemNo) {
    SuggestedUser suggestedUser = new SuggestedUser();
    suggestedUser.setValue("USER_ID", userId);
    suggestedUser.setValue("EMAIL", email);
    if (!StringUtils.isEmpty(groupName) && !"null".equalsIgnoreCase(groupName)) {
      suggestedUser.setValue("NAME", groupName);
    } else {
      suggestedUser.setValue("NAME", email);
    }
    if (getParticipant().getSettings() != null) {
      suggestedUser
          .setValue("MEETING_ID", getParticipant().getSettings().getOnlineMeetingId());
    }

    suggestedUser.setValue("ITEM_NO", itemNo);
    suggestedUser.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
    suggestedUser.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
    try (Connection dbConn = Database.getConnection(false)) {
      suggestedUser.save(dbConn);
      dbConn.commit();
    } catch (Exception e) {
      logger.error(
          "Failed to add the newly added participant to the defaul suggestion list",
          e);
    }
  }
}
