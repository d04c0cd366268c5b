/*
 * Mutable box carrying a retry choice from an error dialog; null until set.
 */
package com.tortaro.anywherepad.meeting;

class ResultHolder {
    private RetryChoice result;

    public void setResult(RetryChoice result) {
        this.result = result;
    }

    public RetryChoice getResult() {
        return result;
    }
}
