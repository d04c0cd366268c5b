/*
 * SWT composite for one entry of a review status menu. It lays out a text label and, when
 * selected, a check-icon label in a two-column grid. One enter, one exit and one mouse-down
 * listener are each shared by the composite and both labels. Hovering any part therefore swaps the
 * whole entry between the theme's normal and hover colours. A press anywhere hides the menu and
 * submits a ReviewStatusUpdateTask. The package-private fields are read by those helper classes.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.review.ReviewerStatus;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public class ReviewStatusControl extends Composite {

	/**
	 * Read by the click listener and the update task to reach the document and the menu.
	 */
	DocumentViewerData reviewController;
	/**
	 * The status this entry offers: its label is shown, and its code is sent when the entry is
	 * clicked.
	 */
	ReviewerStatus reviewInfo;
	private CLabel textLabel;
	private CLabel iconLabel;
	private static final ImageResource checkIcon = new ImageResource("toolbar_menu_check.png");

	/**
	 * Static so the hover tasks can reach the colour pairs without an instance.
	 */
	final static ColorResource normalBackground = Theme.popupMenuDefaultBgColor;
	final static ColorResource normalForeground = Theme.popupMenuDefaultFgColor;
	final static ColorResource hoverBackground = Theme.popupMenuHoverBgColor;
	final static ColorResource hoverForeground = Theme.popupMenuHoverFgColor;

	public ReviewStatusControl(Composite topBar, DocumentViewerData reviewController, ReviewerStatus reviewInfo, boolean selected) {
		super(topBar, SWT.NONE);
		this.reviewController = reviewController;
		this.reviewInfo = reviewInfo;
		textLabel = new CLabel(this, SWT.NONE);
		iconLabel = new CLabel(this, SWT.NONE);

		setToolTipText(reviewInfo.getLabel());

		// LAYOUT
		GridData layoutData;
		layoutData = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false);
		layoutData.minimumWidth = LayoutDimension.REVIEW_STATUS_MENU_ITEM_MIN_WIDTH.getDimension();
		setLayoutData(layoutData);
		setLayout(SwtUiUtils.createGridLayout(2, 0, 0, 0, 0, 0, 20));
		setBackground(normalBackground.getColor());
		setForeground(normalForeground.getColor());

		// TEXT
		textLabel.setText(reviewInfo.getLabel());
		textLabel.setFont(SwtUiUtils.getBodyFont());
		textLabel.setAlignment(SWT.LEFT);
		textLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

		// ICON
		if (selected) {
			Image checkImage = checkIcon.getImage();
			iconLabel.setImage(checkImage);
		}
		iconLabel.setAlignment(SWT.RIGHT);
		iconLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, false, false));

		// LISTENERS
		addListeners(SWT.MouseEnter, hoverEnterListener(), this, textLabel, iconLabel);
		addListeners(SWT.MouseExit, hoverExitListener(), this, textLabel, iconLabel);
		addListeners(SWT.MouseDown, clickListener(), this, textLabel, iconLabel);
	}

	private void addListeners(int eventType, Listener listener, Control... webControls) {
		for (Control control : webControls) {
			control.addListener(eventType, listener);
		}
	}

	private Listener hoverEnterListener() {
		return new ReviewHoverEnterListener(this);
	}

	private Listener hoverExitListener() {
		return new ReviewHoverExitListener(this);
	}

	private Listener clickListener() {
		return new ReviewClickListener(this);
	}

	/**
	 * Only submits the task; the server call and the dialogs happen in ReviewStatusUpdateTask.
	 */
	final void updateReviewStatus() {
		RequestSubmitter.submit(new ReviewStatusUpdateTask(this));
	}
}
