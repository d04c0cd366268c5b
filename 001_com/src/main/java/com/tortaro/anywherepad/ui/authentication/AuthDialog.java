/*
 * Base for the modal identity-verification dialogs. createContents lays out a single column, then
 * calls the subclass's buildBody and buildControls in that order, so the body sits above the
 * button bar. createButton records the latest primary and secondary buttons, which getMinWidth
 * then measures. Subclasses pass a successful auth token to listeners through notifyListeners, and
 * report a server rejection through authenticate, which shows the login message and logs the user
 * out once the account is locked. The dialog counts as busy for as long as it is open, and while
 * busy it is neither ready nor able to handle documents.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStrategy;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.theme.ThemeColorPair;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AuthDialog extends BaseDialogWrapper
{
   /**
    * Gap between the body rows, scaled for the display and read each time the contents are built.
    */
   private static final IntegerSupplier verticalSpacing = DisplayScale.scaler(15);

   /**
    * Receivers of the auth token; notifyListeners walks them in the order they were added.
    */
   private List<Consumer<String>> listeners = new ArrayList<>();

   /** The last primary and secondary buttons added to the button bar. */
   protected StyledButton primaryButton;
   protected StyledButton secondaryButton;

   public AuthDialog()
   {
      super(SwtUtils.getMainShell());
   }

   @Override
   protected void createContents(Composite area)
   {
      GridLayout layout = SwtUiUtils.createGridLayout(1);
      layout.verticalSpacing = verticalSpacing.get();
      area.setLayout(layout);

      // Copies the shell background and lets children inherit it, so widgets built by buildBody
      // match the dialog.
      area.setBackground(getShell().getBackground());
      area.setBackgroundMode(SWT.INHERIT_DEFAULT);

      buildBody(area);
      buildControls();
   }

   protected abstract void buildBody(Composite area);

   protected abstract void buildControls();

   /**
    * Returns the preferred width of the wider recorded button; for example, widths of 80 and 120
    * pixels give 120. Both a primary and a secondary button must exist first, so buildControls has
    * to have created one of each.
    */
   protected int getMinWidth()
   {
      int buttonPref = primaryButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      int cancelPref = secondaryButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      return Math.max(buttonPref, cancelPref);
   }

   @Override
   protected void configureShell(Shell newShell)
   {
      super.configureShell(newShell);

      newShell.setText(UiText.VERIFY_IDENTITY.getText());
   }

   @Override
   protected StyledButton createButton(StringSupplier text, boolean primary)
   {
      StyledButton button = super.createButton(text, primary);
      if (primary)
         primaryButton = button;
      else
         secondaryButton = button;
      return button;
   }

   /** Adds a secondary button drawn as a link (no border, link colour). */
   protected StyledButton addLinkButton(MessageKey text)
   {
      StyledButton button = createButton(text);
      button.setBorderWidth(0);
      button.setForeground(Theme.modalLinkDefaultColor.getColor());
      return button;
   }

   /** Opens the dialog; subclasses that first send a code override this and call it once it is sent. */
   public void sendSmsOnOpen()
   {
      open();
   }

   /** Busy while the dialog is showing. */
   protected boolean isBusy()
   {
      return isOpen();
   }

   @Override
   public void reset()
   {
      super.onDisposed();
   }

   @Override
   public boolean isReady()
   {
      return !isBusy();
   }

   /**
    * The data is not consulted; the answer depends only on whether the dialog is open.
    */
   @Override
   public boolean canHandle(DocumentViewerData data)
   {
      return !isBusy();
   }

   protected final void notifyListeners(String authToken)
   {
      // Each listener is handed to AppContext.submitTask as its own task rather than being called
      // directly here.
      for (Consumer<String> listener : listeners)
      {
         AppContext.submitTask(() -> {
            listener.accept(authToken);
         });
      }
   }

   public final void addListener(Consumer<String> listener)
   {
      listeners.add(Objects.requireNonNull(listener));
   }

   /**
    * Fills a message pair from the failure through LoginManager and shows it in an info modal.
    * Returns true only when that pair carries the locked message, and in that case logs the user
    * out first. Callers treat false as "let the user try again".
    */
   protected final boolean authenticate(LoginFailure failure)
   {
      ThemeColorPair loginMsg = new ThemeColorPair();
      LoginManager.applyLoginMessage(failure, LoginStrategy.createRemote(), AppContext.getSessionKey(), loginMsg);

      // A missing primary or secondary message becomes empty text, so the modal always receives
      // two labels.
      Label2 primaryMsg = ObjectUtils.firstNonNull(loginMsg.getPrimary(), BareText.EMPTY);
      Label2 secondaryMsg = ObjectUtils.firstNonNull(loginMsg.getSecondary(), BareText.EMPTY);
      DialogFactory.showInfoModal(primaryMsg, secondaryMsg);

      if (failure.isLocked(loginMsg))
      {
         LoginManager.logoutWithMessage("Authentication Failed");
         return true;
      }
      return false;
   }
}
