/*
 * A text field whose border always uses the theme's text-field border color, whether enabled or
 * disabled.
 */
package com.tortaro.autocomplete;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.widgets.Composite;

public class DefaultSuggestField extends BaseTextComposite {

  private static final ColorResource BORDER_COLOR = Theme.textFieldBorderColor;

  public DefaultSuggestField(Composite parent, int style) {
    super(parent, style);
  }

  @Override
  protected ColorResource getBorderColor() {
    return BORDER_COLOR;
  }

}
