/*
 * Delegates each UI refresh to the static MainMenuPad.refreshMenu for the owning pad.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.Refreshable;

class ModelRefreshListener implements Refreshable {
    final MainMenuPad owner;

    ModelRefreshListener(MainMenuPad owner) {
        this.owner = owner;
    }

    @Override
    public void refreshUI() {
        MainMenuPad.refreshMenu(owner);
    }
}
