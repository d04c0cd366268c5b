/*
 * Base quick-tour page: a composite with a one-column grid, where each addTitle, addText or
 * addImage call puts one label below the earlier ones. The width field is copied into a text
 * label's width hint when that label is added. For that reason setWidth must come before
 * buildContent if the text is to wrap at that width. setWidth, fillWidth and fitContent also
 * replace this composite's own layout data, which switches its height between natural size and
 * zero.
 */
package com.tortaro.anywherepad.ui.quicktour;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QuickTourScreen extends Composite {

  private static final Font titleFont = SwtUiUtils.getDefaultBoldFont();
  private static final Font textFont = SwtUiUtils.getDefaultFont();
  private static final ColorResource titleColor = Theme.headerLabelColor;
  private static final ColorResource textColor = Theme.labelColor;
  private static final IntegerSupplier textSpacing = LayoutDimension.QUICKTOUR_SPACING_TEXT;
  private static final IntegerSupplier imageSpacing = LayoutDimension.QUICKTOUR_SPACING_IMAGE;

  /**
   * -1 is SWT.DEFAULT, so until setWidth runs, labels get no width hint and take their natural
   * width.
   */
  private Integer width = -1;

  public QuickTourScreen(Composite parent, int style) {
    super(parent, style);

    setLayout(SwtUiUtils.createSpacedGridLayout(1));
  }

  public void addTitle(String title) {
    // Titles get no vertical indent, unlike text and images.
    GridData grid = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
    grid.widthHint = width;

    Label lblTitle = new Label(this, SWT.WRAP);
    lblTitle.setFont(titleFont);
    lblTitle.setForeground(titleColor.getColor());
    lblTitle.setLayoutData(grid);
    lblTitle.setText(title);
  }

  public void addText(String text) {
    GridData grid = new GridData(SWT.LEFT, SWT.TOP, false, false);
    grid.verticalIndent = textSpacing.get();
    grid.widthHint = width;

    Label lblText = new Label(this, SWT.WRAP);
    lblText.setFont(textFont);
    lblText.setForeground(textColor.getColor());
    lblText.setLayoutData(grid);
    lblText.setText(text);
  }

  public void addImage(String imageName) {
    GridData grid = new GridData(SWT.CENTER, SWT.CENTER, false, false);
    // Images get no width hint, so they keep the image's own size and are centred in the column.
    grid.verticalIndent = imageSpacing.get();

    Label lblImage = new Label(this, SWT.NONE);
    lblImage.setImage(new ImageResource(imageName).getImage());
    lblImage.setLayoutData(grid);
  }

  // Builds the screen's content; subclasses override this.
  public void buildContent() {
  }

  // Keeps the width hint and sets a zero height hint.
  public void fillWidth() {
    // Without requestLayout on the parent the new hint would not be applied; a zero height
    // collapses the page while its width stays reserved.
    setLayoutData(new GridData(width, 0));
    getParent().requestLayout();
  }

  // Keeps the width hint and restores the default height.
  public void fitContent() {
    setLayoutData(new GridData(width, SWT.DEFAULT));
    getParent().requestLayout();
  }

  // Setters and Getters

  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;

    // Only this composite's layout data changes here; labels already added keep the width hint
    // they were given.
    setLayoutData(new GridData(this.width, SWT.DEFAULT));
  }
}
