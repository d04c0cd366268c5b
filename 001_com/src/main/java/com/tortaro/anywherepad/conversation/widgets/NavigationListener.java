/*
 * Turns header-bar navigation into presenter actions: a BACK request saves member changes via
 * MembersPresenter.saveChanges, which also navigates away; other directions are ignored.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.navigation.NavigationRequest;

class NavigationListener implements com.tortaro.anywherepad.navigation.NavigationListener {

    final MembersPresenter presenter;

    NavigationListener(MembersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNavigate(NavigationRequest request) {
        switch (request.direction) {
            case BACK:
                presenter.saveChanges();
                break;
            default:
                break;
        }
    }
}
