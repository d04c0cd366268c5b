package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.sharing.Annotation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * One agenda item of a meeting's document set, as the viewer, the agenda cover and the side panel
 * show it: its number (index), agenda id (heading), title, displayed item number (group), indent
 * level (sequence), its documents and its action items.
 */
@Getter
@Setter
public class AgendaSection {

    private int index;
    /** The section's own document (its resolution document), if any. */
    private String docId;
    private String heading;
    private String title;
    private String group;
    private int sequence;
    private boolean restricted;
    /** Timer elapsed time. */
    private String remark;
    /** Timer duration. */
    private String footer;
    /** Separator flag. */
    private String ownerName;
    /** Minutes. */
    private String sortKey;
    private String url;
    /** The section's information classification; unclassified (Annotation.of of no value) until a caller sets one. */
    private Annotation style = Annotation.of(null);
    private String extraNotes;
    private String description;
    /** Duration. */
    private String qualifiedName;
    /** Presenters. */
    private String venue;
    /** Purpose. */
    private String ref;
    /** -1 for a section that is not a reference to pages. */
    private int pages;
    private boolean expanded = true;
    /** A section taken off the agenda; the action-item dialog does not offer it. */
    private boolean deleted;
    /** The text of the last invite notice for this section (AnnotationSyncListener.notifyInvite). */
    private String message;
    private final List<AgendaItem> items = new ArrayList<>();
    private final List<com.tortaro.anywherepad.actionitem.AgendaItem> actions = new ArrayList<>();

    /** The section is taken off the agenda (deleted). */
    public boolean isHidden() {
        return deleted;
    }

    /** The section's first page index: its pages as DocumentSet.getPageCount sets them (negative: no pages of its own). */
    public int getStartPage() {
        return pages;
    }

    public void addItem(String docId, String title, String itemNo, String resolutionId) {
        addItem(docId, title, itemNo, false, null, resolutionId);
    }

    public void addItem(String docId, String title, String itemNo, boolean restricted, FileHistory history,
            String resolutionId) {
        addItem(docId, title, itemNo, restricted, history, resolutionId, "N", null);
    }

    public void addItem(String docId, String title, String itemNo, boolean restricted, FileHistory history,
            String resolutionId, String unread, List<?> signatures) {
        items.add(new AgendaItem(docId, title, itemNo, restricted, history, resolutionId, unread, signatures));
    }

    /** Adds a document that has no restriction, previous versions or signers (e.g. a file added during a meeting). */
    public void addDocumentItem(String docId, String title, String itemNo, String resolutionId, String unread) {
        addItem(docId, title, itemNo, false, null, resolutionId, unread, null);
    }

    /** Adds an action item to this section and returns it as the section lists it. */
    public AgendaActionItem addAction(com.tortaro.anywherepad.actionitem.AgendaItem action) {
        actions.add(action);
        return new AgendaActionItem(action);
    }

    /**
     * Takes the action items with this action id out of the section. The callers re-add the item
     * themselves, so with refresh false nothing else follows; no caller passes true.
     */
    public void removeAction(String actionId, boolean refresh) {
        actions.removeIf(action -> StringUtils.equals(actionId, action.getActionId()));
    }

    /** The section's action item with this action id, or null when it has none. */
    public com.tortaro.anywherepad.actionitem.AgendaItem findActionItem(String actionId) {
        return actions.stream().filter(action -> StringUtils.equals(actionId, action.getActionId())).findFirst().orElse(null);
    }

    /** The item number as the agenda shows it, e.g. "3." ("" without a number). */
    public String getFormattedGroup() {
        return StringUtils.isBlank(group) ? "" : group + UiText.PERIOD.getText();
    }

    /** Item number and title as the agenda shows them, e.g. "3. Budget"; the title alone without a number. */
    public String getFullDisplayTitle() {
        return StringUtils.isBlank(group) ? title : getFormattedGroup() + UiText.WHITESPACE.getText() + title;
    }

    /** The item's duration as the agenda cover shows it (the qualifiedName field). */
    public String getShortName() {
        return getQualifiedName();
    }

    /** The item's link on the agenda cover (its url). */
    public String getCategory() {
        return getUrl();
    }

    /** The title a comment page shows for the item (its title). */
    public String getDisplayTitle() {
        return getTitle();
    }

    /** The heading layout of the agenda page: the full title, underlined as a link when asLink. */
    public com.tortaro.anywherepad.utils.TextFitter render(java.awt.Rectangle bounds, boolean asLink) {
        return AgendaRenderer.createTextLayout(getFullDisplayTitle(), bounds, asLink);
    }

    /** The agenda item's number (index). */
    public void setItemNo(int itemNo) {
        this.index = itemNo;
    }

    /** The section's own (resolution) document. */
    public void setResolnDocId(String resolnDocId) {
        this.docId = resolnDocId;
    }

    /** The item number as displayed (group). */
    public void setDisplayedItemNo(String displayedItemNo) {
        this.group = displayedItemNo;
    }

    /** The item's indent level (sequence). */
    public void setIndentLevel(int indentLevel) {
        this.sequence = indentLevel;
    }

    /** The section's documents (its items). */
    public List<AgendaItem> getDocuments() {
        return getItems();
    }

    /** The section's name: its title. */
    public String getName() {
        return getTitle();
    }

    /** The name of the section's parent: its item number as displayed (group). */
    public String getParentName() {
        return getGroup();
    }

    public String getSortKeyOrEmpty() {
        return StringUtils.defaultString(sortKey);
    }
}
