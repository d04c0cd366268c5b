package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting3.MeetingType2;

/**
 * Lists what changed in a downloaded resolution since the user last viewed it, for the change
 * prompt: the subject and due date when they were modified after the last view, and each agenda
 * item with the files modified after it (NEW when the item was created after the last view).
 */
public class MeetingDetailsBuilder {

    private final Meeting meeting;

    public MeetingDetailsBuilder(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Returns null when the resolution was never viewed or nothing changed since.
     */
    public MeetingDetails build() {
        long lastView = meeting.getLastViewDtAsLong();
        if (lastView <= 0) {
            return null;
        }
        MeetingDetails changes = new MeetingDetails();
        changes.setMeetingType(MeetingType2.RESOLUTION);
        if (meeting.getSubjectLastModDtAsLong() > lastView) {
            changes.setTitle(meeting.getSubject());
        }
        if (meeting.getDueDateLastModDtAsLong() > lastView) {
            changes.setSchedule(meeting.getDueDate());
        }
        if (meeting.getAgendas() != null) {
            for (MeetingItem agenda : meeting.getAgendas()) {
                FileChangeType type = agenda.getCreateDtAsLong() > lastView ? FileChangeType.NEW : FileChangeType.UPDATED;
                AgendaItem item = new AgendaItem(String.valueOf(agenda.getItemNo()), String.valueOf(agenda.getItemNo()),
                        agenda.getTitle(), agenda.getDisplayedItemNo(), type);
                for (MeetingFile file : agenda.getFiles()) {
                    if (file.getLastModDtAsLong() > lastView) {
                        FileChange change = new FileChange(file.getDocId(), String.valueOf(file.getItemNo()), type);
                        change.setNotes(file.getName());
                        item.getSubItems().add(change);
                    }
                }
                if (!item.getSubItems().isEmpty() || agenda.getLastModDtAsLong() > lastView) {
                    changes.getAgenda().add(item);
                }
            }
        }
        return changes.hasDetails() ? changes : null;
    }
}
