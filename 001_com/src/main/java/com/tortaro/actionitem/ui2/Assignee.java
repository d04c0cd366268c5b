/*
 * Holds the final name, email, phone and notify flag of one assignee, plus three maps of keyed
 * notes that grow only through the add methods. Each map is copied on construction, and each
 * getter returns a new collection, so callers can't change the stored maps directly. The
 * highlight, action item and post-it methods are aliases onto the reminders, alt reminders and
 * extra reminders maps. Equality and hash code depend only on name and email.
 */
package com.tortaro.actionitem.ui2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Assignee {

    private final String name;
    private final String email;
    private final String phone;
    private final boolean notify;
    /**
     * Keyed by timestamp or id; adding an existing key replaces its note.
     */
    private final Map<String, String> reminders;
    private final Map<String, String> altReminders;
    private final Map<String, String> extraReminders;

    public Assignee(String name, String email, String phone, boolean notify) {
        this(name, email, phone, notify, null, null, null);
    }

    public Assignee(String name, String email, String phone, boolean notify, Map<String, String> reminders,
            Map<String, String> altReminders, Map<String, String> extraReminders) {
        super();
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.notify = notify;
        // Null maps become empty ones, so the getters never return null and the add methods always
        // have a map to write to.
        if (reminders == null) {
            this.reminders = new HashMap<>();
        } else {
            this.reminders = new HashMap<>(reminders);
        }
        if (altReminders == null) {
            this.altReminders = new HashMap<>();
        } else {
            this.altReminders = new HashMap<>(altReminders);
        }
        if (extraReminders == null) {
            this.extraReminders = new HashMap<>();
        } else {
            this.extraReminders = new HashMap<>(extraReminders);
        }
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean hasPhone() {
        return StringUtils.isNotEmpty(phone);
    }

    public boolean isNotify() {
        return notify;
    }

    public void addReminder(String timestamp, String reminder) {
        reminders.put(timestamp, reminder);
    }

    public void addAltReminder(String timestamp, String altReminder) {
        altReminders.put(timestamp, altReminder);
    }

    public void addExtraReminder(String timestamp, String extraReminder) {
        this.extraReminders.put(timestamp, extraReminder);
    }

    /**
     * Stores the highlight in the reminders map, so it is also returned by getReminders and
     * getHistoryItemKeys.
     */
    public void addHighlight(String highlightId, String note) {
        addReminder(highlightId, note);
    }

    public void addActionItem(String actionItemId, String note) {
        addAltReminder(actionItemId, note);
    }

    public void addPostIt(String postItId, String note) {
        addExtraReminder(postItId, note);
    }

    public Map<String, String> getReminders() {
        return new HashMap<>(reminders);
    }

    public List<String> getReminderKeys() {
        return new ArrayList<>(reminders.keySet());
    }

    /**
     * The values come out in HashMap iteration order, not insertion order; AssigneeNotifyPanel
     * numbers the reminders in this order.
     */
    public List<String> getReminderValues() {
        return new ArrayList<>(reminders.values());
    }

    public Map<String, String> getAltReminders() {
        return new HashMap<>(altReminders);
    }

    public List<String> getAltReminderKeys() {
        return new ArrayList<>(altReminders.keySet());
    }

    public List<String> getAltReminderValues() {
        return new ArrayList<>(altReminders.values());
    }

    public List<String> getHighlightIds() {
        return getReminderKeys();
    }

    public List<String> getActionItemIds() {
        return getAltReminderKeys();
    }

    public List<String> getAnnotationIds() {
        return getExtraReminderKeys();
    }

    /** The keys of the assignee's action items (the alt reminders, as getActionItemIds). */
    public List<String> getActionItemKeys() {
        return getAltReminderKeys();
    }

    /** The keys of the assignee's history items (the reminders). */
    public List<String> getHistoryItemKeys() {
        return getReminderKeys();
    }

    /** The keys of the assignee's comment authors (the extra reminders). */
    public List<String> getCommentAuthorKeys() {
        return getExtraReminderKeys();
    }

    public Map<String, String> getExtraReminders() {
        return new HashMap<>(extraReminders);
    }

    public List<String> getExtraReminderKeys() {
        return new ArrayList<>(extraReminders.keySet());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only name and email enter the hash, matching equals, so two assignees that differ only
        // in phone, notify flag or reminders are equal and share a hash.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Assignee other = (Assignee) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        return true;
    }

}
