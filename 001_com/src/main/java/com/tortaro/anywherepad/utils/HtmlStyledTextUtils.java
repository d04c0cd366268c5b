/*
 * Converts simple HTML typed into a StyledText widget into plain text with styles, using one SAX
 * parser and one HtmlStyleHandler created once for the class. applyHtml wraps the text in an html
 * root, parses it, and writes back the handler's text and ranges.
 */
package com.tortaro.anywherepad.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlStyledTextUtils {

  private static final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
  private static SAXParser parser;
  static {
    try {
      // On failure parser stays null and applyHtml does nothing.
      parser = parserFactory.newSAXParser();
    } catch (final Exception ex) {
      parser = null;
    }
  }
  private static final HtmlStyleHandler handler = new HtmlStyleHandler();

  public static final Logger log = LoggerFactory.getLogger(HtmlStyledTextUtils.class);

  /**
   * Parses the text of the widget as simple HTML and replaces it with the plain text and matching style ranges.
   */
  public static void applyHtml(final StyledText target) {
    if ((parser == null) || (target == null) || StringUtils.isBlank(target.getText())) {
      return;
    }
    String html = target.getText();

    // Wrapping gives the parser a single root element, so mixed text such as "a <b>b</b>" parses.
    if (!html.startsWith("<html>")) {
      html = "<html>" + html;
    }
    if (!html.endsWith("</html>")) {
      html += "</html>";
    }

    final InputStream source = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
    try {
      // The shared parser and handler keep state per parse, so applyHtml must not run
      // concurrently. On failure the widget keeps its original text.
      parser.parse(source, handler);
      target.setText(handler.getText());
      target.setStyleRanges(handler.getStyleRanges());
    } catch (final Exception ex) {
      log.error(ex.getMessage(), ex);
    } finally {
      try {
        if (source != null) {
          source.close();
        }
      } catch (final Exception ex) {
        log.error(ex.getMessage(), ex);
      }
    }

  }
}
