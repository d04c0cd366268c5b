package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.version.Version;

/**
 * UI hooks through which a server test reports progress. setFinished carries pass or fail.
 */
public interface NetworkTestCallback {
    void onUpdate(NetworkDiagnosticThread thread);
    void onInternetTestStarted();
    void onServerTestStarted();
    void onMeetingTestStarted();
    void onCancelled();
    void setInternetResult(boolean passed);
    void setVisible(boolean visible);
    void setEnabled(boolean enabled);
    void setFinished(boolean success);
    void showStatus(boolean visible, String message);

    void onReady(Version version, Settings publicSettings);
}
