/*
 * Panel for entering an SMS verification code. It shows an info line naming the phone number, a
 * six-cell code field that may start with a prefix, and a countdown popup whose expiry calls the
 * configured callback. Values come from a constructor or from reset, which stores them and then
 * refreshes the field, the label and the countdown. The widgets exist only after createControls,
 * and the update steps skip any widget not yet created. Filling the last code cell, or calling
 * notifySubmit, passes the field's full value to the submit listeners.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.ModalLabel;
import com.tortaro.anywherepad.ui.dialog.ResendCodeCallback;
import com.tortaro.anywherepad.ui.dialog.SmsVerificationPopup;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SmsCodePanel
{
   /**
    * Wrap width for the info text when it is first built, before the label has a size.
    */
   private static final IntegerSupplier maxWidth = DisplayScale.scaler(270);

   /**
    * Serves both as the empty countdown default and as the "no width given" value for
    * updateCountdown.
    */
   public static final int ZERO_VALUE = 0;

   private String phoneNumber;
   private String prefilledCode;
   private int countdownSeconds;

   private Label infoLabel;
   private ModalLabel codeField;

   private SmsVerificationPopup countdown;

   /**
    * Passed to every new countdown popup, so it must be set before a countdown starts to take
    * effect there.
    */
   private ResendCodeCallback expiryCallback;
   private final List<Consumer<String>> submitListeners = new ArrayList<>();

   public SmsCodePanel()
   {
      setValues(StringUtils.EMPTY, StringUtils.EMPTY, ZERO_VALUE);
   }

   /**
    * @param phoneNumber The sms phone number
    * @param prefilledCode The prefix shown in the code field
    * @param countdownSeconds The countdown time in seconds
    */
   public SmsCodePanel(String phoneNumber, String prefilledCode, int countdownSeconds)
   {
      setValues(phoneNumber, prefilledCode, countdownSeconds);
   }

   /**
    * Resets the countdown and all visual components with the provided data
    * 
    * @param phoneNumber The sms phone number
    * @param prefilledCode The prefix shown in the code field
    * @param countdownSeconds The countdown time in seconds
    */
   public void reset(String phoneNumber, String prefilledCode, int countdownSeconds)
   {
      setValues(phoneNumber, prefilledCode, countdownSeconds);
      restart();
   }

   private void setValues(final String phoneNumber, final String prefilledCode, final int countdownSeconds)
   {
      this.phoneNumber = phoneNumber;
      this.prefilledCode = prefilledCode;
      this.countdownSeconds = countdownSeconds;
   }

   public void createControls(Composite area)
   {
      infoLabel = new Label(area, SWT.NONE);
      GridData data = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true);
      data.horizontalAlignment = SWT.LEFT;
      infoLabel.setLayoutData(data);
      infoLabel.setFont(SwtUiUtils.getDefaultFont());
      updateInfoLabel(maxWidth.get());

      // Number of code cells; the last cell triggers the submit.
      final int codeLength = 6;
      codeField = new ModalLabel(area, SWT.NO_BACKGROUND | SWT.TRANSPARENT, codeLength,
            StringUtils.defaultIfBlank(prefilledCode, StringUtils.EMPTY));
      ((GridData) codeField.getLayoutData()).horizontalAlignment = SWT.CENTER;
      // submit as soon as the last cell of the code receives input
      codeField.getLastCell().addModifyListener(event -> {
         // Only non-empty text in the last cell submits, so clearing the field does not trigger a
         // submit.
         if (StringUtils.isNotEmpty(((Text) event.getSource()).getText()))
            notifySubmit();
      });
   }

   /**
    * Updates the prefilled code, info labels and the countdown
    */
   public void restart()
   {
      updateCountdown(ZERO_VALUE);
   }

   /**
    * The parameter is a wrap width for the info text; 0 or less means the label's current width is
    * used.
    */
   public void updateCountdown(int maxWidth)
   {
      updateCodeField();
      updateInfoLabel(maxWidth);
      startCountdown();
   }

   private void updateCodeField()
   {
      if (codeField != null)
      {
         codeField.setPrefix(prefilledCode);
         codeField.clear();
      }
   }

   private void updateInfoLabel(int maxWidth)
   {
      if (infoLabel == null)
         return;

      // For example, restart passes 0, so a label that is currently 250 pixels wide wraps the
      // phone-number text at 250.
      int width = maxWidth > 0 ? maxWidth : infoLabel.getSize().x;
      String formattedText = TextWrapper2.createSWT(infoLabel.getFont(), width)//
            .build().wrap(UiText.SMS_2FA_VERIFICATION_NUMBER.format(phoneNumber));
      infoLabel.setText(formattedText);
   }

   private void startCountdown()
   {
      // Any previous popup is disposed, so only one countdown is alive at a time.
      if (countdown != null)
         countdown.dispose();

      // The new popup starts with the stored seconds and the current expiry callback.
      countdown = new SmsVerificationPopup(SwtUtils.getMainShell(), expiryCallback, countdownSeconds);
   }

   public void notifySubmit()
   {
      for (Consumer<String> listener : submitListeners)
         listener.accept(codeField.getFullValue());
   }

   public void addSubmitListener(Consumer<String> listener)
   {
      submitListeners.add(Objects.requireNonNull(listener));
   }

   public void setExpiryCallback(ResendCodeCallback callback)
   {
      expiryCallback = callback;
   }

   public void copyCode()
   {
      // Moves the focus to the first code cell.
      SwtUtils.focusWidget(codeField.getFirstCell());
   }

   public void stopCountdown()
   {
      // The disposed popup stays referenced; restartOrResume sees it as disposed and starts a
      // fresh one.
      if (countdown != null)
         countdown.dispose();
   }

   public void restartOrResume()
   {
      // A live popup is reused and shown again; a missing or disposed one is first recreated with
      // the full countdown.
      if (countdown == null || countdown.isDisposed())
         startCountdown();

      countdown.show();
   }

   public void initCountdown()
   {
      startCountdown();
   }
}
