/*
 * A Runnable that makes a MainMenuPad select its review room menu. SelectReviewRoomMenuHandler
 * passes it to SwtUtils.runOnUi so the pad is changed on the UI thread.
 */
package com.tortaro.anywherepad.reviewroom.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

class NativeViewRefresher implements Runnable {

    final MainMenuPad view;
    final SelectReviewRoomMenuHandler handler;

    NativeViewRefresher(SelectReviewRoomMenuHandler handler, MainMenuPad view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        view.selectReviewRoomMenu();
    }

}
