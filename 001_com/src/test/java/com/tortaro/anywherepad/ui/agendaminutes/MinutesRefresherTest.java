package com.tortaro.anywherepad.ui.agendaminutes;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionState;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.layout.pages.ItemView;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.viewer.event.CodedEvent;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Minutes: a post-it change that names no note (event 2000 without a note) leaves the agenda item's relayout to the
 * refresher's poller thread, which lays the item out again.
 */
public class MinutesRefresherTest {

    @Test
    public void aChangeWithoutANoteIsLaidOutByThePoller() {
        TestDevice.openDatabaseAndQueries();
        // the locale, applied at start as AnywherePadMain.start does (the viewer's watermark formats its time with it)
        AppContext.applyLocale(LocaleManager.getCurrent());
        TestDevice.signIn("7", "S-MRP");
        Meeting meeting = new Meeting();
        meeting.setId("M-MRP");
        DocumentViewerData viewer = new DocumentViewerData(
                new ResolutionState(meeting, new AgendaRenderer().renderDocumentAgenda(meeting)),
                new EventDispatcher(), FileSource.RESOLUTION, new ServerConnection());
        AtomicInteger relayouts = new AtomicInteger();
        ItemView<?> item = (ItemView<?>) Proxy.newProxyInstance(ItemView.class.getClassLoader(),
                new Class<?>[] { ItemView.class }, (proxy, method, args) -> {
                    if (method.getName().equals("relayout")) {
                        relayouts.incrementAndGet();
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        MinutesRefresher refresher = new MinutesRefresher(viewer, item);
        try {
            viewer.getEventBus().dispatchDataChange(new CodedEvent(this, 2000, null, null));
            TestDevice.runQueued();

            assertEquals(1, relayouts.get());
        } finally {
            refresher.stop();
            TestDevice.signOut();
        }
    }

}
