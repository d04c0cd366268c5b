/*
 * A highlightable menu row with a title on the left and a fixed-width arrow column on the right. A
 * click hides the presenter unless the row is expanded, then runs the supplied action. setExpanded
 * shows or clears the arrow image, and setTitle truncates titles wider than the configured
 * maximum. setData copies each keyed value onto all child widgets. This way, code that reads data
 * from whichever widget received an event finds the same value.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.link.PresenterMenu;
import com.tortaro.anywherepad.ui.Displayable;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PresenterControlMenu extends HighlightableComposite implements Displayable {

	private static final ImageResource arrowIcon = new ImageResource("more_options_submenu_arrow.png");
	private static final int LEFT_MARGIN = Messages.getIntValue("presenter_control_menu.left_margin");
	private static final int RIGHT_MARGIN = Messages.getIntValue("presenter_control_menu.right_margin");
	private static final LayoutDimension MAX_WIDTH = LayoutDimension.PRESENTER_CONTROL_MENU_MAX_WIDTH;

	private PresenterMenu presenter;
	private Runnable action;
	/**
	 * This flag controls both the arrow's visibility and whether a click hides the presenter.
	 */
	private boolean expanded;

	private Composite labelContainer;
	private CLabel titleLabel;
	private Composite arrowContainer;
	private Label arrowLabel;

	public PresenterControlMenu(
		Composite parent,
		PresenterMenu presenter,
		Runnable action) {

		super(parent);

		this.presenter = presenter;
		this.action = action;

		initLayout();
		createControls();

		// The click action is installed only after the child controls exist.
		setClickAction(createClickAction());
	}

	private void initLayout() {

		GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginLeft = 15;
		setLayout(layout);
	}

	private void createControls() {

		createTitleLabel();
		createArrowArea();
	}

	private Runnable createClickAction() {

		return () -> {
			// A collapsed row closes the presenter before running the action, while an expanded
			// row leaves it open.
			if (!expanded) {
				presenter.hide();
			}
			if (action != null) {
				action.run();
			}
		};
	}

	private void createTitleLabel() {

		labelContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		labelContainer.setLayout(layout);
		labelContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		enableTouch((Control) labelContainer);

		titleLabel = new CLabel(labelContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridData data = SwtUiUtils.createGridData(0, 0, true, true);
		data.horizontalAlignment = SWT.LEFT;
		data.verticalAlignment = SWT.CENTER;
		titleLabel.setLayoutData(data);

		titleLabel.setFont(SwtUiUtils.getDefaultFont());
		titleLabel.setForeground(inactiveForeground.getColor());
		titleLabel.setLeftMargin(LEFT_MARGIN);
		titleLabel.setRightMargin(RIGHT_MARGIN);

		enableTouch((Control) titleLabel);
		enableTouch((Control) labelContainer);
	}

	private void createArrowArea() {

		// The arrow width is measured here even though the image is shown only when expanded. The
		// column always reserves that space, so the title does not shift when the row expands.
		int arrowWidth = arrowIcon.getImage().getBounds().width;

		arrowContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginRight = RIGHT_MARGIN;
		arrowContainer.setLayout(layout);
		arrowContainer.setLayoutData(SwtUiUtils.createGridData(arrowWidth + RIGHT_MARGIN, 0, false, true));

		arrowLabel = new Label(arrowContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridData data = SwtUiUtils.createGridData(arrowWidth, 0, true, true);
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = SWT.CENTER;
		arrowLabel.setLayoutData(data);
		arrowLabel.setAlignment(SWT.RIGHT);

		enableTouch(arrowLabel);
		enableTouch((Control) arrowContainer);
	}

	public void setTitle(
		String title) {

		String fittedTitle = title;
		Font titleFont = titleLabel.getFont();

		// Truncation happens only when the measured width exceeds the maximum. A 340 px title with
		// a 300 px limit is cut on the right to fit.
		if (SwtUiUtils.measureTextWidth(fittedTitle, titleFont) > MAX_WIDTH
			.getDimension()
			.intValue()) {
			fittedTitle = SwtUiUtils.truncateText(fittedTitle, titleFont, MAX_WIDTH
				.getDimension()
				.intValue(), TruncationMode.TRUNCATE_RIGHT);
		}
		titleLabel.setText(fittedTitle);
	}

	public void setExpanded(
		boolean expanded_) {

		expanded = expanded_;
		if (expanded) {
			arrowLabel.setImage(arrowIcon.getImage());
		} else {
			arrowLabel.setImage(null);
		}
	}

	@Override
	public void setData(
		String key,
		Object data) {

		// Only the keyed setData is mirrored to the four children; setData(Object) is not
		// overridden.
		super.setData(key, data);
		labelContainer.setData(key, data);
		titleLabel.setData(key, data);
		arrowContainer.setData(key, data);
		arrowLabel.setData(key, data);
	}

	public void deactivate() {

		// The row is highlighted before it is disabled, so it stays in the highlighted look while
		// inactive.
		highlight();
		setEnabled(false);
	}

}
