/*
 * Closes vote authentication modals found among the event's views. If the event data is a
 * ResolutionKeyEvent, only the modal under its key is closed. Otherwise every id from
 * ResolutionVoteHelper.getVoteAuthModals is tried. Unlike the other vote handlers, unexpected data
 * does not throw. It falls back to closing them all.
 */
package com.tortaro.anywherepad.E.e.handler.vote;

import com.tortaro.anywherepad.E.e.event.ResolutionKeyEvent;
import com.tortaro.anywherepad.resolution.service.ResolutionVoteHelper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.voteauth.modal.VoteAuthModal;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteAuthModalCloseHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteAuthModalCloseHandler.class);

    @Override public void handleEvent(UIEvent event) {
        IEventData eventData = event.getEventData();
        ResolutionKeyEvent resolutionKeyEvent = null;

        if (eventData instanceof ResolutionKeyEvent) {
            resolutionKeyEvent = (ResolutionKeyEvent) eventData;
        }

        if (resolutionKeyEvent == null) {
            closeModals(event, ResolutionVoteHelper.getVoteAuthModals());
        } else {
            closeModals(event, resolutionKeyEvent.getKey());
        }
    }

    /**
     * Ids with no view, or whose native view is not a VoteAuthModal, are skipped silently. Each
     * match is closed through SwtUtils.runOnUi with true.
     */
    private void closeModals(UIEvent event, String... modalIds) {
        for (String modalId : modalIds) {
            View view = event.getView(modalId);
            if (view != null && view.getNativeView() instanceof VoteAuthModal) {
                logger.info("Closing vote authentication modal {}...", modalId);
                SwtUtils.runOnUi(((VoteAuthModal) view.getNativeView())::close, true);
            }
        }
    }
}
