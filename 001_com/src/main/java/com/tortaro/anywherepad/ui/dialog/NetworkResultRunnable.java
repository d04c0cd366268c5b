/*
 * Updates the diagnosis screen on the UI thread once the session version and server settings
 * arrive. The meeting row is added when the user is logged in or the version is at least
 * DEFAULT_RANGE. The conversation row needs the setting to be enabled. That setting comes from the
 * server when settings are present, or else from the local parameter for logged-in users. It also
 * needs a version of at least ALT_RANGE when logged in, or SOCKS_RANGE otherwise.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import com.tortaro.anywherepad.version.Version;

class NetworkResultRunnable implements Runnable {

    final Version session;
    final Settings serviceInfo;
    final NetworkDiagnosePanel owner;

    NetworkResultRunnable(NetworkDiagnosePanel owner, Version portal, Settings service) {
        this.owner = owner;
        session = portal;
        serviceInfo = service;
    }

    @Override
    public void run() {
        if (owner.canvas.isDisposed())
            return;
        // show the meeting server test when logged in or when the server version supports it
        final boolean loggedIn = AppContext.getLoginUser() != null;
        if (loggedIn || session != null && session.isAtLeast(NetworkDiagnostics.DEFAULT_RANGE)) {
            owner.ensureMeetingPanel();
        }

        // prefer the server-side setting, fall back to the local one when logged in
        boolean displayChat = false;
        if (serviceInfo != null) {
            displayChat = serviceInfo.isConversationEnabled();
        } else if (loggedIn) {
            displayChat = SysPar.ENABLE_CONVERSATION.isEnabled();
        }

        // A null session hides the conversation row whether or not the user is logged in.
        displayChat = displayChat && (loggedIn && session != null && session.isAtLeast(NetworkDiagnostics.ALT_RANGE) || !loggedIn && session != null
                && session.isAtLeast(NetworkDiagnostics.SOCKS_RANGE));

        if (displayChat)
            owner.ensureConversationPanel();
        if (!owner.canvas.isDisposed())
            owner.canvas.layout();
    }
}
