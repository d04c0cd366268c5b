package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.settings.value.SettingValue;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyEnabledSelectionListener extends SelectionAdapter {

   final ButtonFactory parent;

   ProxyEnabledSelectionListener(ButtonFactory startOptionButtonFactory) {
      this.parent = startOptionButtonFactory;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      // Stores the manual proxy checkbox state as PROXY_ENABLED. The layout is refreshed only when
      // the box becomes checked, not when it is cleared.
      ButtonFactory.settings.setValue("PROXY_ENABLED",
            ButtonFactory.manualProxyButton.getSelection() ? SettingValue.TRUE_VALUE : SettingValue.FALSE_VALUE);
      if (ButtonFactory.manualProxyButton.getSelection()) {
         ButtonFactory.refreshLayout();
      }
   }

}
