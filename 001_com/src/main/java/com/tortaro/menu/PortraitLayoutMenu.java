/*
 * Workspace-choice tooltip fixed to portrait orientation. Its behaviour is otherwise inherited.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

import org.eclipse.swt.widgets.Shell;

public class PortraitLayoutMenu extends WorkspaceChooseTooltip {

  public PortraitLayoutMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, menuPad);
    setOrientation(TooltipOrientation.PORTRAIT);
  }

}
