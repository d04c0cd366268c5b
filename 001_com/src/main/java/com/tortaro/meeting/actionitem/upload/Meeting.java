/*
 * One meeting entry in an action-item delta: an id attribute plus the meeting's action items,
 * written inline as ai elements.
 */
package com.tortaro.meeting.actionitem.upload;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "meeting", strict = false)
public class Meeting implements Serializable {

	@Attribute(name = "id")
	private String id;
	
	@ElementList(name = "ai", required = false, inline = true)
	private List<AgendaItem> actionItems;

	/**
	 * Wraps a single item in a new mutable list, so more items can be appended later.
	 */
	public Meeting(String id, AgendaItem actionItem) {
		this.id = id;
		this.actionItems = new ArrayList<AgendaItem>();
		this.actionItems.add(actionItem);
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up in this meeting and in
	 * its serialized output.
	 */
	public Meeting(String id, List<AgendaItem> actionItems) {
		this.id = id;
		this.actionItems = actionItems;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<AgendaItem> getActionItems() {
		return actionItems;
	}

	public void setActionItems(List<AgendaItem> actionItems) {
		this.actionItems = actionItems;
	}
}
