/*
 * Read-only reminder combo whose entry positions are ActionItemReminder getDays() values, plus an
 * optional nth-days entry that shows a custom day count. value holds the current custom value, and
 * enabled records whether the nth-days entry is in the list. setValue and updateValue map a day
 * value to a reminder and select its entry without notifying anyone. NthDaysSelectionListener
 * handles user picks: it fires the value listeners and opens CustomReminderDialog for the last
 * entry.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.ActionItemReminder;
import com.tortaro.anywherepad.ui.listener.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NthDaysReminderCombo extends ReminderComboBase {

  /**
   * Must match the list: applyReminder relabels or removes at the nth-days position only when this
   * says the entry is there.
   */
  boolean enabled;
  /**
   * Null until a value is set; the nth-days entry and getValue report it as the custom value.
   */
  Integer value;
  private final List<ValueChangeListener<Integer>> valueListeners;
  /**
   * Passed to every label, choosing relative-only wording.
   */
  private boolean relativeOnly;

  public NthDaysReminderCombo(final Composite parent) {
    this(parent, false);
  }

  public NthDaysReminderCombo(final Composite parent, boolean relativeOnly) {
    super(parent, SWT.READ_ONLY);
    this.relativeOnly = relativeOnly;
    enabled = false;
    value = null;
    valueListeners = new ArrayList<>();
    configureListener();
  }

  private void configureListener() {
    addSelectionListener(new NthDaysSelectionListener(this));
  }

  // adds, relabels or removes the nth-days entry of the combo
  void applyReminder(boolean enable, Integer value) {
    // The nth-days entry always sits at the position given by its own getDays().
    int index = ActionItemReminder.NTH_DAYS_REMINDER.getDays();
    if (enabled) {
      if (enable) {
        setItemText(ActionItemReminder.NTH_DAYS_REMINDER.getLabelFor(value, relativeOnly), index);
      } else {
        removeItem(index);
      }
    } else {
      // Nothing present and nothing wanted: the list is left unchanged and enabled stays false.
      if (enable) {
        insertItem(ActionItemReminder.NTH_DAYS_REMINDER.getLabelFor(value, relativeOnly), index);
      }
    }
    enabled = enable;
  }

  public void reapplyValue() {
    // Reselects the entry for the stored value, used before the custom dialog opens so the combo
    // shows the current choice.
    setValue(value);
  }

  public Integer getValue() {
    final ActionItemReminder reminder = ActionItemReminder.fromDays(getSelectedIndex());
    // For the nth-days entry the stored custom value is returned; any other entry gives its fixed
    // day value.
    return reminder.isNthDaysReminder() ? value : reminder.getDayValue();
  }

  public void setValue(Integer value) {
    this.value = value;
    // Does not fire value listeners; only user picks do.
    final ActionItemReminder reminder = ActionItemReminder.fromDayValue(value);
    applyReminder(reminder.isNthDaysReminder(), value);
    select(reminder.getDays());
  }

  public void updateValue(Integer value) {
    this.value = value;
    final ActionItemReminder reminder = ActionItemReminder.fromDayValue(value);
    // Sets enabled directly, because the loop below inserts the nth-days entry itself rather than
    // through applyReminder.
    enabled = reminder.isNthDaysReminder();
    for (ActionItemReminder item : ActionItemReminder.values()) {
      Integer currentDays = item.getDayValue();
      // The nth-days entry is labelled with the custom value, or skipped when the value maps to a
      // fixed reminder.
      if (item.isNthDaysReminder()) {
        if (enabled) {
          currentDays = value;
        } else {
          continue;
        }
      }
      insertItem(item.getLabelFor(currentDays, relativeOnly), item.getDays());
    }
    select(reminder.getDays());
  }

  protected void fireValueChange(Integer oldValue, Integer newValue) {
    // Listeners are called in the order they were added.
    for (ValueChangeListener<Integer> listener : valueListeners) {
      listener.onValueChange(oldValue, newValue);
    }
  }

  public void addValueListener(ValueChangeListener<Integer> valueListener) {
    // Null is rejected at once, so fireValueChange never meets a null listener.
    if (valueListener == null) {
      throw new IllegalArgumentException("Listener must not be null");
    }
    valueListeners.add(valueListener);
  }

  final void openCustomDialog() {
    // The dialog gets this combo so it can write the chosen custom value back.
    new CustomReminderDialog(getShell(), this).open();
  }
}
