/*
 * On selection, sets the panel's due date field to the current date and time, skipping the update
 * when the field is absent or already disposed.
 */
package com.tortaro.actionitem.ui2;

import java.time.LocalDateTime;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelDateSelectionListener extends SelectionAdapter {

  final ActionItemDialog panel;
  PanelDateSelectionListener(ActionItemDialog panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    super.widgetSelected(e);

    if (panel.dueDateField != null && !panel.dueDateField.isDisposed()) {
      panel.dueDateField.setDateTime(LocalDateTime.now());
    }
  }

}
