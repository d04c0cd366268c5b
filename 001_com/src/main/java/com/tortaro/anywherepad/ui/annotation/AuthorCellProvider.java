/*
 * Supplies the colors, fonts, images and sizes that AuthorCell uses to build and restyle a row.
 * hasBadge decides whether a badge image appears. The selected and unselected images are the
 * status icons that hover swaps.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Provide information for a cell, such as the images, fonts and colors.
 *
 */
public interface AuthorCellProvider {

	public Color getTextColor();
	public Image getAuthorImage(AnnotationVisibility id);
	/**
	 * AuthorCell uses this scaled variant while the pointer is over the row.
	 */
	public Image getAuthorScaledImage(AnnotationVisibility id);
	public Image getPlaceholderImage();
	public boolean hasBadge();
	public int getSpacing();
	public Image getUnselectedImage();
	public Image getSelectedImage();
	/**
	 * Used as the width hint of the status icon column.
	 */
	public int getLabelWidth();
	public Font getTitleFont();
	public Font getSubtitleFont();
	public Color getSubtitleColor();
}
