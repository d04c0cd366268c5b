/*
 * Registers two handlers for the DOWNLOAD_ACCOUNT_LIST event code. One fetches the account list
 * over the network, and the other writes the fetched list to the database.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.Task;
import com.tortaro.azelf.core.Application;

public class AccountHandlerRegistrar implements Task {

    @Override
    public void execute() {
        Application.registerHandler(AppEventCode.DOWNLOAD_ACCOUNT_LIST, DownloadAccountListHandler.class);
        Application.registerHandler(AppEventCode.DOWNLOAD_ACCOUNT_LIST, AccountListUpdateHandler.class);
    }

}
