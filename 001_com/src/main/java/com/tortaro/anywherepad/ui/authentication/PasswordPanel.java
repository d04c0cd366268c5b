/*
 * Builds the password entry panel as a fixed-width column. The upper row is read-only and shows
 * the session key beside a user icon; the lower row holds a password icon and a masked password
 * field. Each row is a border-coloured composite whose margins show around an inner composite,
 * which draws a frame. Pressing Return in the field, or calling submit, checks that the field is
 * not empty and passes its text to each submit listener in the order added; an empty field shows a
 * warning and refocuses instead. focusPassword and clearPassword let the owning dialog reset the
 * field after a failed attempt.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PasswordPanel
{
   private static final ImageResource userIcon = new ImageResource("user_icon.png");
   private static final ImageResource passwordIcon = new ImageResource("password_icon.png");

   /**
    * Spacing between the icon and the content inside each row, scaled for the display.
    */
   private static final IntegerSupplier horizontalGap = DisplayScale.scaler(3);
   private static final IntegerSupplier iconWidth = DisplayScale.scaler(30);
   private static final IntegerSupplier labelHeight = DisplayScale.scaler(30);
   /**
    * Width hint for the outer column, which is left-aligned within the dialog body.
    */
   private static final IntegerSupplier panelWidth = DisplayScale.scaler(280);

   /**
    * Created during construction, so submit, focusPassword and clearPassword can be used as soon
    * as the constructor returns.
    */
   private PasswordField passwordField;

   private final List<Consumer<String>> submitListeners = new ArrayList<>();

   public PasswordPanel(final Composite area)
   {
      buildLayout(area);
   }

   private void buildLayout(Composite area)
   {
      Composite panel = createOuterPanel(area);
      buildUserRow(panel);
      buildPasswordSection(panel);
   }

   private Composite createOuterPanel(Composite area)
   {
      Composite panel = new Composite(area, SWT.NONE);
      panel.setLayout(SwtUiUtils.createGridLayout(1));
      GridData data = SwtUiUtils.createGridData(panelWidth.get(), SWT.DEFAULT, true, true);
      data.horizontalAlignment = SWT.LEFT;
      panel.setLayoutData(data);

      return panel;
   }

   private void buildUserRow(Composite panel)
   {
      Composite row = new Composite(panel, SWT.NONE);
      GridLayout layout = SwtUiUtils.createGridLayout(1);
      // Margins equal to the border width let the row's border-coloured background show as a frame
      // around the inner composite.
      layout.marginWidth = layout.marginHeight = SwtUiUtils.regBorderWidth;
      row.setLayout(layout);
      row.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));
      row.setBackground(Theme.textFieldBorderColor.getColor());

      Composite fg = new Composite(row, SWT.NONE);
      layout = SwtUiUtils.createGridLayout(2);
      layout.horizontalSpacing = horizontalGap.get();
      fg.setLayout(layout);
      fg.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));
      // The user row uses the disabled background colour, which sets it apart from the editable
      // password row below it.
      fg.setBackground(Theme.modalBgDisabledColor.getColor());
      // Children inherit this background, so the icon and the label blend into it.
      fg.setBackgroundMode(SWT.INHERIT_DEFAULT);

      buildUserIcon(fg);
      buildUserLabel(fg);
   }

   private void buildUserIcon(Composite fg)
   {
      CLabel iconLabel = new CLabel(fg, SWT.NONE);
      GridData data = SwtUiUtils.createGridData(iconWidth.get(), 0, false, true);
      data.verticalAlignment = SWT.CENTER;
      data.horizontalAlignment = SWT.CENTER;
      iconLabel.setLayoutData(data);
      iconLabel.setAlignment(SWT.CENTER);
      iconLabel.setImage(userIcon.getImage());
   }

   private void buildUserLabel(Composite fg)
   {
      CLabel label = new CLabel(fg, SWT.NONE);
      GridData gridData = SwtUiUtils.createGridData(0, labelHeight.get(), true, false);
      label.setLayoutData(gridData);
      label.setFont(SwtUiUtils.getDefaultFont());
      // The row displays AppContext's session key.
      label.setText(AppContext.getSessionKey());
   }

   private void buildPasswordSection(Composite panel)
   {
      Composite row = new Composite(panel, SWT.NONE);
      GridLayout layout = SwtUiUtils.createGridLayout(1);
      // The top margin is zero so the user row's bottom margin alone forms the edge between the
      // two frames, avoiding a doubled line.
      layout.marginWidth = layout.marginBottom = SwtUiUtils.regBorderWidth;
      layout.marginTop = 0;
      row.setLayout(layout);
      row.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));
      row.setBackground(Theme.textFieldBorderColor.getColor());

      Composite fg = new Composite(row, SWT.NONE);
      layout = SwtUiUtils.createGridLayout(2);
      layout.horizontalSpacing = horizontalGap.get();
      fg.setLayout(layout);
      // The height hint fixes the password row at the scaled label height.
      fg.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, labelHeight.get(), true, true));
      fg.setBackground(Theme.textFieldBgColor.getColor());
      fg.setBackgroundMode(SWT.INHERIT_DEFAULT);

      buildPasswordIcon(fg);
      buildPasswordField(fg);
   }

   private void buildPasswordIcon(Composite fg)
   {
      CLabel iconLabel = new CLabel(fg, SWT.NONE);
      GridData data = SwtUiUtils.createGridData(iconWidth.get(), 0, false, true);
      data.verticalAlignment = SWT.CENTER;
      data.horizontalAlignment = SWT.CENTER;
      iconLabel.setLayoutData(data);
      iconLabel.setAlignment(SWT.CENTER);
      iconLabel.setImage(passwordIcon.getImage());
   }

   private void buildPasswordField(Composite fg)
   {
      passwordField = new PasswordField(fg);
      passwordField.setHint(UiText.LOGIN_ENTER_PASSWORD);
      GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
      gridData.verticalAlignment = SWT.CENTER;
      passwordField.setLayoutData(gridData);
      // The password starts masked.
      passwordField.setRevealed(false);
      // The inner text control also gets an OskClickListener for mouse clicks.
      passwordField.getTextField().addMouseListener(new OskClickListener());

      // TraverseKeyListener is added first; the second listener turns Return into a submit, so
      // Enter acts like the OK button.
      passwordField.addTraverseListener(new TraverseKeyListener());
      passwordField.addTraverseListener(event -> {
         if (event.detail == SWT.TRAVERSE_RETURN)
            submit();
      });
   }

   private boolean validateInput()
   {
      // isEmpty rejects only null or "" text; a password made of spaces still passes.
      if (StringUtils.isEmpty(passwordField.getText()))
      {
         DialogFactory.showWarning(MessageKey.AUTHENTICATION_NO_PASSWORD);
         focusPassword();
         return false;
      }

      return true;
   }

   public void submit()
   {
      if (!validateInput())
         return;

      String password = passwordField.getText();
      for (Consumer<String> listener : submitListeners)
         listener.accept(password);
   }

   public void addSubmitListener(final Consumer<String> listener)
   {
      submitListeners.add(Objects.requireNonNull(listener));
   }

   public void focusPassword()
   {
      passwordField.forceFocus();
   }

   public void clearPassword()
   {
      // Empties the field without notifying the submit listeners.
      passwordField.setText("");
   }
}
