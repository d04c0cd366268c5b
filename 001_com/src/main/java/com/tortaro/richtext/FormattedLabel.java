/*
 * Label2 whose text is formatted from the MessageKey2 and the constructor arguments on every
 * getText call. Its key is that message key's own key.
 */
package com.tortaro.richtext;

import com.tortaro.anywherepad.config.MessageKey2;

import java.util.Objects;

public class FormattedLabel implements Label2 {
  private final MessageKey2 source;
  private final Object[] args;

  public FormattedLabel(MessageKey2 source, Object... args) {
    this.source = Objects.requireNonNull(source);
    this.args = Objects.requireNonNull(args);
  }

  @Override
  public String getText() {
    return source.format(args);
  }

  @Override
  public String getKey() {
    return source.getKey();
  }
}
