/*
 * Adds to EqualsBuilder a string comparison that treats null as empty, so null and "" count as
 * equal. It is skipped once the result is unequal.
 */
package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class NullSafeEqualsBuilder extends EqualsBuilder {
  public EqualsBuilder appendDefaultString(String lhs, String rhs) {
    if (!isEquals()) {
      return this;
    }
    setEquals(StringUtils.defaultString(lhs).equals(StringUtils.defaultString(rhs)));
    return this;
  }
}
