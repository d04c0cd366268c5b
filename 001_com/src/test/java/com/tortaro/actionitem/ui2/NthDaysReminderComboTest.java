package com.tortaro.actionitem.ui2;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.actionitem.ActionItemReminder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * An action item's reminder of a custom 12 days shows as the combo's nth-days entry; picking that entry again
 * (NthDaysSelectionListener) keeps the 12 days the dialog saves.
 */
public class NthDaysReminderComboTest {

    @Test
    public void pickingTheShownCustomEntryKeepsItsDays() {
        Shell shell = new Shell(Display.getDefault());
        try {
            NthDaysReminderCombo combo = new NthDaysReminderCombo(shell, false);
            combo.updateValue(12);

            combo.select(ActionItemReminder.NTH_DAYS_REMINDER.getDays());
            // the combo's own listeners, not the display's filters (an earlier viewer test may leave one)
            Event pick = new Event();
            pick.type = SWT.Selection;
            pick.widget = combo;
            for (Listener listener : combo.getListeners(SWT.Selection)) {
                listener.handleEvent(pick);
            }

            assertEquals(Integer.valueOf(12), combo.getValue());
        } finally {
            shell.dispose();
        }
    }
}
