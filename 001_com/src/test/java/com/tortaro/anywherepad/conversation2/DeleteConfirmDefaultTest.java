package com.tortaro.anywherepad.conversation2;

import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * A note or conversation is deleted only after its prompt (ConversationSessions.confirmDeleteDialog, as the annotation
 * controller asks it); Enter, which presses the prompt's default button, keeps it.
 */
public class DeleteConfirmDefaultTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
    }

    @Test
    public void enterOnTheDeletePromptKeepsTheNote() {
        TestDevice.openMainWindow();
        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 30000;
        Runnable[] enter = new Runnable[1];
        enter[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (!shell.isDisposed() && shell.getData() instanceof MessageDialog && shell.getDefaultButton() != null) {
                    shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    return;
                }
            }
            if (System.currentTimeMillis() < end) {
                display.timerExec(100, enter[0]);
            }
        };
        display.timerExec(100, enter[0]);

        assertFalse(ConversationSessions.confirmDeleteDialog(false, false));
    }
}
