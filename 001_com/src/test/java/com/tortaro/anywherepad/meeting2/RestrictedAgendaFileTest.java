package com.tortaro.anywherepad.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A resolution's agenda (Meeting.buildAgendaDetails) keeps its agenda item's section open to every user, and a
 * file flagged restricted ("Y") is listed under a RESTRICTED id for a user who is not an organiser, under its own id
 * for an organiser. ResolutionAgendaTest covers the unflagged file.
 */
public class RestrictedAgendaFileTest {

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() {
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void aRestrictedFileIsHeldBackFromAllButTheOrganisers() {
        MeetingFile file = new MeetingFile();
        file.setDocId("D-R1X");
        file.setName("Salaries.pdf");
        file.setRestricted("Y");
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Approve the salaries");
        agenda.setIndentLevel("0");
        agenda.addFile(file);
        Meeting resolution = new Meeting();
        resolution.setId("R-1X");
        resolution.addAgenda(agenda);
        Organiser organiser = new Organiser();
        organiser.setUserId("9");
        resolution.addOrganiser(organiser);

        List<String> docIds = new ArrayList<>();
        AgendaSection section = build(resolution, "7", docIds);
        assertFalse("the agenda item's section is open to the user", section.isRestricted());
        assertEquals(List.of("RESTRICTED" + AppConstants.HYPHEN_TOKEN + "D-R1X"), docIds);
        assertTrue(section.getItems().get(0).isRestricted());

        docIds.clear();
        section = build(resolution, "9", docIds);
        assertEquals("an organiser gets the file itself", List.of("D-R1X"), docIds);
        assertFalse(section.getItems().get(0).isRestricted());
    }

    private static AgendaSection build(Meeting resolution, String userId, List<String> docIds) {
        User user = new User();
        user.setUserId(userId);
        AppContext.setLoginUser(user);
        MeetingSchedule schedule = resolution.buildAgendaDetails(docIds, new ArrayList<ExportOptions>());
        assertEquals(1, schedule.getItems().size());
        return schedule.getItems().values().iterator().next();
    }
}
