package com.tortaro.anywherepad.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening a resolution builds its agenda (AgendaRenderer.renderDocumentAgenda -> Meeting.buildAgendaDetails);
 * the agenda item's document gets the export options of its section, whose classification (colour scheme) is
 * unclassified when the resolution names none, so the document is listed instead of the open stopping.
 */
public class ResolutionAgendaTest {

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() {
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void aResolutionsDocumentIsListedUnderItsAgendaItem() {
        User user = new User();
        user.setUserId("7");
        AppContext.setLoginUser(user);
        MeetingFile file = new MeetingFile();
        file.setDocId("D-R1");
        file.setName("Financial Report.pdf");
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Approve the budget");
        agenda.setIndentLevel("0");
        agenda.addFile(file);
        Meeting resolution = new Meeting();
        resolution.setId("R-1");
        resolution.addAgenda(agenda);

        List<String> docIds = new ArrayList<>();
        List<ExportOptions> options = new ArrayList<>();
        assertNotNull(resolution.buildAgendaDetails(docIds, options));

        assertEquals(List.of("D-R1"), docIds);
        assertEquals(1, options.size());
        assertNotNull(options.get(0).getColorScheme());
    }
}
