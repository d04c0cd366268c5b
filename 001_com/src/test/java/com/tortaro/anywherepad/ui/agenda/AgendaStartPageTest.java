package com.tortaro.anywherepad.ui.agenda;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingFileEntry;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.i18n.LocaleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * In a meeting pack (AgendaRenderer.renderMeetingAgenda, counted by DocumentSet.getPageCount) each agenda
 * section starts at its own first page, the page MeetingManager and the side panel's agenda open an item at.
 */
public class AgendaStartPageTest {

    private String home;

    /** A signed-in device with its own home folder, as the meeting pack is built for. */
    @Before
    public void signIn() throws Exception {
        home = System.getProperty("user.home");
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        AppContext.setUserPrefs(new LicenseSettings());
        TestDevice.signIn("7", "S-SP");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
    }

    @After
    public void signOut() {
        System.setProperty("user.home", home);
        TestDevice.signOut();
        AppContext.setUserPrefs(null);
    }

    @Test
    public void eachSectionStartsAtItsFirstPageAfterTheCover() throws Exception {
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId("M-SP");
        meeting.setTitle("Board");
        meeting.setAgendas(new ArrayList<>(Arrays.asList(agenda("1", "D-SP1"), agenda("2", "D-SP2"))));

        DocumentSet<Document2> pack = new AgendaRenderer().renderMeetingAgenda(meeting, FileSource.LOCAL);

        assertEquals("a cover page and two one-page files", 3, pack.getPageCount());
        List<Integer> starts = new ArrayList<>();
        for (AgendaSection section : pack.getMetadata().getItems().values()) {
            starts.add(section.getStartPage());
        }
        assertEquals(Arrays.asList(1, 2), starts);
    }

    /**
     * A cover link takes the first page of its section, whether the pack is built or reopened (as the viewer
     * reloads it): an ad hoc file, which has no document of its own (so no pages, -1), before an agenda item without
     * files (pages 0).
     */
    @Test
    public void coverLinksKeepTheirSectionsPagesWhenThePackIsReopened() throws Exception {
        MeetingFileEntry adhoc = new MeetingFileEntry();
        adhoc.setSeq("1");
        adhoc.setFilename("Notes.pdf");
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId("M-SP2");
        meeting.setTitle("Board");
        meeting.setAdhocFiles(new ArrayList<>(Arrays.asList(adhoc)));
        AgendaItem2 heading = new AgendaItem2();
        heading.setMtgAgendaId("A2");
        heading.setTitle("Item 2");
        heading.setItemNo("2");
        heading.setIndentLevel("0");
        meeting.setAgendas(new ArrayList<>(Arrays.asList(heading)));

        DocumentSet<Document2> pack = new AgendaRenderer().renderMeetingAgenda(meeting, FileSource.LOCAL);
        // built before the pages are counted, the cover draws the ad hoc file as a link (its title, its file)
        assertEquals(Arrays.asList(-1, -1, 0), linkPages(pack));

        pack.clearCache();
        pack.reopen();
        // drawn again with the pages counted, the ad hoc file is no link
        assertEquals(Arrays.asList(0), linkPages(pack));
    }

    private static List<Integer> linkPages(DocumentSet<Document2> pack) {
        List<Integer> pages = new ArrayList<>();
        for (SearchHit hit : pack.getElement(0).getRows()) {
            pages.add(hit.getPage());
        }
        return pages;
    }

    private static AgendaItem2 agenda(String itemNo, String docId) throws Exception {
        AgendaItem2 agenda = new AgendaItem2();
        agenda.setMtgAgendaId("A" + itemNo);
        agenda.setTitle("Item " + itemNo);
        agenda.setItemNo(itemNo);
        agenda.setIndentLevel("0");
        agenda.setFiles(new ArrayList<>(Arrays.asList(TestDevice.file(docId, 1))));
        return agenda;
    }
}
