package com.tortaro.anywherepad.actionitem;

import org.apache.commons.lang3.StringUtils;

/**
 * Kind of an action item, kept in its attach type: a plain (post-it) action item, one raised under an
 * agenda section, or one carried forward from an earlier meeting.
 */
public enum AgendaType {

	ACTION_ITEM("AI"),

	AGENDA_ACTION_ITEM("AAI"),

	CARRY_FORWARD_ACTION_ITEM("CFAI");

	private final String value;

	AgendaType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The attach type code stored with the item; the same as {@link #getValue()}. */
	public String getCode() {
		return value;
	}

	public boolean isAgendaItem() {
		return this == AGENDA_ACTION_ITEM;
	}

	public boolean isCarryForward() {
		return this == CARRY_FORWARD_ACTION_ITEM;
	}

	/** Hidden from the my-actions tab, still listed on the all tab (ActionItemsLoader): a carried-forward copy. */
	public boolean isHidden() {
		return this == CARRY_FORWARD_ACTION_ITEM;
	}

	/** A blank or unknown attach type is a plain action item. */
	public static AgendaType fromValue(String value) {
		for (AgendaType type : values()) {
			if (StringUtils.equals(type.value, value)) {
				return type;
			}
		}
		return ACTION_ITEM;
	}
}
