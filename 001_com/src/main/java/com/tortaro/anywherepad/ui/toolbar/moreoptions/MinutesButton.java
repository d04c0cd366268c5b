/*
 * A menu item that opens the meeting minutes tool. Clicking it queues one task through
 * SwtUtils.runOnUi. The task clears the context's vote lock, shows the minutes toolbar, and then
 * unlocks the minutes for this context. Both selected images are null, so the item only has
 * normal, hover and disabled icons.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar button to show the meeting minutes tool.
 */
public class MinutesButton extends ToolbarMenuItem {
  private static final ImageResource iconImage =
      new ImageResource("toolbar_option_iconMinutes.png");

  private static final ImageResource invertedIconImage =
      new ImageResource("toolbar_option_invMinutes.png");

  private static final ImageResource disabledIconImage =
      new ImageResource("toolbar_option_iconMinutes_disabled.png");

  /**
   * Construct MinutesButton object.
   * 
   * @param parent menu layout control.
   * @param context The context to use [not null].
   * @param overlay The defining overlay [not null].
   */
  public MinutesButton(final Composite parent, final DocumentViewerData context,
      final ToolbarPanel overlay) {
    super(parent, context, overlay,
        UiText.VIEWER_TOOLBAR_SCREENSHARE_OPEN_MINUTES_TOOL.getText());
  }

  @Override
  protected void execute() {
    // The three steps run together in a single UI task, so the vote lock is cleared before the
    // minutes toolbar appears and the minutes are unlocked.
    SwtUtils.runOnUi(() -> {
      getContext().setVoteLock(false);
      MeetingMinutesManager.showToolbar();
      // Passing false unlocks the minutes for this viewer's context.
      MeetingMinutesManager.lockOrUnlockMinutes(context, false);
    }, true);
  }

  @Override
  protected Image getNormalImage() {
    return iconImage.getImage();
  }

  @Override
  protected Image getHoverImage() {
    return invertedIconImage.getImage();
  }

  @Override
  protected Image getSelectedImage() {
    // There is no selected image, so this item has no toggled look.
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
