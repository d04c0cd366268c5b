/*
 * Model behind NotifyAssigneesDialog: it supplies the rows, keeps each row's selection and
 * receives send and cancel.
 */
package com.tortaro.actionitem.ui2;

import java.util.List;

public interface AssigneeListCallback {
  List<Assignee> getAssignees();

  boolean isSelected(Assignee assignee);

  void setSelected(Assignee assignee, boolean selected);

  void onSend();

  void onCancel();
}
