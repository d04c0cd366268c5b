/*
 * Holds the one ServerMaintenanceDialog, built when this holder class is first initialised.
 */
package com.tortaro.anywherepad.ui.dialog;

final class DialogHolder {
  private DialogHolder() {}

  public static final ServerMaintenanceDialog instance =  new ServerMaintenanceDialog();
}
