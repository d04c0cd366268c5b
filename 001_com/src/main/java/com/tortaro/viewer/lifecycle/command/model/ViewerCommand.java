package com.tortaro.viewer.lifecycle.command.model;

import com.tortaro.pad.page.index.Page;

import java.util.EventObject;

/**
 * A command a page's mouse handling commits on the viewer's dispatcher (PrivacyMouseHandler, at each drag move and
 * drag end): its code and the page it was made on. It is not a CodedEvent: the viewer's CodedListeners read code 1
 * as a FileSource change and cast its extra to FileSource.
 */
public class ViewerCommand extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final Page page;

    public ViewerCommand(Object source, int code, Page page) {
        super(source);
        this.code = code;
        this.page = page;
    }
}
