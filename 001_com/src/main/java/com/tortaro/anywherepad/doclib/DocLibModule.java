/*
 * Task that registers DocumentEventHandler with the Application for OPEN_DOCUMENT_LIBRARY_MODULE,
 * so that event code has a handler once execute has run.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.document.event.DocumentEventHandler;
import com.tortaro.azelf.core.Application;

/**
 * Module that registers the doclib event handler.
 * 
 */
public class DocLibModule implements Task {

    @Override
    public void execute() {
        Application.registerHandler(OpenDocLibEvent.OPEN_DOCUMENT_LIBRARY_MODULE, DocumentEventHandler.class);
    }

}
