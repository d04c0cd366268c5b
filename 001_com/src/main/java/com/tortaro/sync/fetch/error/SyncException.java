/*
 * Checked exception with only the implicit no-argument constructor and no message.
 */
package com.tortaro.sync.fetch.error;

public class SyncException extends Exception {

    private static final long serialVersionUID = -4548896469007493168L;
}
