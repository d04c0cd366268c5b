package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.meeting.FileHistory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * One document of an agenda section: its document id (kind; cover pages have ids starting with
 * "COVER"), its file name (label), item number, whether it is restricted, its previous versions,
 * its resolution id, its unread flag ("Y"/"N"), its signers, and the pages it takes.
 */
@Getter
@Setter
public class AgendaItem {

    private String kind;
    private String label;
    private String itemNo;
    private boolean restricted;
    private FileHistory history;
    private String resolutionId;
    private String unread;
    private List<?> signatures;
    /** Number of pages the document takes in the meeting's document set. */
    private int position;

    AgendaItem(String kind, String label, String itemNo, boolean restricted, FileHistory history, String resolutionId,
            String unread, List<?> signatures) {
        this.kind = kind;
        this.label = label;
        this.itemNo = itemNo;
        this.restricted = restricted;
        this.history = history;
        this.resolutionId = resolutionId;
        this.unread = unread;
        this.signatures = signatures;
    }

    /** Whether the document is a vote document, that is it has a resolution id. */
    public boolean hasNote() {
        return StringUtils.isNotEmpty(resolutionId);
    }

    /** Whether the document is the section's cover page. */
    public boolean isCover() {
        // Same test as MeetingManager.isCoverPage (a class outside this build): case-sensitive prefix.
        return kind != null && kind.startsWith("COVER");
    }

    // ---- meetings: for L/widgets/thread/ConversationThreadPanel3.java:1065 (a new conversation takes the version
    // of the page's document)

    /**
     * The document's current version: the highest revision of its file history (as the previous-file prompt reads
     * it, PreviousFilePrompt: getDescendingFileRevisions().get(0).getVersion()); null without a history.
     */
    public String getVersion() {
        if (history == null || history.getDescendingFileRevisions().isEmpty()) {
            return null;
        }
        return history.getDescendingFileRevisions().get(0).getVersion();
    }
}
