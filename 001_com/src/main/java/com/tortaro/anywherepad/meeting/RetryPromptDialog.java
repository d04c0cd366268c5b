/*
 * Shows a modal error dialog offering retry, view meeting, network diagnosis or cancel. The
 * pressed button's RetryChoice comes back as the dialog's result.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;

public class RetryPromptDialog {

    /**
     * Prompt to display to offer the option to retry or view meeting.
     */
    public RetryChoice showRetryPrompt(Label2 title, Label2 message) {
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(null, UiText.BUTTON_RETRY.getText(), true, true, RetryChoice.RETRY));
        buttons.add(new DialogButton(null, UiText.BUTTON_VIEW_MEETING.getText(), false, false, RetryChoice.VIEW_MEETING));
        // The diagnose button runs the default network diagnosis as its action. It reports CANCEL,
        // the same choice as the cancel button, so a caller cannot tell the two apart.
        buttons.add(new DialogButton(NetworkDiagnostics::startDefaultDiagnosis, UiText.NETWORK_TEST_BUTTON_DIAGNOSE.getText(), false, false, RetryChoice.CANCEL));
        buttons.add(new DialogButton(null, UiText.BUTTON_CANCEL.getText(), false, false, RetryChoice.CANCEL));

        // On Mac the list is reversed, so Retry becomes the last button and Cancel the first.
        if (Platform.isMac()) {
            Collections.reverse(buttons);
        }
        DialogHandler result = DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons, title, message)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).setModal(true).open();
        // Returns null when the dialog result is anything other than a RetryChoice, so callers
        // must handle null.
        return (result instanceof RetryChoice) ? (RetryChoice) result : null;
    }

}
