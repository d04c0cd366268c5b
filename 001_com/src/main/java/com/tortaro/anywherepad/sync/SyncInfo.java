/*
 * Maps the ais XML element, read leniently by the Simple XML framework: an optional syncDate
 * attribute and agenda items listed directly beneath it as ai elements.
 */
package com.tortaro.anywherepad.sync;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ais", strict = false)
public class SyncInfo implements Serializable {

	private static final long serialVersionUID = -3946766963248133003L;
	
	@Attribute(name = "syncDate", required = false)
	private String syncDate;
	
	@ElementList(name = "ai", inline = true, required = false)
	private List<AgendaItem> entries;

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public List<AgendaItem> getEntries() {
		// Creates and stores an empty list on first use, so callers never get null and items they
		// add stay in this object.
		if (entries == null) {
			entries = new ArrayList<>();
		}
		return entries;
	}

	public void setEntries(List<AgendaItem> entries) {
		this.entries = entries;
	}
	
}
