/*
 * Opens the password authentication modal for casting a vote. It builds a PasswordVoteAuthModal on
 * the UI thread from the VoteNotesEvent's context, resolution id, voter, vote and notes. The event
 * data must be a VoteNotesEvent, or IllegalArgumentException is thrown.
 */
package com.tortaro.anywherepad.E.e.handler.vote;

import com.tortaro.anywherepad.E.e.event.VoteNotesEvent;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.voteauth.modal.PasswordVoteAuthModal;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VotePasswordModalOpenHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VotePasswordModalOpenHandler.class);

    @Override public void handleEvent(UIEvent event) {
        IEventData eventData = event.getEventData();
        if (eventData instanceof VoteNotesEvent) {
            VoteNotesEvent data = (VoteNotesEvent) eventData;
            logger.info("Opening password authentication modal for casting a vote...");
            SwtUtils.runOnUi(() -> {
                PasswordVoteAuthModal modal =
                    new PasswordVoteAuthModal(data.getContext(), data.getResolutionId(), data.getVoter(),
                        data.getVote(), data.getNotes());

                // As with the OTP modal, an active wait window defers opening through
                // startWaitThread. Otherwise the modal opens at once.
                if (ResolutionWaitWindow.isWaiting()) {
                    ResolutionWaitWindow.startWaitThread(modal::open);
                } else {
                    modal.open();
                }
            }, true);
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }
}
