package com.tortaro.anywherepad.sharing;

import com.tortaro.anywherepad.dao.tables.CodeLabelLanguage;
import com.tortaro.anywherepad.i18n.InfoKind;
import com.tortaro.anywherepad.account2.User;

/**
 * Immutable holder of a kind, label, owner and permission for one shared entry.
 */
public class SharedItem {

	private final InfoKind kind;
	private final String label;
	private final String owner;
	private final String permission;

	public SharedItem(InfoKind kind, String label, String owner, String permission) {
		this.kind = kind;
		this.label = label;
		this.owner = owner;
		this.permission = permission;
	}

	public InfoKind getKind() {
		return kind;
	}

	public String getLabel() {
		return label;
	}

	public String getOwner() {
		return owner;
	}

	public String getPermission() {
		return permission;
	}

	/** The item's row for the user, as toRecord. */
	public CodeLabelLanguage forUser(User user) {
		return toRecord(user);
	}

	/**
	 * The record is built from kind, label and owner. Permission goes only to setLabel,
	 * which is called before the record is returned.
	 */
	public CodeLabelLanguage toRecord(User user) {
		CodeLabelLanguage record = new CodeLabelLanguage(user, this.kind, this.label, this.owner);
		record.setLabel(this.permission);
		return record;
	}

}
