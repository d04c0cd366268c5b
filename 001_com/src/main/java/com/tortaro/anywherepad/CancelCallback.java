/*
 * Hook that the progress Cancel button calls after the run is marked cancelled.
 */
package com.tortaro.anywherepad;

public interface CancelCallback {
    void onCancel();
}
