/*
 * Keeps the dialog's agenda dropdown from resting on a restricted section, and records every other
 * pick in the dialog's selectedIndex.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AgendaSelectionListener extends SelectionAdapter {
    final VoteItemDialog dialog;

    AgendaSelectionListener(VoteItemDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (dialog.getItemsByIndex()
                .get(dialog.agendaList.getSelectedIndex()).isRestricted()) {
            if (dialog.selectedIndex != null) {
                dialog.agendaList.select(dialog.selectedIndex.intValue());
            } else {
                // No earlier accepted pick exists, so the selection is reset with -1 rather than
                // left on the restricted entry.
                dialog.agendaList.select(-1);
            }
        } else {
            dialog.selectedIndex = dialog.agendaList.getSelectedIndex();
        }
    }
}
