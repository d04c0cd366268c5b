package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.widgets.StateLabel;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A popup that shows a single message on a rounded background and can close
 * itself after a delay.
 */
public class ModalPopup extends PopupPanel {

  /**
   * Delay in milliseconds before an auto-closing popup hides. It is read only in createControls,
   * so changing it afterwards does not affect a timer that is already scheduled.
   */
  private int timerDelay = 2000; // default timeout value
  private boolean autoClose = false; // whether to close the popup automatically after the timeout
  // The message label.
  private StateLabel messageLabel;
  private GridData messageLayoutData;
  private Rectangle anchorBounds;

  /**
   * Instantiates a new modal popup.
   * 
   * @param parent the parent
   */
  public ModalPopup(final Composite parent) {
    super(parent);
  }

  @Override
  protected void setupLayout() {
    super.setupLayout();
    // The cast assumes the inherited setupLayout installs a GridLayout. Zero outer margins let the
    // content container, which paints the rounded background, reach the popup's edges.
    final GridLayout layout = (GridLayout) getLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
  }

  @Override
  protected void createControls() {
    // With no anchor, the popup is centred on the parent's bounds. Centring is skipped if the
    // parent is already disposed.
    if (this.anchorBounds == null) {
      final Composite parent = this.getParent();
      if (!parent.isDisposed()) {
        SwtUtils.centerControlInRect(parent.getBounds(), this);
      }
    } else {
      SwtUtils.centerControlInRect(this.anchorBounds, this);
    }

    // Start the timer.
    if (autoClose) {
      // The timer is not tied to the popup, so it can fire after the popup has been disposed. The
      // check stops hide() from running on a dead widget.
      SwtUtils.getDisplay().timerExec(timerDelay, () -> {
        if (!this.isDisposed()) {
          hide();
        }
      });
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#buildContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void buildContents(final Composite container) {
    messageLabel = new StateLabel(container, SWT.NONE);
    messageLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
    messageLabel.setLayoutData(messageLayoutData);
    messageLabel.setFont(SwtUiUtils.getDefaultFont());

    messageLabel.setForeground(Theme.toastFgColor.getColor());
    messageLabel.setBackground(getAlternateColors().getColor());
    // Disabled so the label takes no mouse or keyboard input.
    messageLabel.setEnabled(false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#initContent(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void initContent(final Composite container) {
    final GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
    gridLayout.marginHeight =  5;
    gridLayout.marginWidth =  5;

    container.setLayout(gridLayout);
    // The 5-pixel margins keep the label inside the rounded corners drawn by this listener.
    container.addPaintListener(new RoundedPaintListener(this, container));

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#onHide()
   */
  @Override
  protected void onHide() {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tortaro.anywherepad.ui.button.PopupPanel#getAlternateColors()
   */
  @Override
  protected ColorResource getAlternateColors() {
    return Theme.viewerDefaultBgColor;
  }


  /**
   * Sets the message.
   * 
   * @param message the new message
   */
  public void setMessage(final String message) {
    // Set the message on our message label.
    messageLabel.setText(message);
    // Resizes the popup to fit the new text. This needs buildContents to have created the label
    // first.
    pack();
  }

  public void setTimeoutMs(final int timeoutMs) {
    timerDelay = timeoutMs;
  }

  public void setAutoClose(final boolean autoClose) {
    this.autoClose = autoClose;
  }

  /**
   * Null means centre on the parent. The value is read in createControls.
   */
  public void setAnchorBounds(final Rectangle anchorBounds) {
    this.anchorBounds = anchorBounds;
  }
}
