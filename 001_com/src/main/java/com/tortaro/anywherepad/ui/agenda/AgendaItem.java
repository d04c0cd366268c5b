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

    /** The document id (kind). */
    public String getDocId() {
        return kind;
    }

    /** The number of pages the document takes (position). */
    public int getPageCount() {
        return position;
    }

    /** The document id, which the viewer's page lookup (findPageInfo) takes. */
    public String getPageIndex() {
        return kind;
    }

    /** The unread flag ("Y"/"N"), as the cover page reads it. */
    public String getLink() {
        return unread;
    }

    /** The unread flag ("Y"/"N"), with which the agenda list highlights the entry. */
    public String getHighlightFlag() {
        return unread;
    }

    /** The unread flag ("Y"/"N"). */
    public String getUnreadFlag() {
        return unread;
    }

    /** Sets the unread flag ("Y"/"N"). */
    public void setUnreadFlag(String unreadFlag) {
        this.unread = unreadFlag;
    }

    /** The file history of the item's meeting file (its revisions), as getHistory. */
    public FileHistory getMeeting() {
        return history;
    }

    /** The signers listed under the document on the cover page. */
    @SuppressWarnings("unchecked")
    public List<com.tortaro.anywherepad.sync.SyncEntry> getAttachments() {
        return (List<com.tortaro.anywherepad.sync.SyncEntry>) signatures;
    }

    public void setTags(List<?> tags) {
        setSignatures(tags);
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

    /** A resolution entry: it carries a resolution id, and is matched by it instead of the document id. */
    public boolean isResolution() {
        return StringUtils.isNotEmpty(resolutionId);
    }

    /** The entry's title: its label. */
    public String getTitle() {
        return label;
    }
}
