/*
 * Runnable that hides the resolution progress bar only while it is flagged as disposing, clearing
 * the flag first; unlike the other hide steps, it does not check isShowing.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;

class HideProgressTask
    implements
    Runnable
{

    final HideProgressHandler owner;

    HideProgressTask(
        HideProgressHandler owner
    ) {

        this.owner = owner;
    }

    @Override
    public void run() {

        if (ResolutionProgressBar.isDisposing()) {
            ResolutionProgressBar.setDisposing(false);
            ResolutionProgressBar.hide();
        }
    }

}
