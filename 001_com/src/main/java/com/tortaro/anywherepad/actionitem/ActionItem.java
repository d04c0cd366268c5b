/*
 * Models one action item as a bean mapped by Simple XML, where each annotated field is an optional
 * XML attribute and otherAssignees is an optional element list of Attendee. Getters normalise the
 * stored text for callers: they turn "0" or null dates into empty strings and parse due,
 * completion and reminder values into LocalDate, LocalDateTime and Integer. Equality and hashing
 * are built on those normalised getters, so items whose raw dates differ only as "0" versus null
 * still compare equal. The three fields without annotations hold extra state that the XML mapping
 * does not read or write.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.NullSafeEqualsBuilder;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used by SIMPLE XML API framework
 *
 */
public class ActionItem implements Serializable {

    private static final long serialVersionUID = -1721000215195565353L;
    private static final Logger logger = LoggerFactory.getLogger(ActionItem.class);

    /**
     * Every attribute is required = false, so XML that lacks one still loads and the field keeps
     * its initial value.
     */
    @Attribute(name = "id", required = false)
    private String id;

    @Attribute(name = "assignTo", required = false)
    private String assignTo;

    @Attribute(name = "assignUserId", required = false)
    private String assignUserId;

    @Attribute(name = "assignEmail", required = false)
    private String assignEmail;

    @Attribute(name = "assignPrompted", required = false)
    private String assignPrompted;

    /**
     * Kept as raw text; getDueDate reports both "0" and null as an empty string.
     */
    @Attribute(name = "dueDt", required = false)
    private String dueDate;

    @Attribute(name = "status", required = false)
    private String status;

    @Attribute(name = "complDt", required = false)
    private String completionDate;

    @Attribute(name = "lastModBy", required = false)
    private String lastModifiedBy;

    /**
     * Starts as an empty list, so getOtherAssignees is non-null until setOtherAssignees is given
     * null.
     */
    @ElementList(name = "oth", required = false)
    private List<Attendee> otherAssignees = new ArrayList<>();

    @Attribute(name = "attachType", required = false)
    private String attachType;

    @Attribute(name = "hasCF", required = false)
    private String customFieldFlag;

    @Attribute(name = "reminderDays", required = false)
    private String reminderDays;

    @Attribute(name = "assignNotifDt", required = false)
    private String assignNotifDate;

    /**
     * Do not persist this field
     */
    private boolean flagged;

    /** When the item was made, in epoch milliseconds as text; not persisted. */
    private String createdTime;

    /** "Y" when the item is flagged for a reminder; not persisted. */
    private String reminderFlag;

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getAssignUserId() {
        return assignUserId;
    }

    public void setAssignUserId(String assignUserId) {
        this.assignUserId = assignUserId;
    }

    public String getDueDate() {
        // Returns "" for null or "0" and the stored text unchanged otherwise, so even blank spaces
        // pass through as they are.
        return !StringUtils.equals(dueDate, "0") && dueDate != null ? dueDate : "";
    }

    public String getAssignEmail() {
        return assignEmail;
    }

    public void setAssignEmail(String assignEmail) {
        this.assignEmail = assignEmail;
    }

    public String getAssignPrompted() {
        return assignPrompted;
    }

