/*
 * Base for dialogs that show a title in their shell. Outside clicks never close them, since the
 * constructor turns that off. Once the base class has created the shells, the title is taken from
 * getTitle and a subclass-supplied listener is attached to the main shell.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.widgets.Shell;

public abstract class TitledDialog extends BaseDialog {
    protected String title;

    public TitledDialog(Shell parent, int style) {
        super(parent, style, false);
        disableOutsideClickClose();
    }

    @Override
    protected void createShells() {
        super.createShells();

        // Runs after super.createShells so getShell returns the newly created shell.
        getShell().setText(getTitle());
        SwtUtils.getMainShell().addShellListener(createShellListener());
    }

    protected void disableOutsideClickClose() {
        setOutsideClickClose(false);
    }

    protected abstract String getTitle();
    protected abstract void setTitle(String title);

    protected abstract ShellAdapter createShellListener();

    @Override
    public void dispose() {
        SwtUtils.getMainShell().removeShellListener(createShellListener());
        super.dispose();
    }
}
