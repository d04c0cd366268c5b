package com.tortaro.anywherepad.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Reopening a meeting whose copy on the server changed lists what changed for the prompt:
 * a new title, and the agenda items whose files were added or removed.
 */
public class MeetingDifferTest {

    private static MeetingFile file(String docId, String modified) {
        MeetingFile file = new MeetingFile();
        file.setDocId(docId);
        file.setName(docId + ".pdf");
        file.setLastModDt(modified);
        return file;
    }

    private static RemoteMeetingDetails meeting(String title, MeetingFile... files) {
        AgendaItem2 agenda = new AgendaItem2();
        agenda.setMtgAgendaId("A1");
        agenda.setTitle("Budget");
        agenda.setFiles(new ArrayList<>(Arrays.asList(files)));
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId("M1");
        meeting.setTitle(title);
        meeting.setAgendas(new ArrayList<>(Arrays.asList(agenda)));
        return meeting;
    }

    @Test
    public void unchangedMeetingHasNoDetails() {
        MeetingDetails changes = new MeetingDiffer().diff(meeting("Board", file("D1", "1")), meeting("Board", file("D1", "1")));
        assertFalse(changes.hasDetailsOrExtras(true));
    }

    @Test
    public void addedAndRemovedFilesAreListedUnderTheirAgendaItem() {
        RemoteMeetingDetails before = meeting("Board", file("D1", "1"));
        RemoteMeetingDetails after = meeting("Board 2", file("D2", "1"));

        MeetingDetails changes = new MeetingDiffer().diff(before, after);

        assertEquals("Board 2", changes.getTitle());
        assertNull(changes.getVenue());
        List<AgendaItem> agenda = changes.getAgenda();
        assertEquals(1, agenda.size());
        assertEquals(FileChangeType.UPDATED, agenda.get(0).getStatus());
        List<FileChange> files = agenda.get(0).getSubItems();
        assertEquals(2, files.size());
        assertEquals("D2", files.get(0).getDocId());
        assertEquals(FileChangeType.NEW, files.get(0).getChangeType());
        assertEquals(FileChangeType.REMOVED, files.get(1).getChangeType());
    }

    @Test
    public void mergingTwiceListsEachExtraFileOnceAndLeavesTheAgendaAsItWas() {
        AgendaItem item = new AgendaItem("A1", "1", "Budget", null, FileChangeType.UPDATED);
        item.getSubItems().add(new FileChange("D1", "1", FileChangeType.NEW));
        AgendaItem extra = new AgendaItem("A1", "1", "Budget", null, FileChangeType.UPDATED);
        extra.getSubItems().add(new FileChange("D2", "2", FileChangeType.NEW));
        MeetingDetails changes = new MeetingDetails();
        changes.setAgenda(new ArrayList<>(Arrays.asList(item)));
        changes.setExtraAgenda(new ArrayList<>(Arrays.asList(extra)));

        changes.getMergedAgenda();
        List<AgendaItem> merged = changes.getMergedAgenda();

        assertEquals(2, merged.get(0).getSubItems().size());
        assertEquals(1, item.getSubItems().size());
    }
}
