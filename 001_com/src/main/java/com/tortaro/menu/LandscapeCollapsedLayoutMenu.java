/*
 * Workspace-choice tooltip fixed to the landscape-collapsed orientation. Its behaviour is
 * otherwise inherited.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

import org.eclipse.swt.widgets.Shell;

public class LandscapeCollapsedLayoutMenu extends WorkspaceChooseTooltip {
  public LandscapeCollapsedLayoutMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, menuPad);
    setOrientation(TooltipOrientation.LANDSCAPE_COLLAPSED);
  }

}
