package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * A label styled for modals, drawn in the modal foreground color and a bold font.
 */
public class ModalLabel extends CodeEntry {
  /**
   * Instantiates a new modal label.
   * 
   * @param parent the parent
   * @param style the style
   * @param cols the cols
   * @param message the message
   */
  public ModalLabel(final Composite parent, final int style, final int cols, final String message) {
    super(parent, style, cols, message);
  }

 
  @Override
  protected Color getPrefixColor() {
    // Draws the prefix in the modal foreground colour instead of MessageLabel's colour.
    return Theme.modalFgColor.getColor();
  }

 
  @Override
  protected Font getCellFont() {
    // Cells use the default bold font rather than MessageLabel's font.
    return SwtUiUtils.getDefaultBoldFont();
  }
  
  

}
