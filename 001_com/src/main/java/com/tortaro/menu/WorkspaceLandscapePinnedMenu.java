/*
 * Tutorial step targeting the MODULE view mode's side-menu entry in the landscape-pinned layout,
 * worded for tap or click by touch support. ScopedMenu finishes it on a view-mode change.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.section.ViewMode;

import org.eclipse.swt.widgets.Shell;

public class WorkspaceLandscapePinnedMenu extends ScopedMenu {
  public WorkspaceLandscapePinnedMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, ScreenInfo.isTouchEnabled() ? MessageKey.MULTIPLE_BOARD_SWITCH_WORKSPACE_TAP
        : MessageKey.MULTIPLE_BOARD_SWITCH_WORKSPACE_CLICK, menuPad, ViewMode.MODULE);
    setOrientation(TooltipOrientation.LANDSCAPE_PINNED);
  }
}
