package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists what changed from one copy of a meeting to the next, for the change prompt: the new title,
 * venue and schedule when they differ, and each agenda item that was added, removed or changed,
 * with its added, removed and modified files.
 */
class MeetingChangeDetector {

    private final RemoteMeetingDetails before;
    private final RemoteMeetingDetails after;

    MeetingChangeDetector(RemoteMeetingDetails before, RemoteMeetingDetails after) {
        this.before = before;
        this.after = after;
    }

    MeetingDetails detectChanges() {
        MeetingDetails changes = new MeetingDetails();
        if (!StringUtils.equals(before.getDisplayedTitle(), after.getDisplayedTitle())) {
            changes.setTitle(after.getDisplayedTitle());
        }
        if (!StringUtils.equals(before.getVenue(), after.getVenue())) {
            changes.setVenue(after.getVenue());
        }
        if (!StringUtils.equals(before.getSchedule(), after.getSchedule())
                || !StringUtils.equals(before.getDuration(), after.getDuration())) {
            changes.setSchedule(ScheduleFormatterType.PREMEETING_FORMATTER.formatAsBlock(after.getMeetingSchedule()));
            changes.setDuration(after.getDuration());
        }
        changes.setAgenda(compareAgendas(before.getAgendas(), after.getAgendas()));
        return changes;
    }

    private static List<AgendaItem> compareAgendas(List<AgendaItem2> oldAgendas, List<AgendaItem2> newAgendas) {
        List<AgendaItem> result = new ArrayList<>();
        for (AgendaItem2 agenda : newAgendas) {
            AgendaItem2 old = find(oldAgendas, agenda.getMtgAgendaId());
            if (old == null) {
                result.add(toChange(agenda, FileChangeType.NEW, compareFiles(new ArrayList<>(), agenda.getFiles())));
            } else {
                List<FileChange> files = compareFiles(old.getFiles(), agenda.getFiles());
                if (!files.isEmpty() || !StringUtils.equals(old.getTitle(), agenda.getTitle())) {
                    result.add(toChange(agenda, FileChangeType.UPDATED, files));
                }
            }
        }
        for (AgendaItem2 old : oldAgendas) {
            if (find(newAgendas, old.getMtgAgendaId()) == null) {
                result.add(toChange(old, FileChangeType.REMOVED, new ArrayList<>()));
            }
        }
        return result;
    }

    private static AgendaItem toChange(AgendaItem2 agenda, FileChangeType type, List<FileChange> files) {
        AgendaItem item = new AgendaItem(agenda.getMtgAgendaId(), agenda.getItemNo(), agenda.getTitle(),
                agenda.getDisplayedItemNo(), type);
        item.addSubItems(files);
        return item;
    }

    private static List<FileChange> compareFiles(List<MeetingFile> oldFiles, List<MeetingFile> newFiles) {
        List<FileChange> result = new ArrayList<>();
        for (MeetingFile file : newFiles) {
            MeetingFile old = findFile(oldFiles, file.getDocId());
            if (old == null) {
                result.add(toChange(file, FileChangeType.NEW));
            } else if (!StringUtils.equals(old.getLastModDt(), file.getLastModDt())) {
                result.add(toChange(file, FileChangeType.UPDATED));
            }
        }
        for (MeetingFile old : oldFiles) {
            if (findFile(newFiles, old.getDocId()) == null) {
                result.add(toChange(old, FileChangeType.REMOVED));
            }
        }
        return result;
    }

    private static FileChange toChange(MeetingFile file, FileChangeType type) {
        FileChange change = new FileChange(file.getDocId(), file.getItemNo(), type);
        change.setNotes(file.getName());
        return change;
    }

    private static AgendaItem2 find(List<AgendaItem2> agendas, String id) {
        for (AgendaItem2 agenda : agendas) {
            if (StringUtils.equals(agenda.getMtgAgendaId(), id)) {
                return agenda;
            }
        }
        return null;
    }

    private static MeetingFile findFile(List<MeetingFile> files, String docId) {
        for (MeetingFile file : files) {
            if (StringUtils.equals(file.getDocId(), docId)) {
                return file;
            }
        }
        return null;
    }
}
