/*
 * Dropdown that lists the cover page modes and writes the chosen mode's code to a user preference.
 * When that preference has no stored value, it first seeds it from a system parameter.
 */
package com.tortaro.anywherepad.startup.panels;

import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.ModalDropdownButton;
import com.tortaro.preferences.UserPreference;
import com.tortaro.anywherepad.sysparam.SysPar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CoverPageAgendaPanel extends ModalDropdownButton {

  public CoverPageAgendaPanel(Composite parent) {
    super(parent, SWT.NONE);
    createContainer();
  }

  private void createContainer(){
    // Enum order gives entry indexes 0 and 1, matching the codes, so the parsed preference below
    // selects the right entry.
    for (CoverPageMode mode : CoverPageMode.values()) {
      ComboBoxItem item = new ComboBoxItem(mode.getLabel());
      item.setLabelAction(() -> UserPreference.DOCUMENT_ON_COVER_PAGE.setValue(mode.getCode()));
      addEntry(item);
    }

    // if the user preference is not yet set, try to derive the cover page mode from the system parameter
    if (!UserPreference.DOCUMENT_ON_COVER_PAGE.hasStoredValue()) {
      // Short code "Y" stores "0" and "N" stores "1"; any other value, including null, stores
      // nothing.
      CoverPageMode mode = CoverPageMode.fromShortCode(SysPar.SHOW_FILE_AGENDA_COVER.getValue());
      if (mode != null) {
        UserPreference.DOCUMENT_ON_COVER_PAGE.setValue(mode.getCode());
      }
    }
    // Runs after the seeding above; a stored value that is not an integer throws
    // NumberFormatException.
    select(Integer.parseInt(UserPreference.DOCUMENT_ON_COVER_PAGE.getValue()));
  }

}
