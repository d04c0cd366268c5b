package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

/**
 * Navigation action of the timer menu: shows the next timer (rebuilds the timer view for it, as
 * AgendaReloadAction).
 */
class NextTimerListener extends AgendaReloadAction {

    NextTimerListener(final TimerMenu menu, final ReviewSessionRecord next) {
        super(menu, next);
    }
}
