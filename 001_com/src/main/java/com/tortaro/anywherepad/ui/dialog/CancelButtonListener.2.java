package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes without calling save(). In-memory changes to the settings are not written to the database
 * on this path.
 */
class CancelButtonListener extends SelectionAdapter {
    final ProxySettingsDialog owner;
    final int parentId;
    final boolean closeOnExit;

    CancelButtonListener(ProxySettingsDialog owner, int parentId, boolean closeOnExit) {
        super();
        this.owner = owner;
        this.parentId = parentId;
        this.closeOnExit = closeOnExit;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // close() fires ShellCloseListener, so the parent reload and the close or show below also
        // run a second time.
        owner.shell.close();
        ButtonFactory.loadSettings(parentId);
        if (closeOnExit) {
            ButtonFactory.getShell().close();
        } else {
            ButtonFactory.getShell().setVisible(true);

        }
    }
}
