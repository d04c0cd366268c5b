/*
 * Classifies a code point for line breaking: a class matches only when its optional predicate
 * passes and the code point's Unicode general category is in its list. LineBreaker uses the
 * classes of two neighbours to decide whether a break may fall between them, and GENERAL is the
 * fallback for anything no other class claims.
 */
package com.tortaro.text.wrap;

import com.tortaro.anywherepad.i18n.KanaUtils;

/**
 * Character classes used for line breaking, each matched by an optional test and a set of
 * Unicode general categories.
 */
public enum BreakClass {
  START_PUNCTUATION(null, Character.START_PUNCTUATION, Character.INITIAL_QUOTE_PUNCTUATION),
  END_PUNCTUATION(null,
      Character.END_PUNCTUATION,
      Character.FINAL_QUOTE_PUNCTUATION,
      Character.OTHER_PUNCTUATION,
      Character.DASH_PUNCTUATION),
  SPACE_SEPARATOR(null, Character.SPACE_SEPARATOR),
  LINE_SEPARATOR(LineUtil::isLineBreak,
      Character.PARAGRAPH_SEPARATOR,
      Character.LINE_SEPARATOR,
      Character.CONTROL),
  IDEOGRAPHIC(Character::isIdeographic, Character.OTHER_LETTER),
  FULL_SIZED_KANA(KanaUtils::isKana, Character.OTHER_LETTER),
  JAPANESE_SUPPLEMENTARY(KanaUtils::isSpecialKana, Character.MODIFIER_LETTER, Character.OTHER_LETTER),
  GENERAL(codePoint -> !Character.isIdeographic(codePoint)
      && !LineUtil.isLineBreak(codePoint)
      && !KanaUtils.isKana(codePoint)
      && !KanaUtils.isSpecialKana(codePoint),
      Character.UNASSIGNED,
      Character.UPPERCASE_LETTER,
      Character.LOWERCASE_LETTER,
      Character.TITLECASE_LETTER,
      Character.MODIFIER_LETTER,
      Character.OTHER_LETTER,
      Character.NON_SPACING_MARK,
      Character.ENCLOSING_MARK,
      Character.COMBINING_SPACING_MARK,
      Character.DECIMAL_DIGIT_NUMBER,
      Character.LETTER_NUMBER,
      Character.OTHER_NUMBER,
      Character.CONTROL,
      Character.FORMAT,
      Character.PRIVATE_USE,
      Character.SURROGATE,
      Character.CONNECTOR_PUNCTUATION,
      Character.MATH_SYMBOL,
      Character.CURRENCY_SYMBOL,
      Character.MODIFIER_SYMBOL);

  private final CharTypeTest typeTest;
  private final int[] unicodeTypes;

  BreakClass(final CharTypeTest typeTest, final int...types) {
    this.typeTest = typeTest;
    this.unicodeTypes = types;
  }

  /**
   * Both checks must pass: '\n' is CONTROL and a line break, so it matches LINE_SEPARATOR, while a
   * tab is CONTROL but fails isLineBreak.
   */
  boolean matchesType(final int codePoint) {
    if (typeTest != null && !typeTest.isType(codePoint)) {
      return false;
    }
    final int type = Character.getType(codePoint);
    for (final int test : unicodeTypes) {
      if (test == type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tries classes in declaration order and returns the first match, so order settles overlaps: an
   * ideograph of category OTHER_LETTER matches IDEOGRAPHIC before FULL_SIZED_KANA is tried.
   * GENERAL is skipped in the loop and its predicate is not consulted here; it is returned when
   * nothing else matches, as for a tab.
   */
  static BreakClass forCodePoint(final int codePoint) {
    for (final BreakClass bc : BreakClass.values()) {
      if (!bc.isGeneral() && bc.matchesType(codePoint)) {
        return bc;
      }
    }
    return GENERAL;
  }

  boolean isLineSeparator() {
    return equals(LINE_SEPARATOR);
  }

  boolean isSpaceSeparator() {
    return equals(SPACE_SEPARATOR);
  }

  boolean isLineOrSpace() {
    return isLineSeparator() || isSpaceSeparator();
  }

  boolean isGeneral() {
    return equals(GENERAL);
  }
}
