/*
 * Maps stored two-factor codes to types. fromCode falls back to NONE for any code that matches
 * none of them.
 */
package com.tortaro.a.auth;

import org.apache.commons.lang3.StringUtils;

public enum TwoFactorType{
  SMS("SMS"),
  GoogleAuthenticator("GA"),
  NONE("");
  
  String code;
  
  TwoFactorType(String code) {
    this.code = code;
  }
  
  public String getCode() {
    return code;
  }
  
  /**
   * StringUtils.equals is null-safe, so a null code gives false rather than an exception.
   */
  public static boolean isSmsCode(String code) {
    return StringUtils.equals(TwoFactorType.SMS.getCode(), code);
  }
  
  public static boolean isGoogleAuthenticatorCode(String code) {
    return StringUtils.equals(TwoFactorType.GoogleAuthenticator.getCode(), code);
  }
  
  public static TwoFactorType fromCode(String code) {
    for (TwoFactorType type : values()) {
      // A null argument never matches, so fromCode(null) also returns NONE.
      if (type.code.equals(code)) {
        return type;
      }
    }
    return NONE;
  }

  public boolean isSms() {
    return equals(SMS);
  }

  public boolean isNone() {
    return equals(NONE);
  }
}
