package com.tortaro.anywherepad.action;

import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.Label2;

/**
 * An action that carries two labels and shows them in a dialog when run.
 */
public class PairedAction implements Action {

  /**
   * Both labels are kept for the dialog shown by run.
   */
  private Label2 first;
  private Label2 second;

  public PairedAction(Label2 first, Label2 second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void run() {
    // The second label is passed before the first.
    DialogFactory.showErrorDialog(second, first);
  }
}
