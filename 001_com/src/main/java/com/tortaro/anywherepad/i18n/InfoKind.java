/*
 * Maps a fixed text value to its constant; fromValue scans every constant and returns null for an
 * unknown or null value.
 */
package com.tortaro.anywherepad.i18n;

import com.surelogic.Nullable;

import org.apache.commons.codec.binary.StringUtils;

public enum InfoKind {
  
  INFO_CLASS("INFO_CLASS");
  
  private final String value;
  
  private InfoKind(String value) {
    this.value = value;
  }
  
  public String getValue() {
    return this.value;
  }
  
  @Nullable
  public static InfoKind fromValue(String v) {
    for(InfoKind infoKind: values()) {
      if(StringUtils.equals(infoKind.getValue(), v))
        return infoKind;
    }
    
    return null;
  }
}
