package com.tortaro.anywherepad.actionitems.refresh;

import java.io.Serializable;

/**
 * The keys of one assignee's action items, history items and comment authors, to notify them of.
 */
class AssigneeEntry implements Serializable {
  private static final long serialVersionUID = 1L;

  final String[] actionItemKeys;
  final String[] historyKeys;
  final String[] extraHistoryKeys;

  AssigneeEntry(String[] actionItemKeys, String[] historyKeys, String[] extraHistoryKeys) {
    this.actionItemKeys = actionItemKeys;
    this.historyKeys = historyKeys;
    this.extraHistoryKeys = extraHistoryKeys;
  }
}
