/*
 * Hint at the main menu button, worded for tap or click by touch support. show does nothing while
 * the keep-main-menu-expanded preference is set, and otherwise runs the base show through
 * SwtUtils.runOnUi. open returns false while the welcome or quick-tour modal is showing. Otherwise
 * it anchors to the menu button, lets input through and dismisses on click.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.anywherepad.ui.dialog.WelcomeModal;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.preferences.UserPreference;

import org.eclipse.swt.widgets.Shell;

public class MainMenu extends BaseTooltip {
  private final MainMenuPad owner;

  public MainMenu(Shell shell, MainMenuPad owner) {
    super(shell, ScreenInfo.isTouchEnabled() ? MessageKey.MULTIPLE_BOARD_THREELINE_TAP : MessageKey.MULTIPLE_BOARD_THREELINE_CLICK);
    this.owner = owner;
    setOverlap(LayoutDimension.EXPAND_MENU_HINT_OVERLAP.getDimension());
  }

  @Override
  public void show() {
    if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isFalse()) {
      SwtUtils.runOnUi(() -> {
        super.show();
      }, false);
    }
  }

  @Override
  public boolean open() {
    if ((WelcomeModal.getInstance().isShowing()) || (QuickTourModal.getInstance().isShowing())) {
      return false;
    }
    setAnchorControl(owner.getMenuButton().getControl());
    setPosition(1);
    setBlocksInput(false);
    setDismissOnClick();
    return true;
  }
}
