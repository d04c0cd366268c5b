package com.tortaro.anywherepad.lists.sidepanel.help;

import com.tortaro.anywherepad.agenda.list.AgendaListPanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.widgets.Composite;

/**
 * Side tab of a locked (help) document: its topics are the document's agenda rows, listed as
 * AgendaListPanel lists them, with their display page numbers.
 */
public class HelpTopicsPanel extends AgendaListPanel {

	public HelpTopicsPanel(Composite parent, DocumentViewerData model, EventDispatcher eventBus) {
		super(parent, model, eventBus);
	}
}
