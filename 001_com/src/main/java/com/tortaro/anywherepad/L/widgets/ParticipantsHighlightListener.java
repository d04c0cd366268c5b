/*
 * On mouse enter over the participants area, switches the icon to its selected image and colours
 * the count label with the toolbar dropdown link colour, highlighting both together.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class ParticipantsHighlightListener implements Listener {

    final Label label;
    final ConversationNavigator navigator;

    ParticipantsHighlightListener(ConversationNavigator navigator, Label label) {
        this.navigator = navigator;
        this.label = label;
    }

    @Override
    public void handleEvent(Event event) {
        label.setImage(ConversationNavigator.PARTICIPANT_ICON_SELECTED.getImage());
        navigator.participantCountLabel.setForeground(Theme.toolbarDropdownLinkColor.getColor());
    }
}
