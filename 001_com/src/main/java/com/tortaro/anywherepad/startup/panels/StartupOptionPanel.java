/*
 * Dropdown for the startup page option, writing the chosen code to the restore-last-viewed-page
 * preference.
 */
package com.tortaro.anywherepad.startup.panels;

import com.tortaro.anywherepad.startup.StartupPageOption;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.ModalDropdownButton;
import com.tortaro.preferences.UserPreference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class StartupOptionPanel extends ModalDropdownButton {

  public StartupOptionPanel(Composite parent) {
    super(parent, SWT.NONE);
    createContainer();
  }

  private void createContainer(){
    // Enum order matches codes 0, 1, 2, so each entry's index equals its option's code.
    for (StartupPageOption mode : StartupPageOption.values()) {
      ComboBoxItem item = new ComboBoxItem(mode.getLabel());
      item.setLabelAction(() -> UserPreference.RESTORE_LAST_VIEWED_PAGE.setValue(mode.getCode()));
      addEntry(item);
    }
    
    // Unlike the agenda panels, there is no system parameter fallback here; the parsed stored code
    // is used directly as the entry index.
    select(Integer.parseInt(UserPreference.RESTORE_LAST_VIEWED_PAGE.getValue()));
  }

}
