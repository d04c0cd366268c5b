/*
 * Agenda entry identified by id alone: equals and hashCode ignore every other field. Entries sort
 * by their order string read as an integer, and within one order REMOVED entries come first,
 * ranked by change sequence. Sub-items are file changes merged in through addSubItems.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AgendaItem implements Comparable {
	private String id;
	private String title;
	private String location;
	private FileChangeType status;
	private List<FileChange> subItems = new ArrayList<>();
	private String order;
	private Long changeSeq;

	public AgendaItem(String id, String order, String title, String location, FileChangeType status) {
		this.id = id;
		this.title = title;
		this.location = location;
		this.status = status;
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public FileChangeType getStatus() {
		return status;
	}

	public void setStatus(FileChangeType status) {
		this.status = status;
	}

	public List<FileChange> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<FileChange> subItems) {
		this.subItems = subItems;
	}

	/**
	 * A null or empty list is replaced by the given list object itself, so later additions also
	 * reach the caller's list; otherwise each item not already contained is appended in order.
	 */
	public void addSubItems(List<FileChange> items) {
		if (this.subItems == null || this.subItems.isEmpty()) {
			this.subItems = items;
		}
		else {
			for (FileChange fc : items) {
				if (!subItems.contains(fc)) {
					subItems.add(fc);
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getOrder() {
		return order;
	}

	public void setChangeSeq(Long changeSeq) {
		this.changeSeq = changeSeq;
	}

	public Long getChangeSeq() {
		return changeSeq;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31, as 31 * 1 + 0.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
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
		AgendaItem other = (AgendaItem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Equal order strings, both null included, defer to compareWithinOrder; otherwise orders
	 * compare as integers, so "2" sorts before "10" though text comparison would put it after. A
	 * null argument sorts this item after it.
	 */
	public int compareOrder(AgendaItem that) {
		if (that == null)
			return 1;

		String thisOrder = getOrder();
		String thatOrder = that.getOrder();

		if (StringUtils.equals(thisOrder, thatOrder))
			return compareWithinOrder(that);

		// With exactly one side empty, string comparison puts "" before any non-empty order.
		if (StringUtils.isEmpty(thisOrder) || StringUtils.isEmpty(thatOrder))
			return thisOrder.compareTo(thatOrder);

		// A non-numeric order makes Integer.valueOf throw NumberFormatException.
		Integer thisOrderInt = Integer.valueOf(thisOrder);
		Integer thatOrderInt = Integer.valueOf(thatOrder);
		return thisOrderInt.compareTo(thatOrderInt);
	}

	private int compareWithinOrder(AgendaItem that) {
		// removed items sort before others, and among themselves by change sequence
		if(FileChangeType.REMOVED.equals(this.getStatus())){
			if(this.getStatus().equals(that.getStatus())){
				return this.getChangeSeq().compareTo(that.getChangeSeq());
			}else{
				return -1 ;
			}
		}
		
		// Returns 0 when neither is removed, so such ties keep their list order under the stable
		// Collections.sort.
		return  FileChangeType.REMOVED.equals(that.getStatus()) ? 1 : 0 ;
	}

	@Override
	public int compareTo(Object obj) {
		AgendaItem that = (AgendaItem) obj;
		// The argument is cast to AgendaItem, so any other type throws ClassCastException.
		return compareOrder(that);
	}
}
