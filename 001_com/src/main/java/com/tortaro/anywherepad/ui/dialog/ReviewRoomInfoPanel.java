package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The "share to" field of the share documents dialog: shows the chosen recipients and opens the
 * person search when clicked (or the recipients popup, AssigneePopupShell, once there are some).
 */
public class ReviewRoomInfoPanel extends AssigneeComposite<ShareDocumentsDialog> {

    public ReviewRoomInfoPanel(Composite parent, ShareDocumentsDialog dialog) {
        super(parent, SWT.NONE, dialog, Theme.textFieldBgColor.getColor(), BaseDialogWrapper.textFieldPadding,
                Theme.textFieldBorderColor);
    }

    @Override
    protected void openEditor(String meetingId) {
        new ShareSearchPersonDialog(meetingId, this).open();
    }
}
