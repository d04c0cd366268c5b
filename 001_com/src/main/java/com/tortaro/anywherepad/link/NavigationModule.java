/*
 * Task that, when executed, registers three open-handler classes with Application, each keyed by
 * its own ViewerEventCode constant.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.L.i.openhandlers.ActivateDocumentHandler;
import com.tortaro.anywherepad.L.i.openhandlers.DocumentLinkHandler;
import com.tortaro.anywherepad.L.i.openhandlers.PreviousFileHandler;
import com.tortaro.azelf.core.Application;

public class NavigationModule implements Task {

	@Override
	public void execute() {
		registerHandlers();
	}

	/**
	 * Each code is bound to exactly one handler class; a code missing here has no handler from
	 * this module.
	 */
	private void registerHandlers() {
		Application.registerHandler(ViewerEventCode.OPEN_PREVIOUS_FILE, PreviousFileHandler.class);
		Application.registerHandler(ViewerEventCode.MARK_VIEWER_ANNOTATION_CHANGED, ActivateDocumentHandler.class);
		Application.registerHandler(ViewerEventCode.OPEN_DOCUMENT_LINK_FILE, DocumentLinkHandler.class);
	}
}
