/*
 * Date picker panel for action items that opens a RelativeDatePicker bound to the panel's label
 * and the inherited date filters. A click on the label either opens the picker or, when it is
 * already open, clears the selection. The layout adds a fixed left margin.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.agendavote.dialogs.DateSelectorBase;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ActionItemPanel extends AbstractDatePicker {

	public ActionItemPanel(
			Composite parent, int style,
			boolean deletable,
			UiText titleLabel,
			UiText tooltip,
			boolean isDateRequired) {
		super(parent, style, deletable, titleLabel, tooltip, isDateRequired);
		registerClickListener();
	}

	@Override
	protected DateSelectorBase buildPicker(Shell shell, CLabel textLabel) {
		DateSelectorBase dateSelector = new RelativeDatePicker(shell, textLabel,
				getDateFilter(), getSecondaryFilter());

		dateSelector.setDisplayLabel(textLabel);

		return dateSelector;
	}

	@Override
	protected void onLabelClicked() {
		if (isPickerOpen()) {
			// A click while the picker is open clears the selection instead of opening it again.
			clearSelection();
		} else {
			openPicker();
		}
	}

	@Override
	protected GridLayout createContainerLayout() {
		GridLayout gridLayout = super.createContainerLayout();
		gridLayout.marginLeft = LayoutDimension.ACTION_ITEM_COMBO_BOX_MARGIN.getDimension();
		return gridLayout;
	}
}
