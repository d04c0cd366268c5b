/*
 * Collects each assignee's action item keys and history keys and flattens them into indexed
 * request parameters for the portal. Entries come either from raw arrays or from an Assignee, and
 * are keyed by phone when present, otherwise by email. A second entry under the same key replaces
 * the first. buildRequestParams lists all user keys under USER and, for the user at index i,
 * writes USER_i_AI and USER_i_HI, so these indexes only match positions in that one USER array.
 */
package com.tortaro.anywherepad.actionitems.refresh;

import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.azelf.event.data.EventData;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Consolidates collecting all assignee details in proper format (keys) for the portal to process
 * - Format for list of assignees: key="USER"
 * - Format for action items of the assignee at index n: key="USER_n_AI"
 * - Format for history items of the assignee at index n: key="USER_n_HI"
 */
public class AssigneeNotificationData extends EventData {
  private static final long serialVersionUID = 3323466385018599155L;
  private static final String actionItemKeyFormat = "USER_%d_AI";
  private static final String historyItemKeyFormat = "USER_%d_HI";
  private static final String userKey = "USER";

  private Map<String, AssigneeEntry> assigneesByUser = new HashMap<>();

  public void putAssignees(String user, String[] actionItems, String[] historyItems, String[] extraItems) {
    assigneesByUser.put(user, new AssigneeEntry(actionItems, historyItems, extraItems));
  }

  /**
   * Comment author keys fill the extra slot, so they are sent merged with the history keys under
   * USER_n_HI.
   */
  public void putAssigneesFrom(Assignee assignee) {
    String[] actionItemKeys = assignee.getActionItemKeys().toArray(new String[0]);
    String[] historyItemKeys = assignee.getHistoryItemKeys().toArray(new String[0]);
    String[] commentAuthorKeys = assignee.getCommentAuthorKeys().toArray(new String[0]);
    AssigneeEntry info = new AssigneeEntry(actionItemKeys, historyItemKeys, commentAuthorKeys);

    if (assignee.hasPhone()) {
      assigneesByUser.put(assignee.getPhone(), info);
    } else {
      assigneesByUser.put(assignee.getEmail(), info);
    }
  }

  public RequestParams buildRequestParams() {
    RequestParams params = new RequestParams();
    // The USER array and the loop share this one snapshot, so index i in USER_i_* always refers to
    // assigneeUserKeys[i]; HashMap order is not insertion order.
    String[] assigneeUserKeys = assigneesByUser.keySet().toArray(new String[0]);
    params.setArray(userKey, assigneeUserKeys);
    for (int i = 0; i < assigneeUserKeys.length; i++) {
      AssigneeEntry info = assigneesByUser.get(assigneeUserKeys[i]);

      // Null or empty arrays write no key, e.g. user 0 with no action items but two history keys
      // gets only USER_0_HI.
      if (info.actionItemKeys != null && info.actionItemKeys.length > 0) {
        String actionItemDataKey = String.format(actionItemKeyFormat, i);
        params.setArray(actionItemDataKey, info.actionItemKeys);
      }

      // ArrayUtils.addAll copies the non-null array when the other is null, and returns null only
      // when both are null, hence the null check.
      String[] concatenatedHistoryKeys = ArrayUtils.addAll(info.historyKeys, info.extraHistoryKeys);
      if (concatenatedHistoryKeys != null && concatenatedHistoryKeys.length > 0) {
        String historyItemDataKey = String.format(historyItemKeyFormat, i);
        params.setArray(historyItemDataKey, concatenatedHistoryKeys);
      }
    }

    return params;
  }

}
