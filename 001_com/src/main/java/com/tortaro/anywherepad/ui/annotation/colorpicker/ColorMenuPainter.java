/*
 * Lays out and draws a vertical list of entries for an AgendaItemCanvas, each row an icon followed
 * by wrapped text. The entry keys are wrapped and measured lazily into cachedItems. Both paint and
 * computeSize read that cache through getMeasuredItems. Each setter clears the cache, so the next
 * paint or size request measures again with the current width and image. The icon is the inverted
 * one whenever the host reports overridden colors.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ColorMenuPainter {

	private static final FontSupplier fontProvider = SwtUiUtils::getBodyFont;
	private static final ImageResource normalIcon = new ImageResource("toolbar_option_iconDigSignature.png");
	private static final ImageResource invertedIcon = new ImageResource("toolbar_option_invDigSignature.png");

	private final AgendaItemCanvas host;
	private Image selectedImage;
	private int availableWidth;
	private List<MeasuredText> cachedItems;
	private List<SyncEntry> sourceItems;

	ColorMenuPainter(
		AgendaItemCanvas owner) {

		this.host = owner;
	}

	void paint(
		GC gc,
		int x,
		int y) {

		if (getMeasuredItems() == null) {
			return;
		}

		gc.setForeground(host.getForeground());

		Rectangle iconSize = getCurrentIcon().getBounds();
		int currentY = y;
		for (MeasuredText item : getMeasuredItems()) {
			int currentX = x;
			gc.setFont(fontProvider.get());
			int itemHeight = item.getExtent().y;
			int textY = currentY;
			// When the icon is at least as tall as the text, the text is centered against it. For
			// example, an icon of 24 and text of 16 shift the text down by 12 - 8 = 4. Text taller
			// than the icon keeps its top at the row top.
			if (iconSize.height >= itemHeight) {
				textY += (iconSize.height / 2) - itemHeight / 2;
			}
			gc.drawImage(getCurrentIcon(), currentX, currentY);
			// Text is placed after the selected image's width when one is set, even though the
			// icon drawn is always the current icon.
			if (selectedImage == null) {
				currentX += iconSize.width + 5;
			} else {
				currentX += selectedImage.getBounds().width + 5;
			}
			gc.drawText(item.getText(), currentX, textY);
			// Each row advances by the taller of icon and text, plus a 5 px gap.
			currentY += Math.max(iconSize.height, itemHeight) + 5;
		}
	}

	/**
	 * The width is the widest text only, with no icon width added. The height matches paint's row
	 * advance: two rows of 16 px text with a 24 px icon give (24+5)*2 = 58.
	 */
	Point computeSize() {

		if (getMeasuredItems() == null) {
			return new Point(0, 0);
		}

		int maxTextWidth = 0;
		int totalItemHeight = 0;

		int iconHeight = getCurrentIcon().getBounds().height;

		for (MeasuredText item : getMeasuredItems()) {
			maxTextWidth = Math.max(item.getExtent().x, maxTextWidth);
			totalItemHeight += Math.max(item.getExtent().y, iconHeight) + 5;
		}

		return new Point(maxTextWidth, totalItemHeight);
	}

	private Image getCurrentIcon() {

		return host.areColorsOverridden() ? invertedIcon.getImage() : normalIcon.getImage();
	}

	void setSelectedImage(
		Image image) {

		selectedImage = image;
		invalidate();
	}

	void setItems(
		List<SyncEntry> items) {

		sourceItems = items;
		invalidate();
	}

	void setAvailableWidth(
		int width) {

		// Returning early on an unchanged width keeps the cached measurements.
		if (availableWidth == width) {
			return;
		}
		availableWidth = width;
		invalidate();
	}

	private List<MeasuredText> getMeasuredItems() {

		measureItems();
		return cachedItems;
	}

	private void measureItems() {

		// Measurement runs only once until the cache is invalidated. With no items set, the cache
		// stays null, so paint draws nothing and computeSize returns 0,0.
		if (cachedItems != null || sourceItems == null) {
			return;
		}

		cachedItems = new ArrayList<MeasuredText>(sourceItems.size());
		// A temporary GC on the host is used only for textExtent and is disposed once every entry
		// has been measured.
		GC gc = new GC(host);
		gc.setFont(fontProvider.get());

		for (SyncEntry entry : sourceItems) {
			String text = TextWrapper.wrapLimitedText(false, -1, SwtUiUtils.getBodyFont(), entry.getKey(),
				getTextWidth());
			cachedItems.add(new MeasuredText(text, gc.textExtent(text)));
		}

		gc.dispose();
	}

	private void invalidate() {

		cachedItems = null;
	}

	/**
	 * The text width is the available width minus the image width, with no gap subtracted. For
	 * example, 200 - 24 = 176.
	 */
	private int getTextWidth() {

		if (selectedImage != null) {
			return availableWidth - selectedImage.getBounds().width;
		}
		return availableWidth - getCurrentIcon().getBounds().width;
	}

}
