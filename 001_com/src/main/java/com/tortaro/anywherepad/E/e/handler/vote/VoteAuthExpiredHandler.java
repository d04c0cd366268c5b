/*
 * Handles an expired vote verification code by showing an error dialog with two buttons. One sends
 * a new code and the other cancels. The event data must be a VoteAuthData, or
 * IllegalArgumentException is thrown. The resend button reuses every field of that data to raise
 * VOTE_AUTH_RESEND_SMS as a network event.
 */
package com.tortaro.anywherepad.E.e.handler.vote;

import com.tortaro.anywherepad.E.e.event.VoteAuthData;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.richtext.BareText;

import org.eclipse.swt.SWT;

import java.util.ArrayList;
import java.util.List;

public class VoteAuthExpiredHandler extends UIEventHandler {

    @Override public void handleEvent(UIEvent event) {
        IEventData eventData = event.getEventData();
        if (eventData instanceof VoteAuthData) {
            VoteAuthData data = (VoteAuthData) eventData;
            List<DialogButton> buttons = new ArrayList<>();
            // When clicked, the wait window is shown with the resending text before the network
            // event is raised. This keeps the user blocked while the new SMS is requested.
            buttons.add(new DialogButton(() -> {
                ResolutionWaitWindow.showFor(UiText.SMS_ACTIVITY_RESENDING_CODE.getText());
                Application.raiseEvent(Events.newNetworkEvent(VotingEvent.VOTE_AUTH_RESEND_SMS,
                    new ResolutionTargetData(data.getMobileNumber(), data.getAuthMethod(), data.getParticipant(),
                        data.getChannel(), data.getSession())).build());
            }, UiText.BUTTON_SEND_NEW_CODE.getText(), true, true));
            // The cancel button is created with both flags false, unlike the resend button, which
            // passes true, true.
            buttons.add(DialogFactory.cancelButton(false, false));

            // The dialog is built and opened on the UI thread, with the main shell as parent and
            // the error system icon.
            SwtUtils.runOnUi(() -> {
                MessageDialog dialog = DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons,
                    MessageKey.AUTHENTICATION_EXPIRED_VERIFICATION_CODE, BareText.EMPTY)
                    .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).build();
                // If a wait window is active, opening is deferred through startWaitThread rather
                // than stacking the dialog on top of it.
                if (ResolutionWaitWindow.isWaiting()) {
                    ResolutionWaitWindow.startWaitThread(dialog::open);
                } else {
                    dialog.open();
                }
            }, true);
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }
}
