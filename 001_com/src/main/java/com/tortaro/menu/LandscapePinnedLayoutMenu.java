/*
 * Workspace-choice tooltip fixed to the landscape-pinned orientation. Its behaviour is otherwise
 * inherited.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

import org.eclipse.swt.widgets.Shell;

public class LandscapePinnedLayoutMenu extends WorkspaceChooseTooltip {
  public LandscapePinnedLayoutMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, menuPad);
    setOrientation(TooltipOrientation.LANDSCAPE_PINNED);
  }
}
