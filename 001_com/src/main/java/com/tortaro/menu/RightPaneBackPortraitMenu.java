/*
 * Step pointing at the right pane's go-back control in portrait layout, worded for tap or click by
 * touch support. CompanyStepTooltip handles the rest, and the finish hook here also calls
 * finishHint.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ScreenInfo;

import org.eclipse.swt.widgets.Shell;

/**
 * Tooltip menu for go back in right pane container
 */
public class RightPaneBackPortraitMenu extends CompanyStepTooltip {
  public RightPaneBackPortraitMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, ScreenInfo.isTouchEnabled() ? MessageKey.MULTIPLE_BOARD_GO_BACK_RIGHTPANE_TAP
        : MessageKey.MULTIPLE_BOARD_GO_BACK_RIGHTPANE_CLICK, menuPad, true);
    setOrientation(TooltipOrientation.PORTRAIT);
  }

  @Override
  protected void onStepFinished() {
    finishHint();
  }
}
