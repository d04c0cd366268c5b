package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The About box of the help menu: the application's version (selectable, to copy it), the copyright
 * and a link to the web site, which opens in the browser and closes the box.
 */
public class AboutDialog extends BaseDialogWrapper {

    public AboutDialog() {
        super(SwtUtils.getMainShell());
    }

    @Override
    protected void createContents(Composite parent) {
        Label info = new Label(parent, SWT.WRAP);
        info.setFont(SwtUiUtils.getDefaultFont());
        info.setText(UiText.HELP_ABOUT_CONVENE_INFO.getText());

        HintTextEditor version = new HintTextEditor(parent, SWT.READ_ONLY | SWT.SINGLE);
        version.setFont(SwtUiUtils.getDefaultFont());
        version.setText(UiText.VERSION.getText() + " " + AppContext.getAppVersion());
        version.addFocusListener(new FocusLostSelectionReset(this, version));

        Label copyright = new Label(parent, SWT.WRAP);
        copyright.setFont(SwtUiUtils.getDefaultFont());
        copyright.setText(UiText.HELP_ABOUT_CONVENE_COPYRIGHT.getText());

        Label site = new Label(parent, SWT.NONE);
        site.setFont(SwtUiUtils.getDefaultFont());
        site.setForeground(Theme.toolbarDropdownLinkColor.getColor());
        site.setText(UiText.HELP_ABOUT_CONVENE_SITE.getText());
        site.setCursor(site.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        site.addMouseListener(new CopyTextMouseListener(this, AppContext.getDmsCompleteUrl()));

        createButtonBar();
        createPrimaryButton(UiText.BUTTON_OK).addListener(SWT.Selection, e -> close());
    }

    /** Closes the box once its link has been opened. */
    void notifyClosed() {
        close();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.HELP_ABOUT_CONVENE_TITLE.getText());
    }
}
