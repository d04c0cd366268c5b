/*
 * Label2 backed by a MessageKey. Text is formatted from the stored arguments on every getText
 * call, and getKey returns the MessageKey's own key. Both constructor arguments must be non-null.
 */
package com.tortaro.richtext;

import com.tortaro.anywherepad.config.MessageKey;

import java.util.Objects;

/* Formats direct on {@link MessageKey}. */
@Deprecated
public class LegacyResourceLabel implements Label2 {

  private final MessageKey source;
  private final Object[] args;

  public LegacyResourceLabel(MessageKey source, Object... args) {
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
