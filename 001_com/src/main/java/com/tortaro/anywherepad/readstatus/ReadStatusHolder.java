package com.tortaro.anywherepad.readstatus;

/**
 * A stored document row that carries the legacy UNREAD flag, copied into read status records.
 */
public interface ReadStatusHolder {

	String getDocId();

	boolean isUnread();
}
