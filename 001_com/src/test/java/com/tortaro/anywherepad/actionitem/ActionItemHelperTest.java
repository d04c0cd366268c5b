package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * A received action-item note (populateActionItem) built back into its action item (buildActionItem) keeps the
 * reminder days it came with.
 */
public class ActionItemHelperTest {

    @After
    public void cleanUp() {
        TestDevice.signOut();
    }

    @Test
    public void aReceivedNoteKeepsItsReminderDays() {
        TestDevice.signIn("7", "S-AIH");
        Map<String, Object> entry = new HashMap<>();
        entry.put("reminderDays", 3);
        PostItData note = new PostItData("Circulate the minutes", LocalDateTime.now(), true);
        ActionItemHelper.populateActionItem(entry, note);

        assertEquals("3", ActionItemHelper.buildActionItem(note, "AI-1").getReminderDays());
    }
}
