/*
 * Row resolver that NotifyAssigneesDialog gives each assignee panel. resolvePhone opens an
 * EmailInputDialog seeded with the assignee's name and phone, and updateNotify writes check
 * changes into the dialog's model.
 */
package com.tortaro.actionitem.ui2;

class AssigneeRowBinding implements AssigneeResolver {

  final NotifyAssigneesDialog dialog;

  AssigneeRowBinding(NotifyAssigneesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public String resolvePhone(Assignee assignee) {
    return new EmailInputDialog(dialog.getDialogShell())
        .requestEmail(assignee.getName(), assignee.getPhone());
  }

  @Override
  public void updateNotify(Assignee assignee, boolean checked) {
    dialog.model.setSelected(assignee, checked);
  }
}
