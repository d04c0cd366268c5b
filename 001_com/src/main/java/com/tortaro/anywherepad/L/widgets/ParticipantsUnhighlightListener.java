/*
 * On mouse exit from the participants area, restores the normal participant icon and the toolbar
 * dropdown default foreground colour on the count label, undoing the enter highlight.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class ParticipantsUnhighlightListener implements Listener {
    final Label label;
    final ConversationNavigator navigator;

    ParticipantsUnhighlightListener(
        ConversationNavigator navigator,
        Label icon) {
        this.navigator = navigator;
        this.label = icon;
    }

    @Override
    public void handleEvent(Event event) {
        label.setImage(ConversationNavigator.PARTICIPANT_ICON.getImage());
        navigator.participantCountLabel.setForeground(Theme.toolbarDropdownDefaultFgColor.getColor());
    }
}