    public void setAssignPrompted(String assignPrompted) {
        this.assignPrompted = assignPrompted;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The item's description. A plain action item, such as one built from a note's data, keeps
     * none; AgendaItem, the kind loaded from its ACTION_ITEM row, gives its message.
     */
    public String getDescription() {
        return null;
    }

    public String getReminderFlag() {
        return reminderFlag;
    }

    public void setReminderFlag(String reminderFlag) {
        this.reminderFlag = reminderFlag;
    }

    public String getAssignNotifDate() {
        return assignNotifDate;
    }

    public void setAssignNotifDate(String assignNotifDate) {
        this.assignNotifDate = assignNotifDate;
    }

    public LocalDate getDueLocalDate() {
        // Parses the normalised due date, so a missing or "0" date reaches DateTimeUtil as an
        // empty string rather than null.
        return DateTimeUtil.parseLocalDate(getDueDate());
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /** Due before today (UTC, as AgendaItem.isPast) and not completed; no due date is never overdue. */
    public boolean isOverdue() {
        // A null parse result, such as one from an empty due date, short-circuits to false before
        // the date or status is checked.
        LocalDate due = getDueLocalDate();
        // "C" is the completed status letter (ActionItemStatus.COMPLETED, a class outside this build).
        return due != null && due.isBefore(LocalDate.now(java.time.ZoneOffset.UTC))
                && !StringUtils.equals(status, "C");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompletionDate() {
        // Same rule as getDueDate: null and "0" both become "".
        return !StringUtils.equals(completionDate, "0") && completionDate != null ? completionDate : "";
    }

    public LocalDateTime getCompletionDateTime() {
        // Parses the normalised text, so DateTimeUtil sees "" rather than null or "0".
        return DateTimeUtil.parseDateTime(getCompletionDate());
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public List<Attendee> getOtherAssignees() {
        return otherAssignees;
    }

    public void setOtherAssignees(List<Attendee> otherAssignees) {
        this.otherAssignees = otherAssignees;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttachType() {
        // Maps null to "", so hashing and equals treat a missing and an empty attach type alike.
        return StringUtils.defaultIfEmpty(attachType, "");
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public boolean isCustomFieldFlagSet() {
        // The check ignores case, so "Y" and "y" set the flag, while null or any other text does
        // not.
        return StringUtils.equalsIgnoreCase("Y", getCustomFieldFlag());
    }

    public String getCustomFieldFlag() {
        return customFieldFlag;
    }

    public void setCustomFieldFlag(String customFieldFlag) {
        this.customFieldFlag = customFieldFlag;
    }

    public String getReminderDays() {
        return reminderDays;
    }

    public void setReminderDays(String reminderDays) {
        // A null argument is stored as "", which getReminderDaysInt then treats as no reminder.
        this.reminderDays = reminderDays == null ? "" : reminderDays;
    }

    public Integer getReminderDaysInt() {
        // Yields a positive day count or null. For example, "7" gives 7, "0" and "-2" give null,
        // and "abc" logs a warning and gives null.
        if (!StringUtils.isEmpty(reminderDays)) {
            try {
                int dayNo = Integer.parseInt(reminderDays);
                return dayNo > 0 ? dayNo : null;
            } catch (NumberFormatException e) {
                logger.warn("Unable to parse reminder days as integer, returning null.");
            }
        }
        return null;
    }

    /**
     * Transforms this action item into an assignee.
     *
     * @return an Attendee built from this item's assignee fields.
     */
    public Attendee toAssignee() {
        // Passes the assignee fields through their getters in this order; otherAssignees is not
        // part of the result.
        return new Attendee(getAssignUserId(), getAssignTo(),
                getAssignEmail(), getAssignPrompted(), getAssignNotifDate());
    }


    @Override
    public int hashCode()
    {
        int prime = 31;

        // Hashes the normalised getters in a fixed order. Reminder days, which equals does
        // compare, are left out, so items that differ only there share a hash.
        return computeHash(31, new Object[] {
                getId(),
                getAssignTo(),
                getAssignUserId(),
                getCompletionDate(),
                getDueDate(),
                getLastModifiedBy(),
                getOtherAssignees(),
                getStatus(),
                getAttachType()
        });
    }

    protected int computeHash(int prime, Object... values)
    {
        // Polynomial fold: with prime 31 and values (a, null) the result is 31 * (31 * 1 +
        // a.hashCode()) + 0, and int overflow simply wraps. Order matters, so reordering the
        // values changes the hash.
        int result = 1;
        for (Object object : values) {
            result = prime * result + (object == null ? 0 : object.hashCode());
        }
        return result;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an ActionItem never equals an instance of a subclass,
        // and the reverse also holds.
        if (getClass() != obj.getClass())
            return false;
        ActionItem other = (ActionItem) obj;


        NullSafeEqualsBuilder builder = new NullSafeEqualsBuilder();
        // Fields go through the normalising getters, so "0" and null dates match. Reminder days
        // compare as parsed integers, so "3" and "03" are equal, and "", "0" and "abc" all count
        // as no reminder.
        builder.appendDefaultString(getId(), other.getId())
                .append(getAssignTo(), other.getAssignTo())
                .append(getAssignUserId(), other.getAssignUserId())
                .append(getCompletionDate(), other.getCompletionDate())
                .append(getDueDate(), other.getDueDate())
                .append(getLastModifiedBy(), other.getLastModifiedBy())
                .append(getOtherAssignees(), other.getOtherAssignees())
                .append(getStatus(), other.getStatus())
                .append(getAttachType(), other.getAttachType())
                .append(getReminderDaysInt(), other.getReminderDaysInt());
        return builder.isEquals();
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so a "0" date shows as '0' and a null one
        // as 'null'; only these nine fields appear.
        return "ActionItem{" +
                "actionItemId='" + id + '\'' +
                ", assignTo='" + assignTo + '\'' +
                ", assignUserId='" + assignUserId + '\'' +
                ", dueDt='" + dueDate + '\'' +
                ", status='" + status + '\'' +
                ", complDt='" + completionDate + '\'' +
                ", lastModBy='" + lastModifiedBy + '\'' +
                ", otherAssignees=" + otherAssignees +
                ", attachType='" + attachType + '\'' +
                '}';
    }
}
