package com.tortaro.text.wrap;

import com.surelogic.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that decide where a line may break, using a table of allowed right-hand classes
 * keyed by the left character's class.
 */
public class LineBreaker {
  /**
   * Grows by one entry per distinct code point looked up and is never cleared.
   */
  private static final Map<Integer, BreakClass> classCache = new HashMap<>();
  private static final Map<BreakClass, BreakClass[]> allowedNext = new EnumMap<>(BreakClass.class);

  private LineBreaker() {}

  static {
    // Classes allowed after a closing mark, ideograph or kana; END_PUNCTUATION and
    // JAPANESE_SUPPLEMENTARY are absent, so a break is never allowed before them there.
    final BreakClass[] noStartingLineChars = {
      BreakClass.START_PUNCTUATION, BreakClass.SPACE_SEPARATOR, BreakClass.LINE_SEPARATOR,
      BreakClass.IDEOGRAPHIC, BreakClass.FULL_SIZED_KANA, BreakClass.GENERAL
    };
    // After an opening mark a break is allowed only before a space or a line separator.
    allowedNext.put(BreakClass.START_PUNCTUATION,
      new BreakClass[] {BreakClass.LINE_SEPARATOR, BreakClass.SPACE_SEPARATOR});
    allowedNext.put(BreakClass.END_PUNCTUATION, noStartingLineChars);
    // After whitespace or a line separator a break is allowed before any class.
    allowedNext.put(BreakClass.SPACE_SEPARATOR, BreakClass.values());
    allowedNext.put(BreakClass.LINE_SEPARATOR, BreakClass.values());
    allowedNext.put(BreakClass.IDEOGRAPHIC, noStartingLineChars);
    allowedNext.put(BreakClass.FULL_SIZED_KANA, noStartingLineChars);
    allowedNext.put(BreakClass.JAPANESE_SUPPLEMENTARY, noStartingLineChars);

    // After general text no break is allowed before GENERAL, END_PUNCTUATION or
    // JAPANESE_SUPPLEMENTARY, which keeps words and trailing punctuation together.
    allowedNext.put(BreakClass.GENERAL, new BreakClass[] {
      BreakClass.START_PUNCTUATION, BreakClass.SPACE_SEPARATOR, BreakClass.LINE_SEPARATOR,
      BreakClass.IDEOGRAPHIC, BreakClass.FULL_SIZED_KANA
    });
  }

  public static BreakClass breakClassOf(final int codePoint) {
    BreakClass b = classCache.get(codePoint);
    if (b == null) {
      b = BreakClass.forCodePoint(codePoint);
      classCache.put(codePoint, b);
    }
    return b;
  }

