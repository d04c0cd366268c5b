package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionListener extends SelectionAdapter {

  final ActionItemDialog panel;
  PanelSelectionListener(ActionItemDialog panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // Selection triggers a refresh only while the panel reports that it can be refreshed.
    if (panel.isRefreshable()) {
      panel.refresh();
    }
  }

}
