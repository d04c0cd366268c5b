package com.tortaro.actionitem.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitems.refresh.RefreshActionItemsHandler;
import com.tortaro.anywherepad.actionitem.ActionItemKeys;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.ResolutionState;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.refresh.RefreshEvent;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.sync.SyncInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.meeting.actionitem.upload.AgendaItemSyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: an action item added in an open viewer (AddActionItemDialog.save) is uploaded by
 * the upload it asks for (AgendaItemSyncTask, uploadDelta) and comes back in the action item list that a refresh
 * fetches (RefreshActionItemsHandler, actionItemTracker).
 */
public class ActionItemRoundTripTest {

    static final BlockingQueue<SyncInfo> SAVED = new LinkedBlockingQueue<>();
    private String actionId;

    public static class SaveCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            SAVED.add((SyncInfo) event.getEventData().get(ActionItemKeys.tableName));
        }
    }

    @After
    public void cleanUp() throws Exception {
        StandInDms.stop();
        if (actionId != null) {
            TestDevice.deleteRows("ACTION_ITEM_ID = ?", actionId, "ACTION_ITEM", "UPLOAD_ACTION_ITEM_QUEUE");
        }
    }

    @Test
    public void anAddedItemComesBackInTheActionItemList() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        Application.registerHandler(ActionItemEvent.SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB, SaveCapture.class);
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Minutes");
        agenda.setIndentLevel("0");
        Meeting meeting = new Meeting();
        meeting.setId("00000000-0000-0000-0000-000000003001");
        meeting.addAgenda(agenda);
        ServerConnection connection = new ServerConnection();
        MeetingDetails details = new MeetingDetails();
        details.setMeetingId(meeting.getId());
        connection.setUser(details);
        DocumentViewerData viewer = new DocumentViewerData(new ResolutionState(meeting,
                new AgendaRenderer().renderDocumentAgenda(meeting)), new EventDispatcher(), FileSource.RESOLUTION, connection);
        AgendaItem input = new AgendaItem();
        input.setMessage("Send the round trip minutes");

        new AddActionItemDialog(viewer).save(input);
        actionId = input.getActionId();
        // the upload the dialog asks for, as the upload thread runs it (its pass at the request may come before the
        // item is queued; the next one, after the sync interval, sends it)
        assertTrue(new AgendaItemSyncTask().isReady());
        new RefreshActionItemsHandler().handleEvent(Events.newNetworkEvent(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL,
                new RefreshEvent(new AtomicBoolean())).build());

        SyncInfo list = SAVED.poll(10, TimeUnit.SECONDS);
        assertNotNull("the list was saved", list);
        AgendaItem back = list.getEntries().stream().filter(ai -> actionId.equals(ai.getActionItemId())).findFirst().get();
        assertEquals("Send the round trip minutes", back.getMessage());
    }
}
