/*
 * Dropdown that lists the agenda sidebar modes and writes the chosen mode's code to a user
 * preference. On first use it seeds that preference from a system parameter before selecting the
 * entry.
 */
package com.tortaro.anywherepad.startup.panels;

import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.ModalDropdownButton;
import com.tortaro.preferences.UserPreference;
import com.tortaro.anywherepad.sysparam.SysPar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AgendaSidebarPanel extends ModalDropdownButton {

  public AgendaSidebarPanel(Composite parent) {
    super(parent, SWT.NONE);
    createContainer();
  }

  private void createContainer(){
    // Entries are added in enum order, so each entry's index equals its mode's code (0, 1, 2),
    // which the select call below depends on.
    for (AgendaSidebarMode mode : AgendaSidebarMode.values()) {
      ComboBoxItem item = new ComboBoxItem(mode.getLabel());
      item.setLabelAction(() -> UserPreference.DOCUMENT_ON_AGENDA_SIDEBAR.setValue(mode.getCode()));
      addEntry(item);
    }

    // if the user preference is not yet set, try to derive the agenda sidebar mode from the system parameter
    if (!UserPreference.DOCUMENT_ON_AGENDA_SIDEBAR.hasStoredValue()) {
      // The parameter holds a short code; for "E" the preference becomes "1". A null or unmatched
      // value leaves the preference unset.
      AgendaSidebarMode mode = AgendaSidebarMode.fromShortCode(SysPar.SHOW_FILE_AGENDA_SIDE_PANEL.getValue());
      if (mode != null) {
        UserPreference.DOCUMENT_ON_AGENDA_SIDEBAR.setValue(mode.getCode());
      }
    }
    
    // Parses the stored code as the entry index; a value that is not an integer throws
    // NumberFormatException.
    select(Integer.parseInt(UserPreference.DOCUMENT_ON_AGENDA_SIDEBAR.getValue()));
  }

}
