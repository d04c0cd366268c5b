package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.meeting.UserProfile;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This object is a representation of a user with name and the corresponding
 * unique id.
 * <p>
 * A user counts as identical with another one if both have the same ID and the
 * same name.
 */
public class UserEntry implements UserProfile, Comparable {

    private final String userId;

    private final String userName;

    /**
     * Entries built from an ID and name, or from a UserProfile, start selected. Only the copy
     * constructor carries over the other entry's state.
     */
    private boolean selected = true;

    /**
     * Counts the changes of the selection, the entry's only changing state; the copy constructor
     * carries it over, so a copy taken before a change shows an older version.
     */
    private int version;

    /**
     * Constructor from ID and name.
     *
     * @param id
     *            ID of user
     * @param name
     *            name of user
     */
    public UserEntry(String id, String name) {
        userId = id;
        userName = name;
    }

    /**
     * Copy constructor.
     *
     * @param other
     *            user to copy
     */
    public UserEntry(UserEntry other) {
        this(other.getUserId(), other.getName());
        // The selection flag is copied, but it is not part of equals or hashCode.
        selected = other.selected;
        version = other.version;
    }

    /**
     * Constructor which uses the ID and name of the given user.
     *
     * @param userId
     *            user ID and name
     */
    public UserEntry(UserProfile userId) {
        this(userId.getUserId(), userId.getName());
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return userName;
    }

    public void setSelected(boolean selectionState) {
        if (selected != selectionState) {
            version++;
        }
        selected = selectionState;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getVersion() {
        return version;
    }

    /**
     * @return something like this: <b>[UserId: UserName]</b>
     */
    @Override
    public String toString() {
        return "[" + getUserId() + ": " + getName() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses ID and name only. The selected flag is ignored, and any object that is not
        // a UserEntry, even another UserProfile, is unequal.
        if ((obj == null) || !(obj instanceof UserEntry)) {
            return false;

        }
        UserEntry other = (UserEntry) obj;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(getUserId(), other.getUserId());
        builder.append(getName(), other.getName());
        return builder.isEquals();
    }

    /**
     * @return an integer representing the hash code of this
     */
    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, which keeps the two consistent.
        HashCodeBuilder builder = new HashCodeBuilder(73, 17);
        builder.append(getUserId()).append(getName());
        return builder.toHashCode();
    }

    /**
     * Compares by name; any user is greater than {@code null}.
     */
    public int compareByName(UserEntry other) {
        // This throws NullPointerException when this entry's name is null.
        return other == null ? 1 : getName().compareTo(other.getName());
    }

    /**
     * Compares by name.
     */
    @Override
    public int compareTo(Object o) {
        // A non-UserEntry argument throws ClassCastException. Ordering by name alone gives 0 for
        // equal names with different IDs, unlike equals.
        return compareByName((UserEntry) o);
    }

}
