package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.meeting.actionitem.upload.AgendaItemSyncTask;
import com.tortaro.sync.fetch.MeetingDataFetcher;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: the assignees End meeting's prompt has put to the user (AssigneeService
 * .updateUnnotifiedAssignees) are uploaded as prompted, so a device that downloads the meeting's action items afresh
 * (MeetingDataFetcher.fetchActionItems, ActionItemTable.saveAll) does not put them again.
 */
public class PromptedAssigneesRoundTripTest {

    private static final String MEETING_ID = "00000000-0000-0000-0000-000000003001";
    private final String actionId = "AIP-" + System.currentTimeMillis();

    @After
    public void cleanUp() throws Exception {
        StandInDms.stop();
        TestDevice.deleteRows("ACTION_ITEM_ID = ?", actionId, "ACTION_ITEM", "ACTION_ITEM_ASSIGNEE", "UPLOAD_ACTION_ITEM_QUEUE");
    }

    private boolean promptedFor() {
        return AssigneeService.getAssigneeAnnotations(MEETING_ID).stream().anyMatch(a -> a.getActionItemIds().contains(actionId));
    }

    @Test
    public void promptedAssigneesAreNotPromptedAgainAfterAFreshDownload() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        TestDevice.openDatabaseAndQueries();
        AgendaItem item = new AgendaItem("Circulate the minutes");
        item.setActionItemId(actionId);
        item.setMeetingId(MEETING_ID);
        item.setAuthorId("1001");
        item.setAssignees(Arrays.asList(new Attendee("1002", "Bob Lim")));
        new AgendaActionItem(item).saveItem(item, "I");
        ActionItemUpload.queueActionItem("I", item);
        assertTrue(new AgendaItemSyncTask().isReady());

        AssigneeService.updateUnnotifiedAssignees(AssigneeService.getAssigneeAnnotations(MEETING_ID), MEETING_ID, true, true);
        assertTrue(new AgendaItemSyncTask().isReady());
        List<AgendaItem> downloaded = MeetingDataFetcher.fetchActionItems(MEETING_ID, "");
        TestDevice.deleteRows("ACTION_ITEM_ID = ?", actionId, "ACTION_ITEM", "ACTION_ITEM_ASSIGNEE");
        ActionItemTable.saveAll(downloaded);

        assertTrue("the item was downloaded", downloaded.stream().anyMatch(ai -> actionId.equals(ai.getActionItemId())));
        assertFalse("its assignees are not prompted again", promptedFor());
    }
}
