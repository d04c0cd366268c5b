/*
 * Line-break helpers: a fixed set of break characters, splitting text into lines, and comparisons
 * that treat CRLF, CR and LF alike. splitLines relies on LineBreaker's classes, whose
 * LINE_SEPARATOR test calls isLineBreak from here, so both agree on which characters end a line.
 */
package com.tortaro.text.wrap;

import com.tortaro.anywherepad.config.Platform;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LineUtil {

  public static final char LINE_FEED = 0x0A;
  public static final char LINE_FEED_ALT = '\n';
  public static final char VERTICAL_TAB = 0x0B;
  public static final char FORM_FEED = 0x0C;
  public static final char CARRIAGE_RETURN = 0x0D;
  public static final char INDEX_CONTROL = 0x0084;
  public static final char NEXT_LINE = 0x0085;
  public static final char LINE_SEPARATOR_CHAR = 0x2028;
  public static final char PARAGRAPH_SEPARATOR_CHAR = 0x2029;

  private LineUtil() {}

  private static final List<Character> LINE_BREAK_CHARS = new ArrayList<Character>();

  static {
    LINE_BREAK_CHARS.add(LINE_FEED);
    LINE_BREAK_CHARS.add(VERTICAL_TAB);
    LINE_BREAK_CHARS.add(FORM_FEED);
    LINE_BREAK_CHARS.add(CARRIAGE_RETURN);
    LINE_BREAK_CHARS.add(NEXT_LINE);
    LINE_BREAK_CHARS.add(LINE_SEPARATOR_CHAR);
    LINE_BREAK_CHARS.add(PARAGRAPH_SEPARATOR_CHAR);
    // 0x84 counts as a break on every platform except Mac.
    if (!Platform.isMac()) {
      LINE_BREAK_CHARS.add(INDEX_CONTROL);
    }
  }

  public static boolean isLineBreak(int t) {
    return isLineBreak((char) t);
  }

  public static boolean isLineBreak(char t) {
    return LINE_BREAK_CHARS.contains(t);
  }

  /**
   * Normalizes CR forms to LF, then cuts at each character whose break class is LINE_SEPARATOR. A
   * trailing break adds no empty last line but inner blank lines stay: "a\n\nb\n" gives ["a", "",
   * "b"]. Null or empty text gives an empty list.
   */
  public static List<String> splitLines(String text) {
    List<String> result = new ArrayList<>();
    text = normalizeNewlines(text);
    final int len = text.length();
    if (len == 0) {
      return result;
    }
    int prev = 0;
    for (int i = 0; i < len; i++) {
      final int t = text.codePointAt(i);
      if (LineBreaker.breakClassOf(t).isLineSeparator()) {
        result.add(text.substring(prev, i));
        prev = i + 1;
      }
    }
    if (prev < len) {
      result.add(text.substring(prev));
    }
    return result;
  }

  /**
   * Null or empty gives "", so callers get a non-null string; CRLF is replaced first so it becomes
   * one LF, not two.
   */
  public static String normalizeNewlines(String text) {
    if (StringUtils.isEmpty(text)) {
      return "";
    }
    return text.replace("\r\n", "\n").replace('\r', '\n');
  }

  /**
   * Compares after normalizing both sides, so "a\r\nb" contains and equals "a\nb".
   */
  public static boolean containsNormalized(String textWithNewlines, String value) {
    return normalizeNewlines(textWithNewlines).contains(normalizeNewlines(value));
  }

  public static boolean equalsNormalized(String textWithNewlines, String value) {
    return normalizeNewlines(textWithNewlines).equals(normalizeNewlines(value));
  }
}
