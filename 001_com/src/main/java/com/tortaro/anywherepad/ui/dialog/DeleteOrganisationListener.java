/*
 * After the user confirms, deletes an organisation profile and its local data, closes the server
 * maintenance shell and, if asked, opens the welcome screen; if the user declines, nothing
 * changes.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.richtext.BareText;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteOrganisationListener extends SelectionAdapter {

  final OrgProfile target;
  final int orgIndex;
  final boolean returnToWelcome;

  DeleteOrganisationListener(OrgProfile target, int orgIndex, boolean returnToWelcome) {
    this.target = target;
    this.orgIndex = orgIndex;
    this.returnToWelcome = returnToWelcome;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (MeetingDialogs.confirmDeletion(MessageKey.CONFIRM_DELETE_ORGANISATION, BareText.EMPTY)) {
      // The profile's own URL wins; a null or empty one falls back to whatever is currently typed
      // in the dialog's URL field.
      String serverUrl = StringUtils.defaultIfEmpty(target.getUrl(), ServerMaintenanceDialog.serverUrlField.getText());
      ServerDataUtils.deleteOrgProfile(serverUrl);
      ServerDataUtils.removeRecordById(orgIndex);
      // Wiping the server's files is queued to a background worker, so the dialog closes without
      // waiting for it.
      ServerUserFilesDeleter.schedule(target.getServerId());
      ServerSetup.setSkipFetch(true);
      // Org state in the dialog is cleared only when the deleted profile belongs to the session in
      // use.
      if (StringUtils.equals(target.getServerId(), AppContext.getCurrentSessionName())) {
        ServerMaintenanceDialog.clearOrgs();
      }
      ServerMaintenanceDialog.mainShell.close();
      if (returnToWelcome) {
        SwtUtils.openScreen(Screen.WELCOME_SCREEN);
      }
    }
  }
}
