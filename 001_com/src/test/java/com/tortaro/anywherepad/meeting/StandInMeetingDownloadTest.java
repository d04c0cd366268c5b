package com.tortaro.anywherepad.meeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.download.DataBatch;
import com.tortaro.anywherepad.download.FileDownloader;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.meetings.fetch.MeetingFetcherFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Round trip: Alice signed in at the DMS stand-in. The meeting list download (the fetcher that
 * MeetingListDownloader.fetchList takes from MeetingFetcherFactory) reads the stand-in's meetings with their agendas
 * and files, and a file of the fetched meeting, downloaded as DownloadScheduler runs FileDownloader for it (its file
 * info, then /download.dms), is the PDF that the stand-in serves.
 */
public class StandInMeetingDownloadTest {

    private static final String BOARD_MEETING = "00000000-0000-0000-0000-000000003001";

    @Before
    public void signIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
    }

    @After
    public void signOut() {
        StandInDms.stop();
    }

    private static RemoteMeetingDetails fetchBoardMeeting() {
        MeetingList list = new MeetingFetcherFactory().createFetcher(AppContext.getLoginUser()).fetchMeetings();
        return list.getMeetings().stream().filter(m -> BOARD_MEETING.equals(m.getId())).findFirst().orElse(null);
    }

    private static MeetingFile fileOf(RemoteMeetingDetails meeting, String docId) {
        return meeting.getAgendas().stream().flatMap(a -> a.getFiles().stream()).filter(f -> docId.equals(f.getDocId()))
                .findFirst().orElse(null);
    }

    @Test
    public void theMeetingListHoldsTheStandInsMeetingWithItsAgendaFiles() {
        RemoteMeetingDetails meeting = fetchBoardMeeting();

        assertNotNull(meeting);
        assertEquals("Quarterly Board Meeting", meeting.getTitle());
        assertEquals("Board Pack.pdf", fileOf(meeting, "D-2001").getName());
    }

    @Test
    public void aRestrictedAgendaIsOpenToTheUserItListsAfterItsResolution() throws Exception {
        // the meeting list's form (MeetingSchedDigester): the agenda's files end with a resolution, then its user
        String xml = "<meetings><meeting id=\"M-R1\"><organisers/><agendas>"
                + "<agenda itemNo=\"1\" title=\"Salaries\" restricted=\"Y\"><files>"
                + "<file itemNo=\"1\" docId=\"D-R1\" name=\"Salaries.pdf\"/><resolution itemNo=\"2\" resId=\"R-1\"/>"
                + "</files><user id=\"" + AppContext.getLoginUser().getUserId() + "\"/></agenda></agendas>"
                + "</meeting></meetings>";
        MeetingList list = new MeetingSchedDigester(AppContext.getLoginUser())
                .parse(new InputSource(new StringReader(xml)));

        RemoteMeetingDetails meeting = list.getMeetings().get(0);
        assertTrue(meeting.getAgendas().get(0).isVisibleTo(meeting, meeting.getOrganisers()));
    }

    @Test
    public void aFileOfTheFetchedMeetingDownloadsAsTheStandInsPdf() throws Exception {
        RemoteMeetingDetails meeting = fetchBoardMeeting();
        DataBatch batch = new DataBatch();
        File saved = AppFiles.getDocFile("D-2001", "D-2001");
        Files.deleteIfExists(saved.toPath());
        try {
            FileDownloader downloader = new FileDownloader(batch, meeting, fileOf(meeting, "D-2001"));
            downloader.run();

            assertFalse(String.valueOf(downloader.getError()), downloader.isFailed());
            byte[] bytes = Files.readAllBytes(saved.toPath());
            assertArrayEquals("%PDF".getBytes(), Arrays.copyOf(bytes, 4));
            assertEquals(1, batch.getEntries().size());
        } finally {
            Files.deleteIfExists(saved.toPath());
        }
    }
}
