package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.utils.SslUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

/**
 * A panel that contains a refresh button with a loading spinner. After the action is performed, the icon is returned
 * to normal.
 */
public abstract class AbstractRefreshComposite extends MenuControlComposite {

   /**
    * Refresh button.
    */
   protected SpinnerWidget refreshButton;

   /**
    * Wrapper composite of the refresh button.
    */
   private Composite refreshButtonWrapper;

   /**
    * Panel constructor.
    * @param parent parent container
    * @param style layout
    */
   public AbstractRefreshComposite(Composite parent, int style) {
      super(parent, style);
   }

   /**
    * Disposes the current refresh button, if any, and creates a new one.
    */
   protected void recreateRefreshButton() {
      // The old button and its wrapper are disposed first, so repeated calls leave only one refresh
      // button in the title panel.
      if (refreshButton != null) {
         refreshButton.dispose();
      }
      if (refreshButtonWrapper != null && !refreshButtonWrapper.isDisposed()) {
         refreshButtonWrapper.dispose();
      }
      refreshButton = createDefaultRefreshButton();
   }

   /**
    * Builds the composite UI.
    */
   @Override
   protected void buildLayout() {
      super.buildLayout();
      // The button is created after the superclass layout, since createRefreshButton adds it to
      // titleRightPanel and lays out titleBar.
      recreateRefreshButton();
   }

   /**
    * Builds a default button to which the {@link #onRefreshClicked()} method is bound.
    * @return spinner widget
    */
   protected SpinnerWidget createDefaultRefreshButton() {
      return createRefreshButton(new RefreshMouseAdapter(this));
   }

   /**
    * Handles a click on the refresh button and then calls the refresh action.
    */
   public void onRefreshClicked() {
      // Untrusted certificates are reset through SslUtils before every refresh action runs.
      SslUtils.resetUntrustedCertificates();
      doRefresh();
   }

   /**
    * This method is defined by the implementation class, which defines the specific refresh actions.
    */
   protected abstract void doRefresh();

   /**
    * Updates the refresh button to show a loading animation.
    */
   public void showRefreshing() {
      // A missing or disposed button triggers a full layout rebuild, which also recreates the
      // button, before animating.
      if (refreshButton == null || refreshButton.isDisposed()) {
         buildLayout();
      }
      // An animation that is already running is left alone rather than restarted.
      if (refreshButton.isAnimating()) {
         return;
      }
      refreshButton.setAnimation("refresh_btnRefreshLoading.gif");
      refreshButton.setToolTipText(MessageKey.GEN_REFRESHING.getText());
      refreshButton.redraw();
   }

   /**
    * Updates the refresh button to look as it usually does.
    */
   public void showIdle() {
      // Unlike showRefreshing, this does nothing when the button is missing or disposed.
      if (refreshButton != null && !refreshButton.isDisposed()) {
         refreshButton.setImageName("refresh_btnRefreshBlue.png");
         refreshButton.setToolTipText(UiText.REFRESH.getText());
      }
   }

   /**
    * Builds a button with a spinner.
    * @param listener mouse listener
    * @return widget
    */
   protected SpinnerWidget createRefreshButton(MouseAdapter listener) {
      // A wrapper composite with zero margins and spacing keeps the button centred in the title
      // panel.
      Composite btnRefresh = newComposite(titleRightPanel, SWT.NONE);
      refreshButtonWrapper = btnRefresh;
      GridData refreshBtnGridData = SwtUiUtils.createGridData(0, 0, false, false);
      refreshBtnGridData.verticalAlignment = SWT.CENTER;
      refreshBtnGridData.horizontalAlignment = SWT.CENTER;
      btnRefresh.setLayoutData(refreshBtnGridData);

      btnRefresh.setLayout(
            SwtUiUtils.createGridLayout(1, 0, 0, 0, 0, 0, 0));

      SpinnerWidget refreshBtnDummy = newButton(btnRefresh, SWT.NONE);
      refreshBtnDummy.setImageName("refresh_btnRefreshBlue.png");

      refreshBtnDummy.setLayoutData(
            SwtUiUtils.createGridData(Messages.getIntValue("menu_control_composite.cl_refresh_gd_width"),
                  Messages.getIntValue("menu_control_composite.cl_refresh_gd_height"), false, false));
      refreshBtnDummy.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
      final String refreshTip = UiText.REFRESH.getText();

      refreshBtnDummy.setToolTipText(refreshTip);
      refreshBtnDummy.addMouseListener(listener);
      refreshBtnDummy
            .addMouseTrackListener(new RefreshHoverListener(this, refreshBtnDummy));
      refreshBtnDummy.setAlignment(SWT.RIGHT);
      refreshBtnDummy.setInset(9);
      // Laying out the title bar again places the new button at once.
      titleBar.layout();
      return refreshBtnDummy;
   }

   /**
    * Creates a simple composite
    * @param titleRightPanel parent container
    * @param none style
    * @return composite
    */
   protected Composite newComposite(Composite titleRightPanel, int none) {
      // Overridable hook for the wrapper composite.
      return new Composite(titleRightPanel, none);
   }

   /**
    * Creates a button with a spinner widget.
    * @param btnRefresh parent container
    * @param none style
    * @return composite
    */
   protected SpinnerWidget newButton(Composite btnRefresh, int none) {
      // Overridable hook for the spinner button.
      return new SpinnerWidget(btnRefresh, none);
   }
}
