package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.version.Version;

/**
 * UI hooks through which a server test reports progress. setConversationResult carries pass or fail.
 */
public interface NetworkTestCallback {
    void setDiagnosticThread(NetworkDiagnosticThread thread);
    void onInternetTestStarted();
    void onServerTestStarted();
    void onMeetingTestStarted();
    void onConversationTestStarted();
    void setInternetResult(boolean passed);
    void setVisible(boolean visible);
    void setEnabled(boolean enabled);
    void setConversationResult(boolean success);
    void showStatus(boolean visible, String message);

    void onReady(Version version, Settings publicSettings);
}
