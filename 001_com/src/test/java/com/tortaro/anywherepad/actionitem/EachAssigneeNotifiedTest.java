package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;

import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

/**
 * The assignees to notify (End meeting's prompt, the viewer's Notify assignees) are each assignee of each item
 * the user wrote, as the item keeps them (ACTION_ITEM_ASSIGNEE), not only each item's first assignee.
 */
public class EachAssigneeNotifiedTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-AIN", "ACTION_ITEM", "ACTION_ITEM_ASSIGNEE");
        TestDevice.signOut();
    }

    private static void saveItem(String id, Attendee... assignees) {
        AgendaItem item = new AgendaItem("Item " + id);
        item.setActionItemId(id);
        item.setMeetingId("M-AIN");
        item.setAuthorId("7");
        item.setAssignees(Arrays.asList(assignees));
        new AgendaActionItem(item).saveItem(item, "I");
    }

    /** Each assignee's name with the items he is told of. */
    private static Map<String, List<String>> itemsOf(List<Assignee> assignees) {
        Map<String, List<String>> items = new TreeMap<>();
        assignees.forEach(a -> items.put(a.getName(), a.getActionItemIds()));
        return items;
    }

    @Test
    public void theSecondAssigneeOfAnItemIsNotifiedOfIt() throws Exception {
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("7", "S-AIN");
        saveItem("AIN-1", new Attendee("8", "Bob Lee"));
        saveItem("AIN-2", new Attendee("9", "Carol Ng"), new Attendee("8", "Bob Lee"));

        Map<String, List<String>> expected = new TreeMap<>(Map.of("Bob Lee", Arrays.asList("AIN-1", "AIN-2"),
                "Carol Ng", Arrays.asList("AIN-2")));
        Map<String, List<String>> prompted = itemsOf(AssigneeService.getAssigneeAnnotations("M-AIN"));
        prompted.values().forEach(ids -> ids.sort(null));
        assertEquals(expected, prompted);
        Map<String, List<String>> unnotified = itemsOf(AssigneeService.getAssigneeHighlights("M-AIN"));
        unnotified.values().forEach(ids -> ids.sort(null));
        assertEquals(expected, unnotified);
    }
}
