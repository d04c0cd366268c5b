/*
 * An ExitButton shown as a text label naming the document: it uses the field font and the theme
 * label color, and clicking it runs a LeaveMeetingAction instead of the exit button's default
 * action.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.notify.LeaveMeetingAction;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

public class DocumentLabel extends ExitButton {
	private static final ColorResource LABEL_COLOR = Theme.labelColor;

	public DocumentLabel(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		setFont(SwtUiUtils.getFieldFont());
		setForeground(LABEL_COLOR.getColor());

		String subtitle = data.getSubtitle();
		// StringUtils.isEmpty treats null and the empty string alike, so either shows the document
		// text alone; otherwise the label is the title, the whitespace token, then the subtitle in
		// parentheses, so "Report" with subtitle "Draft" gives Report, the token, then "(Draft)".
		if (StringUtils.isEmpty(subtitle)) {
			setText(data.getDocument().getText());
		} else {
			setText(data.getDocument().getText() + AppConstants.WHITESPACE_TOKEN + "(" + subtitle + ")");
		}

	}

	@Override
	protected BaseAction createAction() {
		return new LeaveMeetingAction(this);
	}
}
