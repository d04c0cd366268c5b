/*
 * Sets up a left-aligned button for modals that uses the theme background. The constructor aligns
 * the text, then puts the margin from registerEvents on the inherited grid layout. The other hooks
 * supply the theme's text color, the dropdown arrow image, the container color and the active
 * background. A subclass can change the margin by overriding registerEvents.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A left-aligned button styled for modals, with a dropdown arrow image.
 */
public class ModalButtonBase extends SelectableButton {

  /** The dropdown arrow image. */
  public static final ImageResource dropdownArrowImage = new ImageResource("gen_modalDropdownArrow.png");
  /**
   * The active background reuses the text field border color, so the highlight matches field
   * borders.
   */
  public static final ColorResource arrowColor = Theme.textFieldBorderColor;

  /**
   * Read from the message bundle when the class loads, and used for both the horizontal and the
   * vertical layout margin.
   */
  private static final int textMargin = Messages.getIntValue("modal_btn_text_margin");

  /**
   * Instantiates a new modal button.
   * 
   * @param parent the parent
   */
  public ModalButtonBase(final Composite parent, final int style) {
    super(parent, style);
    this.setTextAlignment(SWT.LEFT);
    createContainer();
    this.setUseThemeBackground(true);
  }


  private void createContainer() {
    // The cast relies on the superclass having installed a GridLayout; any other layout throws
    // ClassCastException here.
    final GridLayout  gridLayout = (GridLayout) this.getLayout();
    // The chained assignment gives both margins the same value: a margin of 4 leaves 4 pixels on
    // every side.
    gridLayout.marginHeight = gridLayout.marginWidth = registerEvents();
  }

  // Margin around the button text.
  protected int registerEvents() {
    return textMargin;
  }

  @Override
  protected ColorResource getTextColor() {
    return Theme.modalFgColor;
  }

  @Override
  protected ImageResource getArrowImage() {
    return dropdownArrowImage;
  }

  @Override
  protected ColorResource getContainerColor() {
    return Theme.textFieldBgColor;
  }


  @Override
  protected ColorResource getActiveBackground() {
    return arrowColor;
  }


  @Override
  protected int getInitialIndex() {
    // The index is the button's current width in pixels, so it changes whenever the button is
    // resized.
    return getSize().x;
  }

}
