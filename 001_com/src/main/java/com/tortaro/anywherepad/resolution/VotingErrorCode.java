/*
 * Ties each e-voting error to one message key, which serves both as a displayable Label2 and as a
 * source of plain text through getMessageText.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.richtext.Label2;

/**
 * Enumeration of errors that may arise during e-voting.
 */
public enum VotingErrorCode {
  
  VOTING_PERIOD_LAPSED(MessageKey.VOTING_PERIOD_LAPSED),
  
  RECORD_HAS_BEEN_MODIFIED(MessageKey.RECORD_HAS_BEEN_MODIFIED),

  /**
   * Constant and key names differ here: APP_OFFLINE uses RESOLUTION_APP_OFFLINE.
   */
  APP_OFFLINE(MessageKey.RESOLUTION_APP_OFFLINE),
  
  DMS_HTTP_PDF_CONVERSION_ERROR(MessageKey.DMS_HTTP_PDF_CONVERSION_ERROR),
  
  DMS_HTTP_PDF_CONVERSION_PENDING(MessageKey.DMS_HTTP_PDF_CONVERSION_PENDING),
  
  /**
   * Also named differently from its key; server code "10230" resolves to this constant.
   */
  INCORRECT_VOTE_AUTH(MessageKey.VOTE_AUTH_INCORRECT_ERROR);
  
  private MessageKey messageKey;
  
  private VotingErrorCode(MessageKey messageKey) {
    this.messageKey = messageKey;
  }
  
  /**
   * Plain text is taken from the key's getText.
   */
  public String getMessageText() {
    return messageKey.getText();
  }
  
  /**
   * Returns the key itself as a Label2, which is what ServerErrorCode.getMessage hands on.
   */
  public Label2 getMessageKey() {
    return messageKey;
  }
}
