/*
 * Tells the participant's listeners to move to a new page index whenever process runs, whatever
 * the message code is.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

public class PageChangeHandler extends AnnotationHandler {

    public PageChangeHandler(int code, Object payload, ServerConnection connection) {
        super(code, payload, connection);
    }

    @Override
    protected void process(int code, Object payload) {
        // FHPageNum must be present and an Integer, and it is passed to setIndex with no offset.
        int page = (Integer) ((Map) payload).get("FHPageNum");
        getParticipant().getListeners().setIndex(getParticipant(), page);
    }

}
