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
    // Any hint already showing is dismissed first, so its close action does not run.
    showHint().dismiss();
    // The anchor box is preferred when present; otherwise the control for this scope is targeted.
    if (showHint().hasAnchorControl()) {
      setTargets(showHint().getAnchorBox().getControl());
    } else {
      setTargets(showHint().getScopeControl(scope));
    }
    // Building the shell, finishing and adding the overlay all wait for the next state change.
    onStateChange = selected -> {
      createShell();
      super.finish();
      addFilter3();
    };
    showHint().addListener(onStateChange);
    return true;
  }

  @Override
  public void close() {
    super.close();
    SwtUtils.runOnUi(() -> showHint().removeListener(onStateChange), true);
  }

  @Override
  public void show() {
    super.show();
    fireOnClose();
  }

  @Override
  protected void finish() {
    // finishing is driven by the state listener instead
  }
}
