package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

/**
 * Navigation action of the timer menu: shows the previous timer (rebuilds the timer view for it, as
 * AgendaRefreshAction).
 */
class PreviousTimerListener extends AgendaRefreshAction {

    PreviousTimerListener(final TimerMenu menu, final ReviewSessionRecord previous) {
        super(menu, previous);
    }
}
