package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.ui.annotation.colorpicker.HighlightableComposite;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.text.TextWrapper;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Extends {@link HighlightableComposite} for the {@link TimerMenu}.
 */
public class TimerListItem extends HighlightableComposite {
	private static final ImageResource checkIcon = new ImageResource("toolbar_menu_check.png");
	private static final ImageResource checkedIcon = new ImageResource("toolbar_menu_check_selected.png");
	/**
	 * Computed once at class load from the unselected icon's width plus the configured margin. The
	 * selected icon gets the same reserved width.
	 */
	private static final int checkWidth = checkIcon.getImage().getBounds().width + Messages.getIntValue("agenda_list_menu_item.checked_image_margin");

	/** The text colour of the time text section while not highlighted. */
	private static final ColorResource normalColor = Theme.timerControlAgendaDurationFgColor;

	/** Flag indicating whether the list has a scrollbar. */
	private boolean hasScrollbar;

	private static final int MARGIN = 5;

	/** Reference to the timer this item is drawn for. */
	private final ReviewSessionRecord timer;

	/** The label to hold the text of the agenda item. */
	private CLabel titleLabel;

	/** The label container of the check icon. */
	private CLabel iconLabel;

	/** The label that's holding the time (will always be ticking). */
	private CLabel timeLabel;

	/**
	 * Create the composite for entry of the agenda list.
	 */
	public TimerListItem(final Composite parent, final ReviewSessionRecord timer, final boolean hasScrollbar) {
		super(parent);

		this.timer = timer;
		this.hasScrollbar = hasScrollbar;

		// Three columns: check icon, title and time.
		final GridLayout layout = SwtUiUtils.createSpacedGridLayout(3);
		layout.marginRight = MARGIN;
		layout.marginLeft = MARGIN;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		final GridData gridData = SwtUiUtils.createGridData(0, TimerMenu.AGENDA_ITEM_HEIGHT.getDimension().intValue(), true, false);
		setLayoutData(gridData);

		buildLayout();

	}

	/**
	 * @return Returns the text of the timer label.
	 */
	private String timeText() {
		// Timers with no end set show no time at all.
		return (timer.getEndTime() == 0) ? "" : timer.formatCurrentTime();
	}

	/**
	 * Builds the item to list up the construction of the composite/ UI for the
	 * item.
	 */
	private void buildLayout() {
		buildIconArea();
		buildTitle();
		buildTimeLabel();
		// The title is wrapped last because its width depends on the time label's text.
		updateTitle();
	}

	/**
	 * Construct the label and the area that will house the check icon.
	 */
	private void buildIconArea() {
		final Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		composite.setLayoutData(SwtUiUtils.createGridData(checkWidth, 0, false, true));

		iconLabel = new CLabel(composite, SWT.NONE);
		iconLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		// The check mark reflects whether the timer ran at build time. highlight and unhighlight
		// only swap an existing image and never add one.
		if (timer.isRunning()) {
			iconLabel.setImage(checkIcon.getImage());
		}

		enableTouch(composite);
		enableTouch(iconLabel);
	}

	/**
	 * Construct the label that will show the title information of the agenda
	 * item.
	 */
	private void buildTitle() {
		titleLabel = new CLabel(this, SWT.NONE);
		titleLabel.setFont(SwtUiUtils.getDefaultFont());
		titleLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		enableTouch(titleLabel);
	}

	/**
	 * Initializes the section where the timer will be displayed.
	 */
	private void buildTimeLabel() {
		timeLabel = new CLabel(this, SWT.NONE);
		timeLabel.setFont(SwtUiUtils.getDefaultFont());

		// Right align the text.
		timeLabel.setAlignment(SWT.RIGHT);
		timeLabel.setForeground(normalColor.getColor());
		timeLabel.setText(timeText());

		timeLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
		// The time label is tagged with this key; highlight and unhighlight below set its color
		// directly.
		timeLabel.setData("IGNORE_HIGHLIGHT", "IGNORE_HIGHLIGHT");

		enableTouch(timeLabel);
	}

	/**
	 * Updates the title label with the display text of the
	 * {@link ReviewSessionRecord}, wrapped to the available width.
	 */
	private void updateTitle() {
		final String titleText = timer.getDisplayText();

		// Wrapped to a single line within the computed width. Ampersands are then escaped so the
		// label does not treat them as mnemonics.
		final String price = TextWrapper.wrapLimitedText(true, 1, titleLabel.getFont(), titleText, computeTitleWidth());

		// Escape any possible ampersand before drawing.
		titleLabel.setText(SwtUiUtils.escapeAmpersand(price));
	}

	/**
	 * Computes the width available for the title text, leaving room for the
	 * time label, the check icon and the scrollbar if there is one.
	 */
	private int computeTitleWidth() {
		int timeWidth = timeLabel.getLeftMargin() + timeLabel.getRightMargin();

		// Add the width of the time text as well
		if (StringUtils.isNotEmpty(timeLabel.getText())) {
			timeWidth += SwtUiUtils.measureTextWidth(timeLabel.getText(), timeLabel.getFont());
		}

		int windowWidth = TimerMenu.WIDTH.getDimension().intValue();
		int reduction = timeWidth;
		reduction += 10;

		// With a menu width of 300, a time label 50 wide including margins, a check column of 20
		// and title margins of 6, the width is 300 - 60 - 20 - 6 = 214, less the scrollbar width
		// if present.
		int titleWidth = windowWidth - reduction;
		titleWidth -= checkWidth;
		titleWidth -= titleLabel.getLeftMargin() + titleLabel.getRightMargin();

		if (hasScrollbar) {
			titleWidth -= LayoutDimension.SCROLLBAR_WIDTH.getDimension().intValue();
		}

		return titleWidth;
	}

	/**
	 * Refreshes the time label of this {@link TimerListItem}.
	 */
	public void refreshTime() {
		// Only the time text changes; the title keeps the width computed at build time.
		timeLabel.setText(timeText());
	}

	@Override
	protected void highlight() {
		super.highlight();
		timeLabel.setForeground(activeForeground.getColor());

		// Only items that had a check mark at build time get the selected icon.
		if (iconLabel.getImage() != null) {
			iconLabel.setImage(checkedIcon.getImage());
		}
	}

	@Override
	protected void unhighlight() {
		super.unhighlight();
		timeLabel.setForeground(normalColor.getColor());

		if (iconLabel.getImage() != null) {
			iconLabel.setImage(checkIcon.getImage());
		}
	}
}
