/*
 * Step that targets the main menu button in the landscape-collapsed layout and ends when the host
 * reports a menu state change. open sets the target, anchor 1 and the state listener, and close
 * unregisters that listener. The listener installs the click filter again before it runs the
 * inherited finish.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

public class ThreeLineLandscapeCollapsedMenu extends FilteredTooltip {
  private Consumer<Boolean> onStateChange;

  public ThreeLineLandscapeCollapsedMenu(Shell shell, MainMenuPad menuPad) {
    super(shell, ScreenInfo.isTouchEnabled() ? MessageKey.MULTIPLE_BOARD_THREELINE_TAP : MessageKey.MULTIPLE_BOARD_THREELINE_CLICK, menuPad);
    setOrientation(TooltipOrientation.LANDSCAPE_COLLAPSED);
  }

  @Override
  public boolean open() {
    setTargets(host.getMenuButton().getControl());
    setAnchor(1);
    onStateChange = selected -> {
      installClickFilter();
      super.finish();
    };
    host.addStateListener(onStateChange);
    return true;
  }

  @Override
  public void close() {
    super.close();
    SwtUtils.runOnUi(() -> host.removeStateListener(onStateChange), true);
  }

  @Override
  public void show() {
    super.show();
    removeClickFilter();
  }

  /**
   * Empty, so finishing goes only through the inherited finish that the state listener calls.
   */
  @Override
  protected void finish() {

  }
}
