/*
 * Removes one attendee from the invite dialog when its chip is pressed; each chip gets its own
 * listener bound to its attendee.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.actionitem.Attendee;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ParticipantClickListener extends MouseAdapter {

    final Attendee participant;
    final InviteDialog owner;

    ParticipantClickListener(InviteDialog owner, Attendee candidate) {
        this.owner = owner;
        participant = candidate;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        owner.removeParticipant(participant);
    }

}
