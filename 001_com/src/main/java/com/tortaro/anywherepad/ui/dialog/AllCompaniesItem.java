/*
 * Acts as a company entry meaning all companies: it has a null id and the localized all-companies
 * text as its name.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.Company;

/**
 * Presents all companies in one item.
 */
class AllCompaniesItem extends Company {

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getName() {
		return UiText.COMPANY_ALL.getText();
	}
}
