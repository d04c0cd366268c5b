package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Some commonly used prompts.
 *
 */
public class MeetingPrompts {

    /**
     * Not instantiable. Only the static prompt methods are used.
     */
    private MeetingPrompts() {
    }

    /**
     * Prompt to display when cancelling meeting document download to offer the
     * option to view the old document copy.
     *
     * @param viewOldCopy true: show option to view old copy, otherwise not.
     */
    public static DialogHandler downloadCanceledPrompt(boolean viewOldCopy) {
        // Without the old-copy option the message is empty and only the title is shown. This
        // prompt, unlike the others, has no diagnose button.
        Label2 message = viewOldCopy ? MessageKey.UPDATE_PROMPT_VIEW_OLD_COPY : BareText.EMPTY;
        return showPrompt(MessageKey.UPDATE_PROMPT_DOWNLOAD_CANCELED, message, viewOldCopy, false);
    }

    /**
     * Prompt to display when a document cannot be downloaded while offline.
     *
     * @param viewOldCopy true: show option to view old copy, otherwise not.
     */
    public static DialogHandler offlineDownloadPrompt(boolean viewOldCopy) {
        Label2 message = viewOldCopy ? MessageKey.UPDATE_PROMPT_VIEW_OLD_COPY : BareText.EMPTY;

        return buildPrompt(MessageKey.UPDATE_PROMPT_OFFLINE_DOWNLOAD, message, viewOldCopy);
    }

    /**
     * Prompt to inform user that meeting document could not be downloaded.
     *
     * @param serverErrorText text returned by server
     * @param viewOldCopy true: show option to view old copy, otherwise not.
     */
    public static DialogHandler cannotDownloadPrompt(String serverErrorText, boolean viewOldCopy) {
        // The server text and the old-copy hint are joined by a newline only when viewOldCopy is
        // true. Otherwise the default supplier's text is shown. The supplier is read at once
        // below, so the text is fixed when the prompt is built.
        StringSupplier text = viewOldCopy
                ? new StringBuilder().append(serverErrorText).append("\n")
                        .append(MessageKey.UPDATE_PROMPT_VIEW_OLD_COPY)::toString
                : StringSuppliers.DEFAULT;

        return buildPrompt(MessageKey.UPDATE_PROMPT_CANNOT_DOWNLOAD, new BareText(text.get()), viewOldCopy);
    }

    /**
     * Builds a prompt that also offers the diagnose button.
     *
     * @param title dialog title
     * @param message dialog message
     */
    private static DialogHandler buildPrompt(Label2 title, Label2 message, boolean viewOldCopy) {
        // Always passes diagnose as true.
        return showPrompt(title, message, viewOldCopy, true);
    }

    /*
     * Builds and opens the prompt dialog.
     */
    private static DialogHandler showPrompt(Label2 title, Label2 message, boolean viewOldCopy, boolean diagnose) {
        // With the old-copy option the buttons are diagnose (if any), No and View old copy.
        // Without it they are diagnose (if any) and OK.
        List<DialogButton> buttons = viewOldCopy ? okCancelButtons(diagnose) : okOnlyButtons(diagnose);

        return DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons, title, message)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).open();

    }

    private static List<DialogButton> okOnlyButtons(boolean diagnose) {
        List<DialogButton> result = new ArrayList<>();
        if (diagnose) {
            // The diagnose button goes first in the list, before the answer buttons.
            result.add(DialogFactory.diagnoseButton(false, false));
        }
        result.add(okButton());
        return result;
    }

    private static List<DialogButton> okCancelButtons(boolean diagnose) {
        List<DialogButton> result = new ArrayList<>();
        if (diagnose) {
            result.add(DialogFactory.diagnoseButton(false, false));
        }
        result.add(cancelButton());
        result.add(viewOldCopyButton());
        return result;
    }

    private static DialogButton okButton() {
        return new DialogButton(null, UiText.BUTTON_OK.getText(), false, false, StandardButton.OK);
    }

    private static DialogButton cancelButton() {
        // Labelled "No" but reports StandardButton.CANCEL.
        return new DialogButton(null, UiText.BUTTON_NO.getText(), false, false, StandardButton.CANCEL);
    }

    private static DialogButton viewOldCopyButton() {
        // Choosing the old copy reports StandardButton.OK, the same value as the plain OK button.
        return new DialogButton(null, UiText.UPDATE_PROMPT_VIEW_OLD_COPY.getText(), true, true, StandardButton.OK);
    }

}
