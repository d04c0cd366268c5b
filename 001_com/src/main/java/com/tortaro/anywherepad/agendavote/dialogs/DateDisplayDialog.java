/*
 * Plugs PredefinedDateFormat.GENERAL_DATE into DateSelectorBase through the createFormatter hook
 * and otherwise passes the shell and anchor label straight to the base constructor.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.TemporalFormatter;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Shell;

/**
 * date selector that formats with the general date format.
 */
public class DateDisplayDialog extends DateSelectorBase {

	public DateDisplayDialog(Shell parent, CLabel anchor) {
		super(parent, anchor);
	}

	@Override
	public TemporalFormatter createFormatter() {
		return PredefinedDateFormat.GENERAL_DATE;
	}

}
