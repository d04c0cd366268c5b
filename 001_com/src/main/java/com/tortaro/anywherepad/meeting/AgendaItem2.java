package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedDetailsAware;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.dialog.ReminderQueue;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ListUtils;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * One agenda entry, filled either field by field or from a MeetingAgendaItem row. Its natural
 * order follows the item number (see compareItemNo).
 */
public class AgendaItem2 implements NoteTarget, PermUserWriter, PresenterDetailsListener, FilesListSetter, Marker, LocalizedDetailsAware<LocalizedText>,
        Comparable {

    /**
     * Both the restricted and the separator flags treat "Y" as true, in any letter case. Every
     * other value counts as false.
     */
    private static final String YES_FLAG = "Y";

    private String itemNo = "";
    private String title = "";
    private String duration = "";
    private String type = "";

    private String displayedItemNo = "";
    private String indentLevel = "";

    private String mtgAgendaId = "";
    private String lastModDt = "";
    private String leadPresenterId = "";
    private String leadPresenterDisplay = "";
    private String purpose;
    private String separator;
    private String minutes;

    private String timerDuration;
    private String timerElapsedTime;
    private String url;

    private String infoClass = "";
    private String infoClassNote = "";

    private FileList filesList;
    private ArrayList<MeetingFile> files;

    private String restricted = "";
    private List<String> permUsers = new ArrayList<String>();

    private String createDt = "";

    private boolean parentRestricted = false;

    private ArrayList<AgendaItem> agendaActionItems = new ArrayList<AgendaItem>();

    // multiple presenters
    private List<PresenterDetails> presenterDetailsList = new ArrayList<PresenterDetails>();

    /**
     * This is the lead presenter entry. It is created once and shared, so setLeadPresenterId and
     * setLeadPresenterDisplay both update this one object.
     */
    private PresenterDetails presenterDetail = new PresenterDetails();

    private LocalizedDetails<LocalizedText> localizedDetails;

    public AgendaItem2() {
    }

    public AgendaItem2(MeetingAgendaItem mAgendaItem) {
        setItemNo(mAgendaItem.getStringValue("ITEM_NO"));
        setDisplayedItemNo(mAgendaItem.getStringValue("DISPLAY_NO"));
        setIndentLevel(mAgendaItem.getStringValue("INDENT_LEVEL"));
        setTitle(mAgendaItem.getStringValue("TITLE"));
        setDuration(mAgendaItem.getStringValue("DURATION"));
        // This must run before setLeadPresenterDisplay below. The display name only reaches the
        // lead entry once a non-blank lead id is set.
        setLeadPresenterId(mAgendaItem.getStringValue("LEAD_PRESENTER_ID"));
        setLeadPresenterDisplay(mAgendaItem.getStringValue("LEAD_PRESENTER_DISPLAY"));
        setRestricted(mAgendaItem.getStringValue("RESTRICTED_IND"));
        setLastModDt(mAgendaItem.getStringValue("LAST_UPD_DT"));
        setMtgAgendaId(mAgendaItem.getStringValue("MTG_AGENDA_ID"));
        setPurpose(mAgendaItem.getPurpose());
        // The separator flag is always stored as "Y" or "N" here, never left null.
        setSeparator(mAgendaItem.isSeparator() ? YES_FLAG : "N");
        setMinutes(mAgendaItem.getMinutes());
        setCreateDt(mAgendaItem.getStringValue("CREATE_DATE"));
        setTimerDuration(mAgendaItem.getStringValue("TIMER_DURATION"));
        setTimerElapsedTime(mAgendaItem.getStringValue("TIMER_ELAPSED_TIME"));
        
        setInfoClass(mAgendaItem.getInfoClass().getLabel());
        setInfoClassNote(mAgendaItem.getInfoClassHeaderNote());
        
        setUrl(mAgendaItem.getUrl());
    }

    /**
     * When no files are set, each call returns a new empty list, so anything added to it is not
     * kept.
     */
    public ArrayList<MeetingFile> getFiles() {
        if (files == null) {
                return new ArrayList<MeetingFile>();
        }
        return files;
    }

    public void setFiles(ArrayList<MeetingFile> files) {
        this.files = files;
    }

    public FileList getFilesList() {
        return filesList;
    }

    @Override
    public void setFilesList(FileList filesList) {
        // filesList must not be null. Its files are copied into the plain field before the list
        // itself is stored.
        setFiles(filesList.getFiles());
        this.filesList = filesList;
    }

    /**
     * This checks containsResolution on the file list, not whether any files exist.
     */
    public boolean hasFiles() {
        return getFilesList() != null && getFilesList().containsResolution();
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    /**
     * The title is the first localized entry for lang that has a non-empty title. Otherwise the
     * base title is used. Both paths unescape newlines.
     */
    public String getLocalizedTitle(String lang) {
        if (localizedDetails != null) {
            LocalizedText details = localizedDetails.findByLocaleFiltered(lt -> StringUtils.isNotEmpty(lt.getTitle()), new String[]{lang});
            if (details != null) {
                return SwtUiUtils.unescapeNewlines(details.getTitle());
            }
        }
        return getTitle();
    }

    public String getTitle() {
        return SwtUiUtils.unescapeNewlines(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayedItemNo() {
        return displayedItemNo;
    }

    public void setDisplayedItemNo(String displayedItemNo) {
        this.displayedItemNo = displayedItemNo;
    }

    public String getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(String indentLevel) {
        this.indentLevel = indentLevel;
    }

    public String getMtgAgendaId() {
        return mtgAgendaId;
    }

    public void setMtgAgendaId(String mtgAgendaId) {
        this.mtgAgendaId = mtgAgendaId;
    }

    public String getLastModDt() {
        return lastModDt;
    }

    public void setLastModDt(String lastModDt) {
        this.lastModDt = lastModDt;
    }

    public long getLastModDtLong() {
        return TimeUtils.parseLongSafe(getLastModDt());
    }

    public String getLeadPresenterId() {
        return leadPresenterId;
    }

    public void setLeadPresenterId(String leadPresenterId) {
        this.leadPresenterId = leadPresenterId;
        // Every call with a non-blank id inserts the shared lead entry at index 0 again. A second
        // call would put the same object in the list twice.
        if (StringUtils.isNotBlank(leadPresenterId)) {
            presenterDetail.setPresenterUserId(leadPresenterId);
            // Sequence "1" marks the lead. addPresenterDetailsList drops incoming entries with
            // this sequence, so the lead appears only once.
            presenterDetail.setSeq("1");
            presenterDetailsList.add(0, presenterDetail);
        }
    }

    public void setRestricted(String restricted) {
        this.restricted = restricted;
    }

    public String getRestricted() {
        return restricted;
    }

    @Override
    public void addPermUser(String userId) {
        permUsers.add(userId);
    }

    public List<String> getPermUsers() {
        return permUsers;
    }

    /**
     * The checks run in this order. A restricted parent hides the item from everyone. An
     * unrestricted item is visible to everyone. For a restricted item, organisers count only when
     * the meeting does not require restricted organisers. Everyone else must be listed in
     * permUsers.
     */
    public boolean isVisibleTo(RemoteMeetingDetails meeting, ArrayList<Organiser> organisers) {
        if (isParentRestricted()) {
            return false;
        }
        if (!isAgendaRestricted()) {
            return true;
        }
        // check that current user is either an organiser or permitted presenter
        String currentUserId = AppContext.getLoginUser().getUserId();

        if (!meeting.requiresRestrictedOrganisers()) {
            for (Organiser org : organisers) {
                if (StringUtils.equals(currentUserId, org.getUserId())) {
                    return true;
                }
            }
        }

        // else must be in permUsers
        for (String user : permUsers) {
            if (StringUtils.equals(user, currentUserId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAgendaRestricted() {
        return YES_FLAG.equalsIgnoreCase(restricted);
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public boolean isSeparator() {
        return StringUtils.equalsIgnoreCase(getSeparator(), YES_FLAG);
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    /**
     * A null other item sorts this one after it. If either number is empty, the strings are
     * compared, so "" sorts before any number. Otherwise both are compared as ints, so "9" comes
     * before "10", unlike a string compare. Both item numbers must be non-null, and non-empty ones
     * must parse as ints or Integer.valueOf throws NumberFormatException.
     */
    public int compareItemNo(AgendaItem2 otherAgendaItem) {
        if (otherAgendaItem == null) {
            return 1;
        }
        String item1 = this.getItemNo();
        String item2 = otherAgendaItem.getItemNo();

        if (StringUtils.isEmpty(item1) || StringUtils.isEmpty(item2)) {
            return item1.compareTo(item2);
        } else {
            int item1Int = Integer.valueOf(item1);
            int item2Int = Integer.valueOf(item2);
            return Integer.valueOf(item1Int).compareTo(item2Int);
        }
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public long getCreateDtLong() {
        return TimeUtils.parseLongSafe(getCreateDt());
    }

    public String getTimerElapsedTime() {
        return this.timerElapsedTime;
    }

    public void setTimerElapsedTime(String timerElapsedTime) {
        this.timerElapsedTime = timerElapsedTime;
    }

    public String getTimerDuration() {
        return this.timerDuration;
    }

    public void setTimerDuration(String timerDuration) {
        this.timerDuration = timerDuration;
    }

    public ArrayList<AgendaItem> getAgendaActionItems() {
        return agendaActionItems;
    }

    public void setAgendaActionItems(ArrayList<AgendaItem> agendaActionItems) {
        this.agendaActionItems = agendaActionItems;
    }

    public void addActionItem(AgendaItem agendaActionItem) {
        agendaActionItems.add(agendaActionItem);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Without details, the restricted placeholder text replaces the title. A non-blank display
     * number is prefixed with the whitespace token, giving for example "2.1" + token + title.
     */
    public String getDisplayTitle(boolean includeDetails, String lang) {
        String title = (includeDetails) ? getLocalizedTitle(lang) : UiText.VIEWER_AGENDA_RESTRICTED.getDisplayText();
        if (StringUtils.isNotBlank(displayedItemNo)) {
            return displayedItemNo + AppConstants.WHITESPACE_TOKEN + title;
        } else {
            return title;
        }
    }

    public boolean isParentRestricted() {
        return parentRestricted;
    }

    public void setParentRestricted(boolean parentRestricted) {
        this.parentRestricted = parentRestricted;
    }

    @Override
    public void addPresenterDetails(PresenterDetails presenterDetail) {
        presenterDetailsList.add(presenterDetail);
    }

    public List<PresenterDetails> getPresenterDetailsList() {
        return presenterDetailsList;
    }

    public void setLeadPresenterDisplay(String leadPresenterDisplay) {
        this.leadPresenterDisplay = leadPresenterDisplay;
        if (StringUtils.isNotBlank(this.leadPresenterId)) {
            this.presenterDetail.setPresenterDisplay(leadPresenterDisplay);
        }
    }

    public String getLeadPresenterDisplay() {
        return leadPresenterDisplay;
    }

    public String getPresenterListString() {
        return ListUtils.join(presenterDetailsList.toArray());
    }

    /**
     * The sequence "1" entry is skipped in any case, because the lead comes from
     * setLeadPresenterId. Null or empty input adds nothing.
     */
    public void addPresenterDetailsList(List<PresenterDetails> presenterDetailsList) {
        if (presenterDetailsList != null && !presenterDetailsList.isEmpty()) {
            this.presenterDetailsList.addAll(presenterDetailsList.stream()
                    .filter(detail -> !StringUtils.equalsIgnoreCase(detail.getSeq(), "1"))
                    .collect(Collectors.toList()));
        }
    }

    /**
     * The item number and indent level must parse as ints here, or Integer.parseInt throws
     * NumberFormatException. Restricted items get only the base fields. Duration, presenters and
     * purpose are filled in only when details are included.
     */
    public AgendaSection toUiItem(boolean includeDetails, ReminderQueue reminderQueue, String lang) {
        AgendaSection agenda = new AgendaSection();
        agenda.setHeading(getMtgAgendaId());
        agenda.setRemark(getTimerElapsedTime());
        agenda.setFooter(getTimerDuration());
        agenda.setIndex(Integer.parseInt(getItemNo()));
        agenda.setTitle(getLocalizedTitle(lang));
        agenda.setGroup((getDisplayedItemNo()));
        agenda.setSequence(Integer.parseInt(getIndentLevel()));
        agenda.setRestricted(!includeDetails);
        agenda.setOwnerName(getSeparator());
        agenda.setSortKey(getMinutes());
        agenda.setUrl(getUrl());
        agenda.setStyle(getInfoClassAsObject());
        agenda.setExtraNotes(getInfoClassNote());

        if (!includeDetails) {
            return agenda;
        }

        String snoozeTime = "";
        // formatNextTime is read before parseItems(duration), so the text reflects the queue as it
        // was before this item's duration was parsed. A blank duration leaves the description
        // empty and does not touch the queue.
        if (!StringUtils.isBlank(duration)) {
            snoozeTime = reminderQueue.formatNextTime();
            reminderQueue.parseItems(duration);
        }
        agenda.setDescription(snoozeTime);
        agenda.setQualifiedName(duration);
        agenda.setVenue(getPresenterListString());
        agenda.setRef(getPurpose());
        return agenda;
    }
    
    public String getInfoClass() {
        return infoClass;
    }

    public String getInfoClassNote() {
        return infoClassNote;
    }
    
    public Annotation getInfoClassAsObject() {
        return Annotation.of(infoClass);
    }

    public void setInfoClass(String infoClass) {
        this.infoClass = infoClass;
    }

    @Override
    public void setInfoClassNote(String infoClassNote) {
        this.infoClassNote = infoClassNote;
    }

    public LocalizedDetails<LocalizedText> getLocalizedDetails() {
        return localizedDetails;
    }

    @Override
    public void setLocalizedDetails(LocalizedDetails<LocalizedText> localizedDetails) {
        this.localizedDetails = localizedDetails;
    }

    /**
     * Any argument that is not a MeetingAgenda throws ClassCastException. Null sorts this item
     * after it.
     */
    @Override
    public int compareTo(Object o) {
        return compareItemNo((AgendaItem2) o);
    }

}
