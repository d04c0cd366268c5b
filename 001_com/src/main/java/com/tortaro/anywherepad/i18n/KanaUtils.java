/*
 * Static checks that sort a single char into Japanese kana classes, using Unicode blocks and fixed
 * lists of small kana and iteration marks. isKatakana and isHiragana apply the block test and then
 * exclude the small forms, so small kana count as special and not as plain kana. isSpecialKana
 * combines the phonetic extension block with all three lists.
 */
package com.tortaro.anywherepad.i18n;

import org.apache.commons.lang.ArrayUtils;

public class KanaUtils {

  private static final char[] SMALL_KATAKANA = "ァィゥェォッャュョヮヵヶ".toCharArray();
  
  private static final char[] SMALL_HIRAGANA = "ぁぃぅぇぉっゃゅょゎゕゖ".toCharArray();
  
  private static final char[] ITERATION_MARKS = "ヽヾー々〻".toCharArray();
  
  private KanaUtils() {}
  
  public static boolean isKatakanaPhoneticExtension(char c) {
    return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
  }
  
  public static boolean isSmallKatakana(char c) {
    return ArrayUtils.contains(SMALL_KATAKANA, c);
  }
  
  public static boolean isSmallHiragana(char c) {
    return ArrayUtils.contains(SMALL_HIRAGANA, c);
  }
  
  public static boolean isKanaIterationMark(char c) {
    return ArrayUtils.contains(ITERATION_MARKS, c);
  }
  
  public static boolean isSpecialKana(char c) {
    return isKatakanaPhoneticExtension(c)
        || isSmallKatakana(c)
        || isSmallHiragana(c)
        || isKanaIterationMark(c);
  }
  
  public static boolean isSpecialKana(int c) {
    // The cast keeps only the low 16 bits, so a code point above 0xFFFF is tested as a different
    // char; isKana(int) narrows the same way.
    return isSpecialKana((char) c);
  }
  
  public static boolean isKatakana(char c) {
    return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA
        && !isSmallKatakana(c);
  }
  
  public static boolean isHiragana(char c) {
    return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HIRAGANA
        && !isSmallHiragana(c);
  }
  
  public static boolean isKana(char c) {
    return isKatakana(c)
        || isHiragana(c);
  }
  
  public static boolean isKana(int c) {
    return isKana((char) c);
  }
}
