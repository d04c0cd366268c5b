package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageSource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

/**
 * One row of a library list: the item's icon, its name and details, and an arrow where the
 * settings ask for one. A click on the row passes the item to the ItemAction.
 */
public abstract class DocumentLibraryRow<T extends LibraryItem> extends Figure implements Refreshable {
	protected T item;
	protected final ItemAction context;
	protected final DisplaySettings settings;

	/** Each label with the colour it is drawn in, applied again by refreshUI. */
	private final List<Label> labels = new ArrayList<>();
	private final List<ColorResource> labelColors = new ArrayList<>();
	private final ImageFigure iconFigure = new ImageFigure();
	private ImageSource icon;

	public DocumentLibraryRow(T item, ItemAction context, DisplaySettings settings) {
		this.item = item;
		this.context = context;
		this.settings = settings;

		GridLayout layout = FigureUtils.createGridLayout(settings.hasArrow() ? 3 : 2);
		layout.horizontalSpacing = settings.getIndent();
		setLayoutManager(layout);
		setBorder(new MarginBorder(settings.getSpacing() / 2, settings.getIndent(), settings.getSpacing() / 2, settings.getIndent()));

		add(iconFigure, new GridData(SWT.CENTER, SWT.CENTER, false, false));

		Panel panel = new Panel();
		panel.setLayoutManager(FigureUtils.createGridLayout(1));
		add(panel, FigureUtils.createGridData(true, false));
		addNameLabel(panel);
		addDetails(panel);

		if (settings.hasArrow() && item.isFolder()) {
			add(createLabel(">", settings.getDetailStyle()), new GridData(SWT.END, SWT.CENTER, false, false));
		}
		refreshUI();
		new ColoredItemFigure(item, context, settings, this, true, panel);
	}

	/** The grid's size with the border's margins around it (draw2d 3.2's GridLayout leaves them out). */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return super.getPreferredSize(wHint, hHint).getExpanded(getInsets().getWidth(), getInsets().getHeight());
	}

	/** The icon of the row, or null for none. */
	protected abstract ImageSource createIconHolder();

	protected void addNameLabel(Panel panel) {
		Label name = createLabel(item.getDisplayName(), settings.getNameStyle());
		name.setLabelAlignment(PositionConstants.LEFT);
		panel.add(name, FigureUtils.createGridData(true, false));
	}

	/** The folder label, then for a file its size and date. */
	protected void addDetails(Panel panel) {
		addFolderLabel(panel);
		if (item.isFile()) {
			addFileDetails(panel);
		}
	}

	protected void addFolderLabel(Panel panel) {
		if (item.isFolder()) {
			addStyledLabelRow(panel, UiText.DOCUMENT_LIBRARY_TYPE_FOLDER, settings.getDetailStyle());
		}
	}

	protected void addFileDetails(Panel panel) {
		addSizeAndDateRow(panel);
	}

	/** Size and last modified date, each shown only when the item has one. */
	protected void addSizeAndDateRow(Panel panel) {
		String size = item.getFormattedFileSize();
		String date = item.getFormattedLastModifiedDate();
		StringBuilder text = new StringBuilder(StringUtils.defaultString(size));
		if (StringUtils.isNotEmpty(size) && StringUtils.isNotEmpty(date)) {
			text.append("  ");
		}
		text.append(StringUtils.defaultString(date));
		if (text.length() > 0) {
			addLabelRow(panel, text::toString);
		}
	}

	protected void addLabelRow(Panel panel, StringSupplier text) {
		addStyledLabelRow(panel, text, settings.getDetailStyle());
	}

	protected void addStyledLabelRow(Panel panel, StringSupplier text, ColorResource color) {
		Label label = createLabel(text.get(), color);
		label.setLabelAlignment(settings.getHorizontalAlignment() == SWT.RIGHT ? PositionConstants.RIGHT
				: settings.getHorizontalAlignment() == SWT.CENTER ? PositionConstants.CENTER : PositionConstants.LEFT);
		panel.add(label, FigureUtils.createGridData(true, false));
	}

	private Label createLabel(String text, ColorResource color) {
		Label label = new Label(text);
		labels.add(label);
		labelColors.add(color);
		return label;
	}

	@Override
	public void refreshUI() {
		ImageSource newIcon = createIconHolder();
		if (newIcon != null && !newIcon.isDisposed()) {
			icon = newIcon;
			iconFigure.setImage(icon.getImage());
		}
		for (int i = 0; i < labels.size(); i++) {
			if (labelColors.get(i) != null) {
				labels.get(i).setForegroundColor(labelColors.get(i).getColor());
			}
		}
		setBackgroundColor(settings.getLabelStyle().getColor());
		repaint();
	}

	public T getItem() {
		return item;
	}
}
