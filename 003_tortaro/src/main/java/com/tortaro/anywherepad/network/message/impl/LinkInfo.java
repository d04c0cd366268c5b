package com.tortaro.anywherepad.network.message.impl;

import lombok.Data;

/**
 * A document link a participant followed, sent to the speaker: the page it leads to and whether
 * the link was private.
 */
@Data
public class LinkInfo {
	private Integer linkPageNo;
	private boolean isPrivate;

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
}
