package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.ActionItemReminder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles picks in the reminder combo: the last entry opens the custom dialog, and any other entry
 * sets a fixed value.
 */
class NthDaysSelectionListener extends SelectionAdapter {

  final NthDaysReminderCombo combo;

  NthDaysSelectionListener(NthDaysReminderCombo combo) {
    this.combo = combo;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    int index = combo.getSelectedIndex();
    // the last entry opens the custom reminder dialog
    if (index == combo.getItemCount() - 1) {
      // Reselects the entry matching the current value, so the custom entry does not stay
      // selected.
      combo.reapplyValue();
      combo.openCustomDialog();
    } else {
      final ActionItemReminder reminder = ActionItemReminder.fromDays(index);
      // Picking a fixed entry drops the nth-days entry if it is present.
      if (combo.enabled && !reminder.isNthDaysReminder()) {
        combo.applyReminder(false, null);
      }
      // The nth-days entry stands for the current custom value, which stays as it is.
      if (reminder.isNthDaysReminder()) {
        return;
      }
      final Integer days = reminder.getDayValue();
      // Listeners receive the old value before the field is updated.
      combo.fireValueChange(combo.value, days);
      combo.value = days;
    }
  }
}
