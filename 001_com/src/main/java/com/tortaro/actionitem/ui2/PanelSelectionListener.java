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
    // The cancel button closes the dialog while it is open.
    if (panel.isReady()) {
      panel.close();
    }
  }

}
