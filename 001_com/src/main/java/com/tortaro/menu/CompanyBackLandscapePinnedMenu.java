/*
 * Targets the COMPANY view mode's side-menu entry in the landscape-pinned layout, with tap or
 * click wording. ScopedMenu finishes the step when the view mode changes, and then this class's
 * hook also calls finishHint.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.section.ViewMode;

import org.eclipse.swt.widgets.Shell;

public class CompanyBackLandscapePinnedMenu extends ScopedMenu {
  public CompanyBackLandscapePinnedMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, ScreenInfo.isTouchEnabled() ? MessageKey.MULTIPLE_BOARD_GO_BACK_HERE_TAP
        : MessageKey.MULTIPLE_BOARD_GO_BACK_HERE_CLICK, menuPad, ViewMode.COMPANY);
    setOrientation(TooltipOrientation.LANDSCAPE_PINNED);
  }

  @Override
  protected void onStepFinished() {
    finishHint();
  }
}
