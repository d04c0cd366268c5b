/*
 * Search exception that carries a string code beside its message, with or without a cause. The
 * code is stored as given, and null is allowed.
 */
package com.tortaro.search.core;

public class CodedException extends SearchException {

  private static final long serialVersionUID = 7846299367521409114L;

  private final String code;

  public CodedException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public CodedException(String code, String message) {
    super(message);
    this.code = code;
  }

  public String getCode() {
    return code;
  }

}
