/*
 * Rebuilds the channel map from a server refresh. Organisers and attendees from the settings seed
 * entries keyed by user id. Each refreshed user in the response is then moved to a user-name key
 * and given its join time, and some earlier channels missing from the result are carried over. The
 * raw per-user maps go to AppContext, and the new map replaces the participant's channels before
 * listeners are notified.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RefreshParticipantsHandler extends ResponseHandler {

  public RefreshParticipantsHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void handleResponse(int action, Object data) {
    Map<String, Map<String, String>> userDataMap = new HashMap<>();
    Map<String, ConnectionInfo> oldChannels = new HashMap<>();
    Map<String, Object> refreshObj = (Map<String, Object>) data;
    ArrayList<Participant> attendees = new ArrayList<>();
    ArrayList<Organiser> organizers = new ArrayList<>();

    // The lists are copied, so removing organisers who are also attendees leaves the settings
    // lists untouched.
    if (getParticipant().getSettings() != null) {
      for (Organiser organizer : getParticipant().getSettings().getOrganisers()) {
        organizers.add(organizer);
      }
      for (Participant attendee : getParticipant().getSettings().getAttendees()) {
        attendees.add(attendee);
      }

      removeOrganisersAlreadyAttendees(attendees, organizers);
    }

    // Organisers are entered first and attendees second. The removal above keeps a user who is
    // both only as an attendee.
    for (Organiser organizer : organizers) {
      String userId = organizer.getUserId();
      int index = parseItemNumber(organizer.getItemNo(), oldChannels.size());
      ConnectionInfo oldChannel = new ConnectionInfo(index, userId,
          organizer.getName(),
          UiText.MEETING_SCHEDULE_ORGANISER.getDisplayText(),
          UiText.MEETING_ROLE_PARTICIPANT.getDisplayText(),
          true, false, organizer.isTemporary());
      oldChannels.put(userId, oldChannel);
    }

    for (Participant attendee : attendees) {
      String userId = attendee.getUserId();
      int index = parseItemNumber(attendee.getItemNo(), oldChannels.size());
      ConnectionInfo oldChannel = new ConnectionInfo(index,
          attendee.getUserId(), attendee.getDisplayName(),
          attendee.getGroup(), attendee.getRole(),
          false, MeetingRoleChecker.isRoleHidden(attendee.getMeetingRoleId()),
          false);
      oldChannels.put(userId, oldChannel);
    }

    for (Map.Entry<String, Object> entry : refreshObj.entrySet()) {
      if (!(entry.getValue() instanceof Map)) {
        continue;
      }

      @SuppressWarnings("rawtypes")
      Map connectionInfo = (Map) entry.getValue();
      ConnectionInfo newChannel = new ConnectionInfo();
      String userName = entry.getKey();

      String userId = (String) connectionInfo.get("USER_ID");
      // When USER_ID is missing, the user id is the text after the first slash of the key:
      // "room/u42" gives "u42", and a key without a slash is used whole.
      if (StringUtils.isEmpty(userId)) {
        userId = userName.substring(userName.indexOf("/") + 1, userName.length());
      }
      String host = (String) connectionInfo.get("USER_NAME");
      String group = (String) connectionInfo.get("USER_GROUP");
      String role = (String) connectionInfo.get("USER_ROLE");
      String updateTime = (String) connectionInfo.get("JOIN_TIME");

      // An empty USER_NAME falls back to the name already known from the settings.
      if (oldChannels.containsKey(userId)) {
        String name = oldChannels.get(userId).getHost();
        host = StringUtils.defaultIfEmpty(host, name);
      }

      // The entry is removed under its user id and put back under the user name. Refreshed users
      // therefore end up keyed by user name, while settings-only users stay keyed by user id.
      // Users unknown to the settings get a channel built from the response fields.
      ConnectionInfo oldChannel = oldChannels.remove(userId);
      if (oldChannel == null) {
        oldChannel = new ConnectionInfo();
        oldChannel.setPassword(userId);
        oldChannel.setHost(host);
        oldChannel.setPath(group);
        oldChannel.setDomain(role);
      }

      oldChannel.setUsername(userName);
      oldChannel.setNickname(updateTime);

      oldChannels.put(userName, oldChannel);
      userDataMap.put(userName, (Map<String, String>) connectionInfo);
    }

    // An earlier channel is kept only when its key is absent from the new map and its stored user
    // name equals that key. It is re-added under its user id.
    Map<String, ConnectionInfo> channels = getParticipant().getChannels();
    if (channels != null) {
      for (String username : channels.keySet()) {
        if (oldChannels.get(username) == null
            && channels.get(username).getUsername().equals(username)) {
          ConnectionInfo channel = channels.get(username);
          oldChannels.put(channel.getPassword(), channel);
        }
      }
    }

    AppContext.setUserDataMap(userDataMap);
    getParticipant().setChannels(oldChannels);
    getParticipant().getListeners().notifyListeners(getParticipant(), oldChannels);
  }

  /**
   * With two entries already present, a null or non-numeric item number gives 3.
   */
  private int parseItemNumber(String itemNo, int oldChannelSize) {
    try {
      return Integer.parseInt(itemNo);
    } catch (NumberFormatException nfe) {
      // Push to last
      return oldChannelSize + 1;
    }
  }

  /**
   * For each attendee, at most one organiser with the same user id is removed. The break leaves
   * the inner loop right after the removal, so the for-each never continues over the list it just
   * changed.
   */
  private void removeOrganisersAlreadyAttendees(ArrayList<Participant> attendees,
      ArrayList<Organiser> organizers) {
    for (Participant attendee : attendees) {
      for (Organiser organizer : organizers) {
        if (attendee.getUserId().equals(organizer.getUserId())) {
          organizers.remove(organizer);
          break;
        }
      }
    }
  }
}
