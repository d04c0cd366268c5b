/*
 * Handles a click on the panel's notify icon. For an assignee who wants to be notified, it asks
 * the resolver for a phone number and gives the panel a copy of the assignee with that phone and
 * the same reminder maps.
 */
package com.tortaro.actionitem.ui2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class AssigneeIconHandler extends MouseAdapter {

    final AssigneeNotifyPanel panel;

    AssigneeIconHandler(AssigneeNotifyPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (panel.assignee.isNotify()) {
            // the phone number might be changed
            final String validatedPhone = panel.resolver.resolvePhone(panel.assignee);
            // a new assignee object with the validated phone
            panel.setAssignee(new Assignee(panel.assignee.getName(), panel.assignee.getEmail(), validatedPhone,
                    panel.assignee.isNotify(), panel.assignee.getReminders(), panel.assignee.getAltReminders(),
                    panel.assignee.getExtraReminders()));
            // Runs after setAssignee, so updateNotify receives the new assignee; the box is ticked
            // only when a non-empty phone came back.
            panel.setChecked(StringUtils.isNotEmpty(validatedPhone));
        }
    }
}
