/*
 * Saves the erased flag for a batch of annotations. handleEvent reads the annotation list from the
 * event data. It then hands the per-annotation updateErased calls to Database.runAsync, which runs
 * them on a connection that Database supplies. A failure is only logged, so the caller never sees
 * it.
 */
package com.tortaro.anywherepad.annotation.event;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErasedStatusHandler extends DatabaseEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(ErasedStatusHandler.class);

	@Override
	public void handleEvent(final DatabaseEvent event) {
		// The cast requires the event data to be a FreehandEventData. The list is captured as it
		// is, not copied, so it must not change before the async task iterates it.
		final List<BaseAnnotation> annotations = ((FreehandEventData) event.getEventData()).getAnnotations();
		Database.runAsync((c) -> updateErasedStatus(annotations, c), (e) -> LOG.error("Failed to update erased status in DB on mark as erased.", e));
	}

	private void updateErasedStatus(final List<BaseAnnotation> annotations, Connection c) {
		for (BaseAnnotation annotation : annotations)
			annotation.updateErased(c);
	}

}
