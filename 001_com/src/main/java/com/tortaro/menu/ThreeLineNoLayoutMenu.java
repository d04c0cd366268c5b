/*
 * Main-menu-button step with no orientation set, whose finish hook also calls finishHint.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

import org.eclipse.swt.widgets.Shell;

public class ThreeLineNoLayoutMenu extends ThreeLineLandscapeCollapsedMenu {
  public ThreeLineNoLayoutMenu(final Shell shell, MainMenuPad menuPad) {
    super(shell, menuPad);
    setOrientation((TooltipOrientation) null);
  }

  @Override
  protected void onStepFinished() {
    finishHint();
  }
}
