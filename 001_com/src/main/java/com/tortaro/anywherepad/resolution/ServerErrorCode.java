/*
 * Maps code strings received from the server to voting errors, so that a matching message label
 * can be shown.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.richtext.Label2;

import org.apache.commons.lang.StringUtils;

/**
 * Enumeration of error code strings mapped to voting errors.
 */
public enum ServerErrorCode {
  
  VOTING_PERIOD_LAPSED("18409", VotingErrorCode.VOTING_PERIOD_LAPSED),
  
  VOTE_AUTH_INCORRECT_ERROR("10230", VotingErrorCode.INCORRECT_VOTE_AUTH);

  
  private final String code;
  private final VotingErrorCode errorCode;
  
  private ServerErrorCode(String code, VotingErrorCode errorCode) {
    this.code = code;
    this.errorCode = errorCode;
  }
  
  /**
   * Linear scan over values(); StringUtils.equals accepts null, so a null or unknown code such as
   * "99999" returns null instead of throwing.
   */
  public static ServerErrorCode fromCode(String code) {
    for (ServerErrorCode errorCode : values()) {
      if (StringUtils.equals(code, errorCode.code)) {
        return errorCode;
      }
    }
    return null;
  }
  
  /**
   * Delegates to the mapped voting error, so VOTE_AUTH_INCORRECT_ERROR yields
   * MessageKey.VOTE_AUTH_INCORRECT_ERROR.
   */
  public Label2 getMessage() {
    return errorCode.getMessageKey();
  }
}
