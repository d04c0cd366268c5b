package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.conversation.widgets.ConversationMembersView;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelBase;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelPanel extends SidePanelBase {
	protected static final int maxLabelWidth = ConversationMembersView.CONTENT_WIDTH;

	private Label label;

	public LabelPanel(Composite parent) {
		super(parent);
		initLayout();
		createLabel();
	}
	
	/**
	 * Initializes this panel's layout.
	 */
	private void initLayout() {
		// createLabel runs after this, and wrapText later casts this layout to GridLayout.
		this.setLayout(createDefaultLayout(1));
		this.setBackground(getSelectedBackgroundColor());
	}

	/**
	 * Creates the label.
	 */
	private void createLabel() {
		label = new Label(this, SWT.NONE);
		label.setFont(this.getTitleFont());

		GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
		data.horizontalAlignment = SWT.LEFT;
		label.setLayoutData(data);
	}
	
	/**
	 * Sets the label text.
	 * @param text the new text
	 */
	protected void setLabelText(String text) {
		// Wrapped before escaping, so the width is measured on the text as shown and a doubled
		// ampersand still renders as one.
		applyText(wrapText(text));
	}

	/**
	 * Applies the given text to the label.
	 * @param text the text to apply
	 */
	private void applyText(String text) {
		// SWT labels treat a single ampersand as a mnemonic marker; escaping makes it show
		// literally.
		label.setText(SwtUiUtils.escapeAmpersand(text));
	}

	/**
	 * Returns the given text, truncated (if necessary) to fit the maximum
	 * label width minus the layout margins.
	 * @param text the text to wrap
	 * @return the wrapped text
	 */
	private String wrapText(String text) {
		GridLayout layout = (GridLayout)this.getLayout();
		// Both margin kinds count; e.g. marginWidth 5 with zero left and right margins takes 10
		// pixels from the width.
		int margins = layout.marginLeft
			+ layout.marginRight
			+ layout.marginWidth * 2; // left + right;

		return TextWrapper.wrapLimitedText(
			false,
			0,
			label.getFont(),
			text,
			maxLabelWidth - margins
		);
	}

	/**
	 * Returns the label.
	 * @return The label
	 */
	protected Label getLabel() {
		return label;
	}

	/**
	 * Returns the label's {@link GridData}.
	 * @return the {@code GridData}
	 */
	protected GridData getLabelData() {
		// Cast holds because createLabel always sets a GridData on the label.
		return (GridData)label.getLayoutData();
	}

}
