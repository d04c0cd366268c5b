/*
 * Date picker composite whose buildPicker hook creates a DateDisplayDialog on the given tooltip
 * shell and label, so the picker uses the general date format.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DateLabelComposite extends AbstractDatePicker {

	public DateLabelComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected DateSelectorBase buildPicker(Shell tooltip, CLabel label) {
		return new DateDisplayDialog(tooltip, label);
	}

}
