/*
 * Handles a click on the add-action-item button by closing the list panel and then raising a UI
 * event that asks to open action item creation, with the panel's document model as the event data.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.ui.events.data.DocumentEventData;
import com.tortaro.app.viewer.ui.overlay.prompt.SharedAnnotationModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddActionItemListener extends SelectionAdapter {
    final AnnotationListPanel panel;
    
    AddActionItemListener(AnnotationListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The panel is closed before the event is raised, so it is already dismissed when the
        // event goes out.
        panel.dismiss();
        Application.raiseEvent(
            Events.newUIEvent(VotingEvent.OPEN_ADD_ACTION_ITEM, 
            new DocumentEventData(panel.getModel()), 
            SharedAnnotationModel.class).build());
    }
}
