/*
 * Mouse listener for the filter toggle. On release it flips the owner's toggle selection, then
 * calls owner.reload(true) so the list follows the new state.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CalloutClickListener extends MouseAdapter {
    final FilterCalloutPanel owner;

    CalloutClickListener(FilterCalloutPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        owner.filterToggle.setSelected(!owner.filterToggle.isSelected());
        owner.reload(true);
    }
}