  /**
   * Checks if a break between two char class types is allowed according to the Japanese line-breaking rules.
   *
   * @param currentType the char class type of a character, which we are testing if allowed to break on.
   * @param nextType the char class type of the character next in line, which is being tested.
   * @return <code>true</code> if a line can break between the two char types; <code>false</code> otherwise.
   */
  public static boolean isBreakAllowed(BreakClass currentType, BreakClass nextType) {
    // Every class has an entry, so the lookup never yields null for a non-null class.
    for (BreakClass allowed : allowedNext.get(currentType)) {
      if (allowed.equals(nextType)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isBreakAllowedBetween(int codePoint1, int codePoint2) {
    return isBreakAllowed(breakClassOf(codePoint1), breakClassOf(codePoint2));
  }

  public static boolean isBreakAllowedBetweenChars(char t1, char t2) {
    // A char widens to its own value, so a lone surrogate half is classified on its own.
    return isBreakAllowedBetween(codePointOf(t1), codePointOf(t2));
  }

  public static int codePointOf(final char t) {
    return t;
  }

  public static boolean isBreakAt(final String str, final int idx) {
    // Indices are char offsets; index 0 and the string length both count as no break.
    return idx > 0 && idx < str.length()
        && LineBreaker.isBreakAllowedBetween(str.codePointAt(idx - 1), str.codePointAt(idx));
  }

  /**
   * Splits a text into a pair at the most appropriate position.
   * The best break position is either the middle, or if the middle position
   * is at an invalid position, the nearest one either to the left or to the
   * right.
   * @param text text to split.
   * @return a list of two segments of the original text, or the whole text if no break is found.
   */
  public static List<String> splitAtBestBreak(@NonNull String text) {
    // Example: length 10 gives middle 5, and the break is tested between chars 4 and 5.
    final int length = text.length();
    final int middle = length / 2;
    if (length == 0) {
      return Collections.singletonList(text);
    }
    if (isBreakAt(text, middle)) {
      return splitAt(text, middle);
    }
    // -1 marks that no break was found.
    int lowerBoundary = findBreakBackward(text, middle, 0, -1);
    // Stops before length - 1, so the highest break found is length - 2.
    int higherBoundary = findBreakForward(text, middle, length - 1, -1);
    // Takes the forward break when it is strictly nearer: lower 3 and higher 6 around middle 5
    // average 4, so 6 wins; lower 3 and higher 7 average 5, so 3 wins.
    if ((lowerBoundary + higherBoundary) / 2 < middle && higherBoundary != -1) {
      return splitAt(text, higherBoundary);
    } else if (lowerBoundary != -1) {
      return splitAt(text, lowerBoundary);
    }
    // The list is immutable and holds the untrimmed text.
    return Collections.singletonList(text);
  }

  /**
   * Slices a text into a pair at a specified index. If the slice position is out of range of
   * text length, the output will be the single list of whole text.
   * @param text text to be sliced.
   * @param sliceIndex index where the split should be made.
   * @return a pair of trimmed parts of the original String separated by the sliceIndex position.
   */
  public static List<String> splitAt(String text, int sliceIndex) {
    if (sliceIndex >= text.length() || sliceIndex <= 0) {
      // if the start or end point is at the end of the string, then
      // a line break here is meaningless.
      return Collections.singletonList(text);
    }
    // Both halves are trimmed, so whitespace at the break is dropped.
    List<String> splitUpString = new ArrayList<>();
    splitUpString.add(text.substring(0, sliceIndex).trim());
    splitUpString.add(text.substring(sliceIndex).trim());
    return splitUpString;
  }

  /**
   * Returns middle itself when no break is found.
   */
  public static int findBreakPosition(final String text, final int middle, int lastIndex) {
    return findBreakInRange(text, middle, lastIndex, middle);
  }

  public static int findBreakInRange(final String text, final int middle, final int breakLimit, final int defaultBreak) {
    // The direction follows the limit's side of middle; the limit itself is never returned as a
    // scan position.
    if (middle > breakLimit) {
      return findBreakBackward(text, middle, breakLimit, defaultBreak);
    } else {
      return findBreakForward(text, middle, breakLimit, defaultBreak);
    }
  }

  private static int findBreakBackward(final String text, final int middle, final int breakLimit,
      final int defaultBreak) {
    // middle must be a valid index. The right class is carried along so each char is classified
    // once; i + 1 is the first index of the second part.
    BreakClass right = breakClassOf(text.codePointAt(middle));
    for (int i = middle - 1; i > breakLimit; i--) {
      BreakClass left = breakClassOf(text.codePointAt(i));
      if (isBreakAllowed(left, right)) {
        return i + 1;
      }
      right = left;
    }
    return defaultBreak;
  }

  private static int findBreakForward(final String text, final int middle, final int breakLimit,
      final int defaultBreak) {
    BreakClass left = breakClassOf(text.codePointAt(middle));
    // Returns i, the first index of the second part, so results lie between middle + 1 and
    // breakLimit - 1.
    for (int i = middle + 1; i < breakLimit; i++) {
      BreakClass right = breakClassOf(text.codePointAt(i));
      if (isBreakAllowed(left, right)) {
        return i;
      }
      left = right;
    }
    return defaultBreak;
  }
}
