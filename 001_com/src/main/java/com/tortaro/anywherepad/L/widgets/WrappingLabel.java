/*
 * A Draw2D label that keeps the unwrapped text in rawText and shows a copy wrapped by TextWrapper2
 * to maxWidth minus padding, with an indent and an optional line cap. Every input that affects
 * wrapping (text, font, width, padding, indent, max lines) goes through a setter that calls
 * applyText. applyText rewraps rawText, records the full line count and passes the result to
 * Label.setText. The Insettable methods are used for other purposes: the horizontal inset is the
 * wrap width and the vertical inset is the padding.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.TextWrapper2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;

public class WrappingLabel extends Label implements Insettable {
  
  private int maxWidth;
  private String rawText;
  private int indent = 0;
  private int padding;
  private int lineCount;
  private int maxLines;

  public WrappingLabel(final Font font) {
    // Integer.MAX_VALUE as the width means the text effectively only breaks at its own line
    // breaks.
    this("", font, Integer.MAX_VALUE);
  }

  public WrappingLabel(final String text, final Font font, final int maxWidth) {
    this(text, font, 0, maxWidth);
  }

  public WrappingLabel(final String text, final Font font, final int indent, final int maxWidth) {
    this(text, font, indent, maxWidth, 0);
  }

  public WrappingLabel(final String text, final Font font, final int indent, final int maxWidth, final int padding) {
    // rawText, indent and padding are assigned before setFont and setHorizontalInset because both
    // of these rewrap from those fields.
    this.rawText = text;
    this.indent = indent;
    this.padding = padding;
    setFont(font);
    setHorizontalInset(maxWidth);
  }

  public WrappingLabel(final int maxWidth) {
    // rawText stays null here. applyText turns null into the empty string, so the shown text
    // starts empty.
    setHorizontalInset(maxWidth);
  }

  public WrappingLabel(final int maxWidth, final int indent) {
    setHorizontalInset(maxWidth);
    setIndent(indent);
  }

  protected String wrapText(final String text) {
    return wrapText(text, 0);
  }

  /**
   * A width of -1 turns wrapping off. Otherwise padding is subtracted and a negative result is
   * clamped; for example, maxWidth 100 with padding 120 gives -20, so TextWrapper2 gets 0. A
   * lineLimit of 0 means no limit.
   */
  private String wrapText(final String text, final int lineLimit) {
    if (text == null)
      return "";
    if (maxWidth == -1)
      return text;

    final int boundedRange = maxWidth - padding;
    final int safeRange = boundedRange < 0 ? 0 : boundedRange;
    
    return TextWrapper2.createSWT(getFont(), safeRange).indent(this.indent).maxLines(lineLimit)
                .build()
                .wrap(text);

  }

  @Override
  public void setText(final String text) {
    this.rawText = text;
    applyText(text);
  }

  @Override
  public void setFont(final Font font) {
    if (getFont() == font) {
      return;
    }
    super.setFont(font);
    applyText(getRawText());
  }

  private void applyText(final String text) {
    final String wrappedText = wrapText(StringUtils.defaultString(text));
    // The line count is the number of newlines plus one. For example, "a\nb" counts 2, and empty
    // text counts 1.
    this.lineCount = StringUtils.countMatches(wrappedText, "\n") + 1;
    // The line count stays the full count; only the shown text is cut to maxLines (0 = no limit).
    super.setText(maxLines > 0 && lineCount > maxLines ? wrapText(StringUtils.defaultString(text), maxLines) : wrappedText);
  }

  /**
   * Bypasses wrapping and leaves rawText and lineCount unchanged, so a later setter rewraps
   * rawText and replaces this text.
   */
  protected void setRenderedText(final String text) {
    super.setText(text);
  }

  public void setIndent(final int indent) {
    this.indent = indent;
    applyText(rawText);
  }

  /** The lower bound a range binding gives the label: its indent. */
  public void setMinimum(final int minimum) {
    setIndent(minimum);
  }

  @Override
  public void setHorizontalInset(final int maxWidth) {
    // Same value returns early to skip a rewrap. Any other value, including -1 (no wrap), rewraps
    // rawText immediately.
    if (this.maxWidth == maxWidth) {
      return;
    }
    this.maxWidth = maxWidth;
    applyText(this.rawText);
  }

  @Override
  public void setVerticalInset(final int padding) {
    if (this.padding == padding) {
      return;
    }
    this.padding = padding;
    applyText(this.rawText);
  }

  public String getRawText() {
    return this.rawText;
  }

  @Override
  public String getText() {
    return super.getText();
  }

  public boolean isTextUnchanged() {
    // Both sides go through TextWrapper.removeWhitespace before comparing, so line breaks added by
    // wrapping do not count as a change, while any other difference between the shown text and
    // rawText does.
    return TextWrapper.removeWhitespace(getText()).equals(TextWrapper.removeWhitespace(this.rawText));
  }

  public void setMaxLines(final int maxLines) {
    // No early return, so even the same value triggers a rewrap. A value of 0 or less shows every
    // line.
    this.maxLines = maxLines;
    applyText(rawText);
  }

  public int getLineCount() {
    return this.lineCount;
  }

  protected int getMaxWidth() {
    return maxWidth;
  }

  protected int getPadding() {
    return padding;
  }

  protected int getIndent() {
    return indent;
  }
  
}
