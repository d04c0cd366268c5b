package com.tortaro.widgets;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.PresenterDialogKey;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import org.eclipse.swt.SWT;

public class MeetingDialogs {

    public static void showNoRelatedFilePrompt() {
        DialogFactory.showWarning(MessageKey.NO_RELATED_FILE_PROMPT);
    }

    public static boolean confirmDeletion(final Label2 deleteLabel, final Label2 cancelLabel) {
        return SwtUtils.askChoice(deleteLabel, cancelLabel, UiText.BUTTON_DELETE, UiText.BUTTON_CANCEL,
                false);
    }

    public static void showMeetingNotDetected() {
        SwtUtils.showDialog(MessageKey.ERROR_MSG_MEETING_NOT_DETECTED, BareText.EMPTY, SWT.ICON_ERROR);
    }

    public static void showNewPresenterPrompt() {
        DialogFactory
                .createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.defaultButtons(), MessageKey.NEW_PRESENTER_PROMPT,
                        BareText.EMPTY)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
                .setKey(PresenterDialogKey.YOU_ARE_NOW_THE_PRESENTER)
                .show();
    }

    public static void showCannotReconnect() {
        SwtUtils.showDialog(MessageKey.ERROR_MSG_CANNOT_RECONNECT, BareText.EMPTY, SWT.ICON_ERROR);
    }

    public static void showPresenterDisconnect() {
        new DialogFactory().showDialog(MessageKey.PRESENTER_DISCONNECT_PROMPT);
    }

    public static void showAttendeeDisconnect() {
        DialogFactory.showWarning(MessageKey.ATTENDEE_DISCONNECT_PROMPT);
    }

    public static void showAddFilesDownloadError(final String fileName) {
        DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.buttonsWithDiagnose(),
                MessageKey.ADD_FILES_DOWNLOAD_ERROR_PROMPT.bind(fileName), BareText.EMPTY)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).show();
    }
}
