/*
 * Highlights the workspace selector with the menu collapsed and waits for the host to report a
 * chosen workspace. The listener reinstalls the click filter, expands the menu and runs the parent
 * finish. close() unregisters the listener through runOnUi.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WorkspaceChooseTooltip extends FilteredTooltip {

    private Consumer<Void> onChoose;

    public WorkspaceChooseTooltip(Shell shell, MainMenuPad host) {
        super(shell, MessageKey.MULTIPLE_BOARD_CHOOSE_WORKSPACE, host);
    }

    @Override
    public boolean open() {
        host.setMenuCollapsed(true);
        setTargets(new Control[] { getDualViewPanel().getWorkspaceSelector() });
        onChoose = v -> {
            installClickFilter();
            host.setMenuCollapsed(false);
            super.finish();
            onStepFinished();
        };
        host.addWorkspaceChosenListener(this.onChoose);
        return true;
    }

    @Override
    public void close() {
        super.close();
        SwtUtils.runOnUi((Runnable) () -> {
            host.removeWorkspaceChosenListener(this.onChoose);
        }, true);
    }

    @Override
    public void show() {
        super.show();
        // The click filter is lifted so the selector can be used while the step shows.
        removeClickFilter();
    }

    /**
     * Left empty so only the workspace-chosen callback finishes the step.
     */
    @Override
    protected void finish() {
        // do nothing on super class
    }
}
