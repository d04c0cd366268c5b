/*
 * Unchecked exception that carries only a message string.
 */
package com.tortaro.anywherepad.ui.annotation;

public class PrivacyException extends RuntimeException {

    private static final long serialVersionUID = 8346937171165744350L;

    public PrivacyException(String msg) {
        super(msg);
    }
}
