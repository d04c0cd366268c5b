package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.settings.value.SettingValue;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PacScriptSelectionListener extends SelectionAdapter {

   final ButtonFactory parent;

   PacScriptSelectionListener(ButtonFactory startOptionButtonFactory) {
      parent = startOptionButtonFactory;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      // Copies the auto-config checkbox state into PAC_SCRIPT_ENABLED, then refreshes the layout
      // whether the box was checked or cleared.
      ButtonFactory.settings.setValue("PAC_SCRIPT_ENABLED",
            ButtonFactory.autoConfigButton.getSelection() ? SettingValue.TRUE_VALUE : SettingValue.FALSE_VALUE);
      ButtonFactory.refreshLayout();
   }
}
