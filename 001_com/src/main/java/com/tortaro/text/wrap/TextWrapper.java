/*
 * Breaks a single paragraph into lines balanced in width rather than greedily filled. wrapToFit
 * sends words wider than maxWidth to refineWrap and otherwise estimates a line count for
 * wrapRecursive, which picks a first-line break near 1/lineCount of the width, builds
 * WrapCandidates with createCandidate and keeps the cheaper one. Multi-line input and over-wide
 * words go to a sub-wrapper from TextWrapper2.create. Each measurer is wrapped in a
 * CachingMeasurer and closed after the call.
 */
package com.tortaro.text.wrap;

import com.tortaro.anywherepad.utils.MathUtil;
import com.surelogic.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class TextWrapper extends TextWrapper2 {

  TextWrapper(MeasurerFactory measurerFactory, int maxWidth, int lineLimit) {
    super(() -> new CachingMeasurer(measurerFactory.createStringMeasurer()), maxWidth, lineLimit);
  }

  @Override
  public List<String> wrapToLines(final String text) {
    // Text with several lines goes to the builder's wrapper, not to the balancing search.
    if (LineUtil.splitLines(text).size() > 1) {
      return wrapWithWidth(getMaxWidth(), text);
    }
    StringMeasurer measurer = null;
    try {
      measurer = createMeasurer();
      return wrapToFit(measurer, text);
    } finally {
      if (measurer != null) {
        measurer.close();
      }
    }
  }

  @Override
  public String wrap(final String text) {
    final StringBuilder sb = new StringBuilder();
    wrapToLines(text).forEach(line -> {
      if (sb.length() > 0) {
        sb.append(LineUtil.LINE_FEED);
      }
      sb.append(line);
    });
    return sb.toString();
  }

  private List<String> wrapToFit(final StringMeasurer measurer, final String text) {
    final int totalLength = measurer.measure(text);
    if (totalLength <= getMaxWidth()) {
      return Collections.singletonList(text);
    }
    final List<String> longWords = findLongWords(measurer, text);
    if (!longWords.isEmpty()) {
      return refineWrap(measurer, text, longWords);
    }
    // E.g. a total width of 250 and maxWidth 100 give an estimate of 3 lines.
    final int lineEstimate = MathUtil.ceilDivide(totalLength, getMaxWidth());
    return wrapRecursive(lineEstimate, measurer, text, getMaxLines());
  }

  /**
   * Wraps at the width of the widest long word so that word fits on a line. With a line limit, the
   * result is accepted only if some line holds that word whole; otherwise it is dropped and the
   * next widest is tried, until none remain and the normal maxWidth is used. The sort reorders the
   * caller's list in place.
   */
  private List<String> refineWrap(final StringMeasurer measurer, final String text,
      final List<String> longWords) {
    if (longWords.isEmpty()) {
      return wrapWithWidth(getMaxWidth(), text);
    }
    Collections.sort(longWords, (w1, w2) -> measurer.measure(w2) - measurer.measure(w1));
    final String longest = longWords.get(0);
    final List<String> tryWrap = wrapWithWidth(measurer.measure(longest), text);
    if (getMaxLines() == Integer.MAX_VALUE) {
      return tryWrap;
    }
    for (int i = 0; i < tryWrap.size(); i++) {
      if (tryWrap.get(i).contains(longest)) {
        return tryWrap;
      }
    }
    longWords.remove(0);
    return refineWrap(measurer, text, longWords);
  }

  /**
   * Builds a fresh wrapper with the same factory and line limit but the given width.
   */
  private List<String> wrapWithWidth(final int maxWidth, final String text) {
    final TextWrapper2 subWrapper = TextWrapper2.create(getMeasurerFactory(), maxWidth)
        .maxLines(getMaxLines())
        .build();
    final List<String> result = subWrapper.wrapToLines(text);
    for (int i = 0; i < result.size(); i++) {
      result.set(i, result.get(i).trim());
    }
    return result;
  }

  private List<String> wrapRecursive(final int lineCount, final StringMeasurer measurer, final String text,
      final int lineLimit) {
    if (measurer.measure(text) <= getMaxWidth()) {
      return Collections.singletonList(text);
    } else if (lineLimit == 1) {
      return truncateLine(text);
    } else {
      // avgLength weights the head: firstLineMajority is zero where the tail is avgLength times as
      // wide as the head. For lineCount 3, a 100-wide head against a 200-wide tail gives 2·100 −
      // 200 = 0, so the first line takes about a third.
      final int avgLength = lineCount < 2 ? 1 : lineCount - 1;
      final Function<Integer, Integer> firstLineMajority = idx -> {
        final int headMajority = avgLength * measurer.measure(text.substring(0, idx).trim());
        final int tailMajority = measurer.measure(text.substring(idx).trim());
        return headMajority - tailMajority;
      };
      final int preferredBreakIndex = ThresholdSearch.searchBoundary(firstLineMajority, 0, 0, text.length() - 1);
      WrapCandidate bestCandidate = null;
      boolean tryLower = true;
      int searchBackStart = preferredBreakIndex;
      // Walks backwards for an allowed break whose first line fits. If the first try fits, the
      // loop ends and that candidate is compared below; after a failed try, the next candidate
      // that fits is returned at once.
      while (bestCandidate == null) {
        int searchIndex = LineBreaker.findBreakInRange(text, searchBackStart, -1, -1);
        // No break before this point: continue with bestCandidate still null.
        if (searchIndex < 0) {
          break;
        }
        bestCandidate = createCandidate(searchIndex, avgLength, measurer, text, lineLimit);
        if (bestCandidate == null) {
          searchBackStart = searchIndex - 1;
          tryLower = false;
        } else if (!tryLower) {
          return bestCandidate.lines;
        }
      }
      // Forward search from the same start; with no break ahead it yields text.length(), whose
      // candidate is null, since text that reaches this point is wider than maxWidth.
      WrapCandidate abandonedCandidate =
          createCandidate(LineBreaker.findBreakInRange(text, searchBackStart, text.length() - 1, text.length()),
              avgLength, measurer, text, lineLimit);
      // Lower cost wins; a tie or a missing backward candidate picks the forward one, and with
      // neither the text stays on one line.
      if (bestCandidate != null && bestCandidate.isBetterThan(abandonedCandidate)) {
        return bestCandidate.lines;
      } else if (abandonedCandidate != null) {
        return abandonedCandidate.lines;
      } else {
        return Collections.singletonList(text);
      }
    }
  }

  private List<String> truncateLine(String text) {
    return new EndEllipsizer(getMeasurerFactory(), getMaxWidth(), 1).wrapToLines(text);
  }

  @Nullable
  private WrapCandidate createCandidate(
      final int searchIndex,
      final int avgLength,
      final StringMeasurer measurer,
      final String text,
      final int lineLimit) {
    // splitAt trims both halves and returns the whole text alone when the index is at either end.
    final List<String> halfStrList = LineBreaker.splitAt(text, searchIndex);
    final String firstLine = halfStrList.get(0);
    if (measurer.measure(firstLine) > getMaxWidth()) {
      return null;
    }
    final List<String> lines = new ArrayList<>(avgLength + 1);
    lines.add(firstLine);
    // The remainder recurses with avgLength as its line estimate and one line less of budget; at a
    // budget of 1 it is truncated with an ending ellipsis. For lineCount 3 the rest is estimated
    // at 2 lines and split at weight 1, i.e. in halves.
    if (halfStrList.size() > 1) {
      wrapRecursive(avgLength, measurer, halfStrList.get(1), lineLimit - 1)
          .forEach(lines::add);
    }
    return new WrapCandidate(this, measurer, lines);
  }

  /**
   * Words come from WordTokenIterator; those wider than maxWidth are returned in text order.
   */
  private List<String> findLongWords(final StringMeasurer measurer, final String text) {
    final List<String> longWords = new ArrayList<>();
    final LineIterator tok = new WordTokenIterator(text);
    while (tok.hasNext()) {
      final String word = tok.next();
      if (measurer.measure(word) > getMaxWidth()) {
        longWords.add(word);
      }
    }
    return longWords;
  }
}
