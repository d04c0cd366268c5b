/*
 * Label2 backed by a UiText entry. Each getText call formats that entry with the arguments given
 * to the constructor, and getKey passes through the entry's own key.
 */
package com.tortaro.richtext;

import com.tortaro.anywherepad.config.UiText;

import java.util.Objects;

/** Formats direct on {@link UiText}. */
@Deprecated
public class LegacyKeyLabel implements Label2 {
  private final UiText source;
  private final Object[] args;

  public LegacyKeyLabel(UiText source, Object... args) {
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
