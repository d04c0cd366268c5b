/*
 * Parses the payload into a list of PageMetrics with LaserPointParser and hands each one, in list
 * order, to the participant's listeners via notifyPageMetrics.
 */
package com.tortaro.anywherepad.meeting.actions;

import java.util.List;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.events2.CompositeListener;
import com.tortaro.anywherepad.meeting.host.handler.LaserPointParser;
import com.tortaro.anywherepad.layout.PageMetrics;

public class ProcessItemsAction extends ResponseHandler {
	public ProcessItemsAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		final ServerConnection part = getParticipant();
		final CompositeListener listeners = part.getListeners();
		// Participant and listeners are fetched once before the loop; an empty parsed list makes
		// no listener call.
		final List<PageMetrics> metrics = LaserPointParser.parseLaserPoints(payload);
		for (PageMetrics metric : metrics) {
			listeners.notifyPageMetrics(part, metric);
		}
	}
}
