/*
 * Tutorial step that targets the side-menu view for one ViewMode and ends when the host reports a
 * view-mode change. open sets the target and registers the listener, and close unregisters it.
 * Because finish is an empty override, only the listener ends the step.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.section.ViewMode;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

class ScopedMenu extends FilteredTooltip {
  private final ViewMode scope;
  private Consumer<ViewMode> onStateChange;

  public ScopedMenu(Shell shell, StringSupplier key, MainMenuPad menuPad, ViewMode scope) {
    super(shell, key, menuPad);
    this.scope = scope;
  }

  @Override
  public boolean open() {
    // The view of this scope in the side menu is targeted.
    setTargets(getDualViewPanel().getViewComposite(scope));
    // Any view-mode change triggers this, and the selected mode is ignored. It installs the click
    // filter again, runs the inherited finish, and then calls the onStepFinished hook that
    // subclasses override.
    onStateChange = selected -> {
      installClickFilter();
      super.finish();
      onStepFinished();
    };
    host.addViewModeListener(onStateChange);
    return true;
  }

  @Override
  public void close() {
    super.close();
    SwtUtils.runOnUi(() -> host.removeViewModeListener(onStateChange), true);
  }

  @Override
  public void show() {
    super.show();
    removeClickFilter();
  }

  @Override
  protected void finish() {
    // finishing is driven by the state listener instead
  }
}
