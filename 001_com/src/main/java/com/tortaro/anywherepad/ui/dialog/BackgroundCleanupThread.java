/*
 * Thread that reloads the proxy settings through ProxyManager when started.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.ProxyManager;

final class BackgroundCleanupThread extends Thread {
    @Override
    public void run() {
        ProxyManager.reloadProxySettings();
    }
}
