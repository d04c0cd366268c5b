/*
 * Label2 that returns the MessageKey2's raw template with a fixed suffix appended, with no
 * arguments filled in. It reports the message key's own key.
 */
package com.tortaro.richtext;

import com.tortaro.anywherepad.config.MessageKey2;

import java.util.Objects;

public class SuffixedLabel implements Label2 {
  private final MessageKey2 source;
  private final String suffix;

  public SuffixedLabel(MessageKey2 source, String suffix) {
    this.source = Objects.requireNonNull(source);
    this.suffix = Objects.requireNonNull(suffix);
  }

  @Override
  public String getText() {
    return source.getTemplate() + suffix;
  }

  @Override
  public String getKey() {
    return source.getKey();
  }

}
