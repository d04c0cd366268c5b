/*
 * Records one author of an annotation-list entry: a user id, a display name and a creation
 * timestamp. Equality and hashing use the user id and createDate, while natural order uses
 * createDate alone, which AnnotationBuilder.addAuthor relies on when it sorts.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.actionitem.AssigneeService;

import org.apache.commons.lang3.StringUtils;

public class Author implements UserProfile, Comparable {

	private final String userId;
	final String name;
	final long createDate;

	Author(Long userId, String name, long createDate) {
		this(String.valueOf(userId), name, createDate);
	}

	Author(String userId, String name, long createDate) {
		this.userId = userId;
		// The name is looked up by user id through AssigneeService, and the passed name is used
		// only when that lookup gives null or an empty string.
		this.name = StringUtils.defaultIfEmpty(AssigneeService.getUserNameById(userId), name);
		this.createDate = createDate;
	}

	/**
	 * name is left out of equals and hashCode, so two records with the same user and time are
	 * equal even if their names differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((userId == null) ? 0 : userId.hashCode());
		result = (prime * result) + (int) (createDate ^ (createDate >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Author other = (Author) obj;
		if (userId == null) {
			if (other.userId != null) {
				return false;
			}
		} else if (!userId.equals(other.userId)) {
			return false;
		}
		if (createDate != other.createDate) {
			return false;
		}

		return true;
	}

	public int compareByDate(Author o) {
		return Long.compare(createDate, o.createDate);
	}

	@Override
	public String toString() {
		return "authorname: " + name + ", createDate: " + createDate;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Raw Comparable: the argument is cast to Author, and order is by createDate only, oldest
	 * first.
	 */
	@Override
	public int compareTo(Object o) {
		return compareByDate((Author) o);
	}

}
