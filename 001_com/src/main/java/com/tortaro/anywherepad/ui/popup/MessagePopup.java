/*
 * Shows a message that the caller sets, as styled, theme-coloured text in a fading popup. setText
 * only stores the string. When the popup is positioned, the string is pushed into a read-only,
 * disabled text view, styled with HtmlStyledTextUtils.applyHtml, placed by createContentArea and
 * packed by the base class. No anchor is set here, so unless the caller sets one, the offsets give
 * the absolute display position.
 */
package com.tortaro.anywherepad.ui.popup;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.HtmlStyledTextUtils;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A widget that shows an overlaying message with rich text support.
 */
public class MessagePopup extends FadingPopup {

	/**
	 * One font object shared by every instance, taken once when the class loads.
	 */
	public static final Font FONT = SwtUiUtils.getDefaultFont();

	private String text;

	private StyledText textView;

	private final static ColorResource THEME = Theme.popupCalloutsTextColor;

	public MessagePopup(Shell parent) {
		super(parent);
	}

	@Override
	protected void buildContent(Composite parent) {
		parent.setBackground(null);
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

		textView = new HintTextEditor(parent, SWT.READ_ONLY);
		textView.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		textView.setFont(FONT);
		textView.setForeground(THEME.getColor());
		textView.setBackground(parent.getBackground());
		textView.setEnabled(false);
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
		// setText must be called with a non-null string before showing. The string goes to
		// applyHtml unescaped, so any markup in it is rendered. This runs before the base pack so
		// the shell fits the text.
		textView.setText(text);
		HtmlStyledTextUtils.applyHtml(textView);

		createContentArea();

		super.positionShell();
	}

	@Override
	protected void onHide() {
	}

	public String getText() {
		return text;
	}

	public void setText(String contents) {
		this.text = contents;
	}

}
