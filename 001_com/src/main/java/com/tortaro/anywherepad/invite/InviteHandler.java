/*
 * Decides what Done does with the chosen attendees; true lets the dialog close.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.actionitem.Attendee;

import java.util.Collection;

public interface InviteHandler {

	boolean handleInvite(Collection<Attendee> participants);
}
