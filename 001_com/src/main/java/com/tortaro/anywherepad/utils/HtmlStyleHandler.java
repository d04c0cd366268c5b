/*
 * Collects, during a SAX parse, the text content of simple HTML markup into plain text and a list
 * of SWT StyleRange entries. Open element names sit on a stack. Each characters call styles its
 * chunk by the innermost open tag only, so nested b and i give just the inner style. startDocument
 * resets all state so one instance can serve repeated parses, and the getters are read after the
 * parse ends.
 */
package com.tortaro.anywherepad.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class HtmlStyleHandler extends DefaultHandler {

  private Stack<String> tagStack;
  private StringBuilder text;
  private List<StyleRange> styleRanges;

  @Override
  public void startDocument() {
    if (tagStack == null) {
      tagStack = new Stack<>();
    } else {
      tagStack.clear();
    }
    if (styleRanges == null) {
      styleRanges = new ArrayList<>();
    } else {
      styleRanges.clear();
    }
    text = new StringBuilder();
  }

  @Override
  public void startElement(final String uri, final String localName,
      final String qName, final Attributes attributes) {
    // br adds a newline and is never pushed, so its end tag finds no match to pop.
    if ("br".equals(qName)) {
      text.append("\n");
    } else {
      tagStack.push(qName);
    }
  }

  @Override
  public void characters(final char[] ch, final int start, final int length) {
    final String domText = new String(ch, start, length);

    if (!tagStack.isEmpty()) {
      this.addStyleRange(domText, tagStack.peek(), text.length(), length);
    }
    text.append(domText);
  }

  private void addStyleRange(final String _domText, final String sName, final int _start, final int _length) {
    if ("html".equals(sName)) {
      return;
    }
    final StyleRange range = new StyleRange();
    // Start is the text length before this chunk. In <html>a<b>bc</b></html>, "bc" gets start 1,
    // length 2, bold. Tags other than the four listed get a range with no style.
    range.start = _start;
    range.length = _length;
    if ("b".equals(sName)) {
      range.fontStyle = SWT.BOLD;
    } else if ("i".equals(sName)) {
      range.fontStyle = SWT.ITALIC;
    } else if ("u".equals(sName)) {
      range.underline = true;
    } else if ("a".equals(sName)) {
      range.underline = true;
      range.underlineStyle = SWT.UNDERLINE_LINK;
    }
    styleRanges.add(range);
  }

  @Override
  public void endElement(final String uri, final String localName, final String qName) {
    if ((qName != null) && qName.equals(tagStack.peek())) {
      tagStack.pop();
    }
  }

  public String getText() {
    return text.toString();
  }

  public StyleRange[] getStyleRanges() {
    return styleRanges.toArray(new StyleRange[styleRanges.size()]);
  }
}
