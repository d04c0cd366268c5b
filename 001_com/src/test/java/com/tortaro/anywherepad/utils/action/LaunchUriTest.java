package com.tortaro.anywherepad.utils.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.utils.g.actions.MeetingOpenAction;
import com.tortaro.anywherepad.utils.g.actions.UnsupportedVersionAction;
import com.tortaro.app.RunCheckMessageHandler;

import org.junit.Test;

/**
 * A second instance asks the running one whether it runs and passes its launch URI on; the URI
 * is read into the action of its ACTION name, and a name this version does not know gets the
 * unsupported-version action.
 */
public class LaunchUriTest {

    private static UriAction actionFor(String uri) throws Exception {
        UriDetails details = new UriDetails();
        details.fromMap(new UriHandler().parseQuery(uri));
        return UriAction.create(details);
    }

    @Test
    public void secondInstanceIsToldTheFirstRunsAndAnEmptyMessageStartsNothing() {
        RunCheckMessageHandler handler = new RunCheckMessageHandler();

        assertEquals(RunCheckMessageHandler.RUNNING_RESPONSE, handler.handle(RunCheckMessageHandler.RUNCHECK_REQUEST));
        assertNull(handler.handle("DUMMY"));
        assertFalse(UriHandler.hasPendingAction());
    }

    @Test
    public void linkBecomesTheActionOfItsNameWithItsDecodedValues() throws Exception {
        UriAction action = actionFor("anywherepad://open?ACTION=OPEN_MEETING&MEETING_ID=M%2F7"
                + "&USERNAME=ann%40example.org&SERVER_URL=https%3A%2F%2Fdms.example%2F&PASSWORD=");

        assertTrue(action instanceof MeetingOpenAction);
        assertEquals("M/7", action.getDetails().getMeetingId());
        assertEquals("ann@example.org", action.getDetails().getUsername());
        assertEquals("https://dms.example/", action.getDetails().getServerUrl());
        assertEquals("", action.getDetails().getPassword());
    }

    @Test
    public void unknownActionGetsTheUnsupportedVersionAction() throws Exception {
        assertTrue(actionFor("anywherepad://open?ACTION=OPEN_SOMETHING_NEWER&MEETING_ID=1") instanceof UnsupportedVersionAction);
    }
}
