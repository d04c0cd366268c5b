/*
 * Distinguishes agenda rows drawn bold as section headers from indented help topics.
 */
package com.tortaro.anywherepad.agenda.list;

enum AgendaItemType {

	SECTION_HEADER,
	HELP_TOPIC;

	public boolean isSectionHeader() {
		return this.equals(SECTION_HEADER);
	}

	public boolean isHelpTopic() {
		return this.equals(HELP_TOPIC);
	}

}
