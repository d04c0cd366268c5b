/*
 * Builds a highlightable row with an icon on the left and a bold title above a read-only message
 * on the right. setTextWithHighlight appends an optional highlighted suffix and prepares two style
 * ranges covering that suffix. highlight and unhighlight then switch the message foreground and
 * the applied range between the active and inactive looks. Mouse exits are also re-sent to
 * eventTarget, so the panel's container learns when the pointer leaves a child.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.widgets.HintTextEditor;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class ModalMessagePanel extends HighlightableComposite {

	/**
	 * The margins and icon width come from Theme, so the row lines up with the other menu items
	 * built from the same values.
	 */
	private static final int TEXT_LEFT_MARGIN = Theme.previousMenuItemLeftMargin;
	private static final int TEXT_RIGHT_MARGIN = Theme.previousMenuItemRightMargin;
	private static final int VERTICAL_MARGIN = Theme.previousMenuItemTopMargin;
	private static final int ICON_WIDTH = Theme.fileIconWidth;

	/**
	 * This widget receives the forwarded MouseExit events.
	 */
	private final Composite eventTarget;
	private CLabel titleLabel;
	private HintTextEditor messageText;
	private StyleRange normalStyle;
	private StyleRange emphasisStyle;
	private String title;

	public ModalMessagePanel(
		Composite parent,
		String title,
		Composite eventTarget) {

		super(parent);

		this.eventTarget = eventTarget;
		this.title = title;

		initLayout();
		createContents();
	}

	@Override
	protected void onMouseExit(
		Event event) {

		super.onMouseExit(event);
		// Forward the exit to the target, in the target's coordinates.
		if (event.widget instanceof Control) {
			Point point = getDisplay().map((Control) event.widget, eventTarget,
				new Point(event.x, event.y));
			event.x = point.x;
			event.y = point.y;
			eventTarget.notifyListeners(SWT.MouseExit, event);
		}
	}

	private void initLayout() {

		// There are two columns: the icon column, then a column holding the title (first row) and
		// the message (second row).
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginLeft = 15;
		setLayout(layout);
	}

	private void createContents() {

		Image icon = FileIcons.getFileIcon(title, "modal").getImage();

		Composite iconContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		iconContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		// The icon column is 10 px wider than the icon, and the label is centered inside it.
		GridData iconData = SwtUiUtils.createGridData(ICON_WIDTH + 10, 0, false, true);
		// Spanning two rows keeps the icon beside both the title and the message.
		iconData.verticalSpan = 2;
		iconContainer.setLayoutData(iconData);
		enableTouch((Control) iconContainer);

		Label iconLabel = new Label(iconContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridData iconLabelData = SwtUiUtils.createGridData(ICON_WIDTH, 0, true, true);
		iconLabelData.horizontalAlignment = SWT.CENTER;
		iconLabelData.verticalAlignment = SWT.CENTER;
		iconLabel.setLayoutData(iconLabelData);
		iconLabel.setImage(icon);

		enableTouch(iconLabel);

		Composite titleContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		titleContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		titleContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		enableTouch((Control) titleContainer);

		titleLabel = new CLabel(titleContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridData titleData = SwtUiUtils.createGridData(0, 0, true, true);
		titleData.horizontalAlignment = SWT.LEFT;
		titleData.verticalAlignment = SWT.CENTER;
		titleLabel.setLayoutData(titleData);

		titleLabel.setFont(SwtUiUtils.getDefaultBoldFontAlt());
		titleLabel.setForeground(inactiveForeground.getColor());
		titleLabel.setLeftMargin(TEXT_LEFT_MARGIN);
		titleLabel.setBottomMargin(0);
		titleLabel.setText(title);

		enableTouch((Control) titleLabel);

		Composite messageContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		messageContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		messageContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		enableTouch((Control) messageContainer);

		messageText = new HintTextEditor(messageContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridData messageData = SwtUiUtils.createGridData(0, 0, true, true);
		messageData.verticalAlignment = SWT.CENTER;
		messageText.setLayoutData(messageData);

		messageText.setFont(SwtUiUtils.getDefaultFont());
		messageText.setLeftMargin(TEXT_LEFT_MARGIN);
		messageText.setRightMargin(TEXT_RIGHT_MARGIN);
		messageText.setTopMargin(0);
		messageText.setBottomMargin(0);

		// The message is disabled so it takes no input and only displays text.
		messageText.setEnabled(false);

		enableTouch(messageText);
	}

	public void setTextWithHighlight(
		String normal,
		String highlighted) {

		// The highlighted part always ends the text, which is what lets the ranges below be
		// counted from the end. A null highlight adds an empty string.
		String text = normal + AppConstants.WHITESPACE_TOKEN + StringUtils.defaultString(highlighted);
		messageText.setText(text);

		// With an empty or null highlight no range is set, and both styles are cleared.
		if (!StringUtils.isEmpty(highlighted)) {
			int highlightedLength = highlighted.length();
			// Both ranges cover just the suffix. For example, with "Saved" and "notes.pdf", the
			// range starts at text.length - 9 and is 9 long. normalStyle (accent color) is applied
			// now; emphasisStyle (active foreground) is used while highlighted.
			normalStyle = new StyleRange(text.length() - highlightedLength, highlightedLength,
				accentColor.getColor(), null, SWT.NORMAL);
			emphasisStyle = new StyleRange(text.length() - highlightedLength, highlightedLength,
				activeForeground.getColor(), null, SWT.NORMAL);

			messageText.setStyleRange(normalStyle);
		} else {
			normalStyle = null;
			emphasisStyle = null;
		}
	}

	@Override
	protected void highlight() {

		// Switching both the base foreground and the suffix range keeps the suffix distinct in
		// either state.
		messageText.setForeground(activeForeground.getColor());
		messageText.setStyleRange(emphasisStyle);

		super.highlight();
	}

	@Override
	protected void unhighlight() {

		messageText.setForeground(inactiveForeground.getColor());
		messageText.setStyleRange(normalStyle);

		super.unhighlight();
	}

}
