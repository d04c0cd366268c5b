package com.tortaro.richtext;

import com.tortaro.anywherepad.config.MessageTemplate;

import java.util.Objects;

public class FormattedLabel implements Label {
  private final MessageTemplate source;
  private final Object[] args;

  public FormattedLabel(MessageTemplate source, Object... args) {
    this.source = Objects.requireNonNull(source);
    this.args = Objects.requireNonNull(args);
  }

  @Override
  public String getText() {
    // Formats again on each call, using the argument array as it was passed in.
    return source.format(args);
  }

  @Override
  public String getKey() {
    return source.getKey();
  }
}
