/*
 * Listens on the viewer event bus for codes 2000 and 2001 and decides whether the item view needs
 * a relayout. Events without an extra only mark the RefreshPoller dirty, so bursts collapse into
 * one refresh per poll. Events that carry a note or an action item are checked on a shared pool
 * and refresh right away when they concern the view's model.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.actionitem.AgendaActionItem;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.ui.layout.pages.ItemView;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * Refreshes / relayouts the post-it view in response to changes in viewer data.
 */
public class MinutesRefresher implements CodedListener
{
	/**
	 * Static, so all refreshers share these four threads.
	 */
	private static final ExecutorService	executor	= Executors.newFixedThreadPool(4);
	private DocumentViewerData				context;
	private ItemView<?>						view;
	private RefreshPoller					refresher;

	public MinutesRefresher(DocumentViewerData context, ItemView<?> view)
	{
		this.context = context;
		this.view = view;
		context.getEventBus().addListener(this, 2000, 2001);
		refresher = new RefreshPoller(this, "Agenda Minutes refresher thread");
		refresher.start();
	}

	@Override
	public void viewerDataChange(CodedEvent e)
	{
		int type = e.getType();

		if (type == 2000) {
			StickyNote note = (StickyNote) e.getExtra();
			if (note == null) {
				// leave the refresh to the poller thread
				refresher.setDirty(true);
			} else {
				// offload logic from event-posting thread and limit concurrency
				executor.execute(() -> {
					String documentId = note.getDocumentId();

					for (AgendaItem item : view.getModel().getItems()) {
						// A note matters when its document id equals, ignoring case, the kind of
						// any item in the view's model; one match is enough.
						if (StringUtils.equalsIgnoreCase(documentId, item.getKind())) {

							refreshView();
							break;
						}
					}
				});

			}
		} else if (type == 2001) {
			AgendaActionItem agenda = (AgendaActionItem) e.getExtra();
			if (agenda == null) {
				// leave the refresh to the poller thread
				refresher.setDirty(true);
			} else {
				executor.execute(() -> {
					// Only the current Agenda needs to be refreshed
					if (StringUtils.equalsIgnoreCase(agenda.getAgendaId(), view.getModel().getAgendaId())) {
						refreshView();
					}
				});
			}

		}
	}

	final void refreshView()
	{
		// Called from the poller and pool threads, so the relayout is moved to the UI thread and
		// skipped once the view is disposed.
		SwtUtils.runOnUi(() -> {
			if (!view.isDisposed()) {
				view.relayout();
			}
		}, true);
	}

	public void stop()
	{
		// Interrupting ends the poller's loop; the shared pool is left running.
		if (refresher != null) {
			refresher.interrupt();
		}
	}
}
