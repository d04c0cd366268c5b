/*
 * Supplies the placeholder item a SelectionHighlighter uses as its preview.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.ui.annotation.PrivacyItem;

public interface DummyFactory {

	PrivacyItem createDummy();

}
