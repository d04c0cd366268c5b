/*
 * Checked exception for conversation failures, carrying only a message string.
 */
package com.tortaro.anywherepad.conversation2;

public class ConversationException extends Exception {
  private static final long serialVersionUID = -6069564081621520474L;
  public ConversationException(String string) {
    super(string);
  }
}
