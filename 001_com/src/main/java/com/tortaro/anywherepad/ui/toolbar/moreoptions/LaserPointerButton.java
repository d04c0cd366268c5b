package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar button to activate or deactivate the laser pointer mode.
 */
public class LaserPointerButton extends ToolbarMenuItem {
  private static final ImageResource iconImage = new ImageResource("toolbar_option_iconLaser.png");
  private static final ImageResource invertedIconImage =
      new ImageResource("toolbar_option_invLaser.png");

  private static final ImageResource disabledIconImage =
      new ImageResource("toolbar_option_iconLaser_disabled.png");

  /**
   * Construct LaserPointerButton instance.
   *
   * @param parent menu layout control.
   * @param context The context to use [not null].
   * @param overlay The defining overlay [not null].
   */
  public LaserPointerButton(final Composite parent, final DocumentViewerData context,
      final ToolbarPanel overlay) {
    super(parent, context, overlay, UiText.VIEWER_TOOLTIP_LASER.getText());
  }

  @Override
  protected void initialize() {
    super.initialize();
    // Scheduling happens after the base setup, so the scheduler receives a fully initialized item.
    getContext().getEventBus().addListener(this, 300);
  }

  @Override
  protected void execute() {
    // The panel sets the action listener right after construction. This button keeps no laser
    // state of its own.
    getActionListener().perform();
  }

  @Override
  protected Image getNormalImage() {
    return iconImage.getImage();
  }

  @Override
  protected Image getHoverImage() {
    return invertedIconImage.getImage();
  }

  /**
   * The button has no selected look, so both selected getters return null. Its checked state is
   * set by ToolbarPanel.
   */
  @Override
  protected Image getSelectedImage() {
    return null;
  }

  @Override
  protected Image getSelectedHoverImage() {
    return null;
  }

  @Override
  protected Image getDisabledImage() {
    return disabledIconImage.getImage();
  }
}
