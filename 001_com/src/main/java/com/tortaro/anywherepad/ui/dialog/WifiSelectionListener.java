/*
 * Records WIFI on the chooser when the left column's button is pressed, then closes the shell held
 * statically by MeetingTypeChooser.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WifiSelectionListener extends SelectionAdapter {

    final MeetingTypeChooser dialog;

    WifiSelectionListener(MeetingTypeChooser dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setSelectedType(MeetingType2.WIFI);
        MeetingTypeChooser.shell.close();
    }

}
