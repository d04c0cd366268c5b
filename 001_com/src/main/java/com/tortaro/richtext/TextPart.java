/*
 * Piece of split text, either an image placeholder token or a run of plain text.
 */
package com.tortaro.richtext;

public class TextPart {
  private boolean image;
  private String text;

  public TextPart(boolean image, String text) {
    super();
    this.image = image;
    this.text = text;
  }

  public boolean isImage() {
    return image;
  }

  public String getText() {
    return text;
  }
}
