/*
 * Labels the rows of a vote item's details. Each constant holds a text supplier, and getText reads
 * the supplier on every call rather than caching the string.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

enum VoteItemType {

	AGENDA_ITEM(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_AGENDA_ITEM),
	SUBJECT(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SUBJECT),
	VOTING_METHOD(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_VOTING_METHOD),
	SHOW_OF_HANDS(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SHOW_OF_HANDS),
	SECRET_BALLOT(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SECRET_BALLOT);

	private StringSupplier text;

	private VoteItemType(StringSupplier text) {
		this.text = text;
	}

	public String getText() {
		return text.get();
	}
}
