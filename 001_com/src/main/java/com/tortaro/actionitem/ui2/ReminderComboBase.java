/*
 * ModalButtonBase used as a combo that greys itself out when disabled: background and text switch
 * to the theme's disabled colors and the arrow is hidden. setEnabled refreshes at once so the
 * change shows without waiting for another repaint.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.ModalButtonBase;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.widgets.Composite;

public class ReminderComboBase extends ModalButtonBase {

  /**
   * Read once when the class loads and shared by every instance.
   */
  private static final int margin = LayoutDimension.ACTION_ITEM_COMBO_BOX_MARGIN.getDimension();

  public ReminderComboBase(Composite parent, int style) {
    super(parent, style);
    // Applies the colors and arrow state for the initial enabled state.
    refresh();
  }

  @Override
  protected int registerEvents() {
    // Hands the base class the combo box margin as this method's value.
    return margin;
  }

  @Override
  protected ColorResource getContainerColor() {
    if (!isEnabled()) {
      return Theme.modalBgDisabledColor;
    }
    return super.getContainerColor();
  }

  @Override
  protected ColorResource getTextColor() {
    if (!isEnabled()) {
      return Theme.toolbarDropdownDisabledFgColor;
    }
    return super.getTextColor();
  }

  @Override
  protected void refreshArrowImage() {
    // The arrow label may not exist yet or may already be disposed, so it is checked first.
    if (arrowLabel != null && !arrowLabel.isDisposed()) {
      arrowLabel.setVisible(isEnabled());
    }
    if (isEnabled()) {
      // The base arrow image is refreshed only while enabled; a disabled combo keeps its hidden
      // arrow.
      super.refreshArrowImage();
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // refresh runs after the base call so the color and arrow getters read the new enabled state.
    refresh();
  }
}
