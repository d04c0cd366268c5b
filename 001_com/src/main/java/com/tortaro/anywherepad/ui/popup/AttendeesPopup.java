/*
 * Shows the attendee list as styled text in a fading popup anchored to the viewer toolbar. The
 * caller stores the attendees string with setAttendees. When the popup is positioned, the string
 * is XML-escaped, formatted into a UI message and rendered with HTML styling. The shell is then
 * placed 10 pixels right of and below the toolbar's top-left corner and packed.
 */
package com.tortaro.anywherepad.ui.popup;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.HtmlStyledTextUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.unbescape.xml.XmlEscape;

/**
 * Popup for attendees.
 */
public class AttendeesPopup extends FadingPopup {

	private String attendees;

	private StyledText textView;

	public AttendeesPopup(Shell parent) {
		super(parent);

		// Only the anchor control is kept here; its screen position is read again on each
		// positioning, so the popup follows the toolbar.
		setAnchor((Control) SwtUtils.getViewer().getToolbar().getControl());
		setOffset(10, 10);
	}

	@Override
	protected void buildContent(Composite parent) {
		// Clearing the background and inheriting it lets the text view share the shell's
		// background, which the view then copies explicitly.
		parent.setBackground(null);
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

		textView = new HintTextEditor(parent, SWT.READ_ONLY);
		// Disabled so the text cannot be edited or focused; the popup only displays it.
		textView.setEnabled(false);
		textView.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		textView.setFont(SwtUiUtils.getDefaultFont());
		textView.setBackground(parent.getBackground());
	}

	@Override
	protected void buildControls(Composite parent) {
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		parent.setLayout(layout);
	}

	@Override
	protected void positionShell() {
		// The text must be in place before super.positionShell packs the shell, so the shell size
		// fits the new content.
		updateText();
		createContentArea();
		super.positionShell();
	}

	@Override
	protected void onHide() {
	}

	public void setAttendees(String attendees) {
		this.attendees = attendees;
	}

	public String getAttendees() {
		return attendees;
	}

	private void updateText() {
		// Blank attendees leave the view's current text unchanged. Escaping first keeps characters
		// such as < or & in names from being read as markup when applyHtml styles the message.
		if (StringUtils.isNotBlank(attendees)) {
			String text = UiText.VIEWER_TOOLBAR_ATTENDEES_NEW.formatMessage(XmlEscape.escapeXml10(attendees));
			textView.setText(text);
			HtmlStyledTextUtils.applyHtml(textView);
		}
	}

}
