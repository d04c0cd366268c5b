/*
 * A password field with a second, plain Text in the same container and an icon that shows while
 * the masked field has text. Pressing the icon with mouse or touch calls setRevealed(true) through
 * PressRevealListener. That swaps the masked field out of the layout and shows the plain one with
 * a copy of its text, and releasing swaps back. GridData.exclude keeps only one of the two Text
 * widgets in the layout at a time.
 */
package com.tortaro.autocomplete;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Like a Text with style {@link SWT#PASSWORD}, with an icon that reveals the
 * password while it is pressed.
 */
public class PasswordField extends BaseTextComposite {

  private static final ImageResource SHOW_PASSWORD_ICON = new ImageResource("show_password_icon.png");

  /**
   * These fields are assigned inside createTextField, which the superclass constructor calls. An
   * initializer here would run afterwards and overwrite them.
   */
  private boolean revealed;
  private Text passwordText;
  private Label toggleIcon;

  public PasswordField(Composite parent) {
    super(parent, SWT.PASSWORD);
    // Right margin of 10 display-scaled pixels between the icon and the edge of the container.
    setMarginRight(() -> DisplayScale.scale(10));
  }

  @Override
  protected void createTextField(Composite parent, int style) {
    super.createTextField(parent, style);

    // One more column, so the toggle icon sits to the right of the text field in the same row.
    getContainerLayout().numColumns++;
    // Create the other text field (for revealing purposes)
    passwordText = new Text(parent, SWT.NONE);
    passwordText.setMessage("");
    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    // The plain field stays excluded from the layout until it is revealed, so it takes no cell.
    data.exclude = true;
    passwordText.setLayoutData(data);
    passwordText.setFont(SwtUiUtils.getDefaultFont());
    passwordText.setVisible(false);
    revealed = false;
    
 // Create label with the show icon
    toggleIcon = new Label(parent, SWT.NONE);
    GridData toggleIconData = SwtUiUtils.createGridData(0, 0, false, true);
    toggleIconData.horizontalAlignment = SWT.END;
    toggleIcon.setLayoutData(toggleIconData);
    toggleIcon.setImage(SHOW_PASSWORD_ICON.getImage());
    toggleIcon.setVisible(false);
    toggleIcon.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    
    PressRevealListener pressRevealListener = new PressRevealListener(this);
    toggleIcon.addMouseListener(pressRevealListener);
    toggleIcon.addTouchListener(pressRevealListener);
    toggleIcon.setTouchEnabled(ScreenInfo.isTouchEnabled());

    Text textField = getTextField();
    // The icon shows only while the masked field is non-empty and hides again when it is cleared.
    textField.addModifyListener(event -> toggleIcon.setVisible(StringUtils.isNotEmpty(textField.getText())));
  }

  public void setRevealed(boolean value) {
    // Repeated calls with the same state do nothing, so repeated press events cause no extra
    // relayout.
    if (revealed == value) return;

    Text textField = getTextField();
    GridData textData = (GridData) textField.getLayoutData();
    textData.exclude = value;
    textField.setLayoutData(textData);
    textField.setVisible(!value);
    // The plain field gets a fresh copy of the masked text on every state change, so it shows the
    // current password when revealed.
    passwordText.setText(textField.getText());
    GridData passwordTextData = (GridData) passwordText.getLayoutData();
    passwordTextData.exclude = !value;
    passwordText.setLayoutData(passwordTextData);
    passwordText.setVisible(value);
    // Relayout is needed because the exclude flags changed.
    getContainer().layout();
    this.revealed = value;
  }

  /**
   * Sets the width hint of the field in its grid layout.
   */
  public void setTextWidth(int width) {
    ((GridData) getLayoutData()).widthHint = width;
  }

}
