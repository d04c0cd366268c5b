/*
 * Restyles one header tab: each refreshUI sets the tab's text from the supplier, its normal and
 * active colours from the theme, and the default font. ActionItemsView creates one per tab and
 * runs them all from updateHeader.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.a.tabs.LabelTab;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.StringSupplier;

class FilterRefresher
		implements Refreshable {

	final LabelTab view;
	final StringSupplier valueSupplier;
	final ActionItemsView owner;

	FilterRefresher(ActionItemsView owner, LabelTab view, StringSupplier valueSupplier) {
		this.owner = owner;
		this.view = view;
		this.valueSupplier = valueSupplier;
	}

	@Override
	public void refreshUI() {
		// The supplier is read on every refresh, so the tab follows its current value.
		view.setText(valueSupplier.get());
		view.setNormalColor(Theme.labelColor.getColor());
		view.setActiveColor(Theme.hoveredFgColor.getColor());
		view.setFont(SwtUiUtils.getDefaultFont());
	}

}
