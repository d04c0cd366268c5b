/*
 * Registered for mouse hover on the participants area, it reapplies the selected icon and link
 * colour, so the highlight set on enter holds while the pointer rests there.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class ParticipantsResetListener implements Listener {

    final Label label;
    final ConversationNavigator navigator;

    ParticipantsResetListener(ConversationNavigator navigator, Label label) {
        this.navigator = navigator;
        this.label = label;
    }

    @Override
    public void handleEvent(Event event) {
        label.setImage(ConversationNavigator.PARTICIPANT_ICON_SELECTED.getImage());
        navigator.participantCountLabel.setForeground(Theme.toolbarDropdownLinkColor.getColor());
    }
}
