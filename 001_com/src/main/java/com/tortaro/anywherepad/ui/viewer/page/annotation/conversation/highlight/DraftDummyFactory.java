/*
 * Supplies as its dummy item a new Annotation built with true, with only its status set to DRAFT.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.highlight;

import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.markup.region.DummyFactory;

class DraftDummyFactory implements DummyFactory {

	@Override
	public PrivacyItem createDummy() {
		Annotation a = new Annotation(true);
		a.setStatus(DraftState.DRAFT);
		return a;
	}
	
}
