/*
 * A toolbar menu item whose toggled state stands for "the current page is unread", with a click
 * flipping that state only while marking is enabled in the context. The constructor reads the
 * current page once. An unrestricted unread page starts toggled, and a restricted page leaves the
 * item untoggled and disabled. The unselected images show the read icon and the selected images
 * show the unread icon, so the icon follows the toggle. Once initialized, the item also listens on
 * the context's event bus.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar button used to mark the current document as read or unread.
 */
public class MarkReadButton extends ToolbarMenuItem {
  private static final ImageResource iconReadImage =
      new ImageResource("toolbar_option_iconMarkAsRead.png");
  private static final ImageResource invertedReadImage =
      new ImageResource("toolbar_option_invMarkAsRead.png");
  private static final ImageResource iconUnreadImage =
      new ImageResource("toolbar_option_iconMarkAsUnread.png");
  private static final ImageResource invertedUnreadImage =
      new ImageResource("toolbar_option_invMarkAsUnread.png");
  private static final ImageResource disabledReadImage =
      new ImageResource("toolbar_option_iconMarkAsRead_disabled.png");

  /**
   * Creates a MarkReadButton instance.
   *
   * @param parent menu composite.
   */
  public MarkReadButton(final Composite parent, final DocumentViewerData context,
      final ToolbarPanel menu) {
    super(parent, context, menu,
        UiText.VIEWER_TOOLBAR_SCREENSHARE_MARK_DOC_READ.getText(),
        UiText.VIEWER_TOOLBAR_SCREENSHARE_MARK_DOC_UNREAD.getText(), "");
    // The starting state comes from whichever page is current when the item is built.
    int index = context.getCurrentPageIndex();
    if (!context.isPageRestricted(index)) {
      // An unrestricted page that is already read keeps the default untoggled state, because no
      // branch sets it.
      if (!context.isPageRead(index)) {
        setToggled(true);
      }
    } else {
      // On a restricted page the item is forced off and disabled, so it cannot be clicked.
      setToggled(false);
      setEnabled(false);
    }
  }

  @Override
  protected void initialize() {
    super.initialize();
    getContext().getEventBus().addListener(this, 300);
  }

  @Override
  protected void execute() {
    // When marking is disabled, a click changes nothing and the icon keeps its current state.
    if (context.isMarkEnabled()) {
      toggleSelected();
    }
  }

  @Override
  protected Image getNormalImage() {
    return iconReadImage.getImage();
  }

  @Override
  protected Image getHoverImage() {
    return invertedReadImage.getImage();
  }

  @Override
  protected Image getSelectedImage() {
    // The selected state uses the unread icon, matching the toggled-on state set for unread pages.
    return iconUnreadImage.getImage();
  }

  @Override
  protected Image getSelectedHoverImage() {
    return invertedUnreadImage.getImage();
  }

  @Override
  protected Image getDisabledImage() {
    return disabledReadImage.getImage();
  }
}
