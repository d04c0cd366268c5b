/*
 * A clickable row widget that shows one author: an optional status icon column, and a text column
 * holding a name row with an optional badge image plus a subtitle below it. All images, fonts,
 * colors and widths come from the AuthorCellProvider. Hover handling through AuthorCellHighlighter
 * swaps the status icon and the badge image. A mouse-up reports the author to the ItemPopup. A
 * compact cell has only the text column and no mouse or hover handling.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.annotation.state.AnnotationVisibility;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A cell with an optional status icon, an optional image placed next to the
 * name text, and a subtext placed below the name.
 */
public class AuthorCell extends Composite implements MouseListener {

	private static final LayoutDimension marginWidthSetting = LayoutDimension.POST_IT_MODE_TOGGLE_ITEM_MARGIN_WIDTH;
	/**
	 * Read once when the class loads and used as the vertical margin of the text column.
	 */
	private static final int itemMarginHeight = Messages.getIntValue("post_it.mode_toggle.item.margin_height");
	
	private Label statusLabel;
	private CLabel imageLabel;

	private final AuthorCellProvider provider;
	private final ItemPopup listener;
	private final AnnotationVisibility author;
	private final Image defaultImage;
	private final String name;
	private final String title;
	/**
	 * When true, the status icon label is never created, so statusLabel stays null.
	 */
	private final boolean compact;
	
	
	public AuthorCell(final Composite parent, final AuthorCellProvider provider,
			final ItemPopup listener, final AnnotationVisibility author, boolean compact, Image defaultImage, String name, String title) {
		super(parent, SWT.NONE);
		this.provider = provider;
		this.listener = listener;
		this.author = author;
		this.defaultImage = defaultImage;
		this.name = name;
		this.title = title;
		this.compact = compact;
		initialize();
	}

	private void initialize() {
		createLayout();
		createLabels();
		setupInteraction();
	}

	private void setupInteraction() {
		if(compact) return;
		
		// The cell is registered as its own mouse listener, so mouseUp below does the selecting.
		MouseListeners.addMouseListener(this, this);
		// Cursor that marks the cell as selectable.
		setCursor(CursorFactory.getCursor(21));
		// Hovering over the cell swaps the status icon and the image.
		new AuthorCellHighlighter(this, this).attachTo(this);
	}

    /**
     * Swaps the icon only while the status label already shows one. setHighlighted(false) clears
     * the image, which keeps hover from making the icon reappear.
     */
    final void showSelectedImage() {
		if(statusLabel!=null && statusLabel.getImage()!=null)
			statusLabel.setImage(provider.getSelectedImage());
	}

	final void showUnselectedImage() {
		if(statusLabel!=null && statusLabel.getImage()!=null)
			statusLabel.setImage(provider.getUnselectedImage());
	}

	/**
	 * imageLabel exists only when provider.hasBadge() is true. It always starts with defaultImage,
	 * so the non-null check passes whenever the badge exists.
	 */
	final void showAuthorImage() {
		if(imageLabel!=null && imageLabel.getImage()!=null)
			imageLabel.setImage(provider.getAuthorScaledImage(getAuthor()));
	}
	
	/**
	 * Restores the image given to the constructor, undoing showAuthorImage.
	 */
	final void showDefaultImage() {
		if(imageLabel!=null && imageLabel.getImage()!=null)
			imageLabel.setImage(defaultImage);
	}

	private void createLayout() {
		// Two columns (status icon, then text) for a normal cell. One column when compact,
		// matching the skipped icon label.
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(compact?1:2);
		layout.horizontalSpacing = 0;
		layout.marginWidth = marginWidthSetting.getDimension();
		setLayout(layout);
	}

	private void createLabels() {
		// The icon column must be created first so it takes the left grid cell.
		if(!compact) createIconLabel();
		
		Composite vbox = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.horizontalSpacing = 0;
		layout.marginHeight = itemMarginHeight;
		vbox.setLayout(layout);
		vbox.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		
		// The provider decides whether the name row gets a second column for the badge image,
		// placed before the name.
		boolean hasBadge = provider.hasBadge();
		
		Composite mainLabel = new Composite(vbox, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		mainLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		GridLayout nameRowLayout = SwtUiUtils.createSpacedGridLayout(hasBadge?2:1);
		nameRowLayout.horizontalSpacing = 0;
		mainLabel.setLayout(nameRowLayout);

		if(hasBadge) {
			imageLabel = new CLabel(mainLabel, SWT.NONE);
			imageLabel.setMargins(0, 0, 0, 0);
			GridData data = SwtUiUtils.createGridData(0, 0, false, false);
			// Bottom-aligned so the badge sits on the baseline of the name text rather than
			// centred on it.
			data.verticalAlignment = SWT.BOTTOM;
			imageLabel.setLayoutData(data);
			imageLabel.setImage(defaultImage);
		}
		
		final CLabel namePart = new CLabel(mainLabel, SWT.NONE);	
		namePart.setBottomMargin(0);
		namePart.setFont(SwtUiUtils.getDefaultFont());
		namePart.setForeground(provider.getTextColor());
		GridData data = SwtUiUtils.createGridData(0, 0, false, false);
		data.horizontalAlignment = SWT.LEFT;
		namePart.setLayoutData(data);
		namePart.setText(name);

		// Created in vbox rather than mainLabel, so the subtitle sits below the whole name row.
		final CLabel subtextPart = new CLabel(vbox, SWT.NONE);
		subtextPart.setTopMargin(0);
		subtextPart.setFont(provider.getSubtitleFont());
		subtextPart.setForeground(provider.getSubtitleColor());
		GridData subtextData = SwtUiUtils.createGridData(0, 0, false, false);
		subtextData.horizontalAlignment = SWT.LEFT;
		subtextPart.setLayoutData(subtextData);
		subtextPart.setText(title);
	}
	
	private void createIconLabel() {
		// Label for icon to indicate this row is selected or not
		Composite vbox = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		vbox.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		// Column width comes from provider.getLabelWidth(), and the column stretches vertically so
		// the icon can be centred in the row.
		vbox.setLayoutData(SwtUiUtils.createGridData(provider.getLabelWidth(), 0, false, true));
		
		// Starts without an image, so the hover swaps do nothing until setHighlighted(true) sets
		// one.
		statusLabel = new Label(vbox, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
		// The width hint equals the unselected image width, so the column keeps its size while the
		// label has no image.
		GridData data = SwtUiUtils.createGridData(provider.getUnselectedImage().getBounds().width, 0, true, true);
		data.verticalAlignment = SWT.CENTER;
		data.horizontalAlignment = SWT.CENTER;
		statusLabel.setLayoutData(data);
	}

	/**
	 * Changes image for highlight effect.
	 * @param highlighted true if required to highlight
	 */

	public void setHighlighted(boolean highlighted) {
		// true shows the unselected icon, and false removes the icon altogether. This needs a
		// non-compact cell, because statusLabel exists only then.
		statusLabel.setImage(highlighted ? provider.getUnselectedImage() : null);
	}

	public AnnotationVisibility getAuthor() {
		return author;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// Selection fires on release rather than on press, and passes the row's author to the
		// ItemPopup.
		listener.select(author);
	}
}
