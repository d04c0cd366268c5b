/*
 * Lists the kinds of conversation fetch, each tied to a Version; all four constants carry version
 * 5.0, readable through the package-private getConfig.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.version.Version;

public enum ConversationFetchType {
	OVERVIEW(new Version(5,0)),
	PAGINATION(new Version(5,0)),
	HIGHLIGHT(new Version(5,0)),
	CONVERSATION_FROM_NOTE(new Version(5,0));

	private final Version config;

	ConversationFetchType(Version version) {
		this.config = version;
	}

	Version getConfig() {
		return config;
	}

}
