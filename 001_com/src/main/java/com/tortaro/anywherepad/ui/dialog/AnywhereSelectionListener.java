/*
 * Records ANYWHERE as the chooser's selection when its button is pressed, then closes the shell
 * held statically by MeetingTypeChooser.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AnywhereSelectionListener extends SelectionAdapter {

    final MeetingTypeChooser dialog;

    AnywhereSelectionListener(MeetingTypeChooser dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setSelectedType(MeetingType2.ANYWHERE);
        // The type is set before closing, so code that reads the selection once the shell closes
        // sees ANYWHERE.
        MeetingTypeChooser.shell.close();
    }

}
