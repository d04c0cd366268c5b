package com.tortaro.search.core;

import com.tortaro.anywherepad.config.MessageKey2;
import com.tortaro.anywherepad.config.MessagePlaceholder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Stateless utility class, providing highlighting related
 * functionalities. Provides common methods for finding (many different ways) and highlighting terms
 * in some source text.
 * 
 * 
 */
public final class Highlighter {
    private Highlighter() {}

    /**
     * Group 1 captures the text between the paired markers. The reluctant match keeps neighbouring
     * marked runs as separate matches.
     */
    public static final Pattern HIGHLIGHT_PATTERN =
            Pattern.compile("<HcEbaSf38sr9oH46>(.*?)</HcEbaSf38sr9oH46>");

    public static SectionedText highlight(String text) {
        return highlightWith(text, HIGHLIGHT_PATTERN);
    }

    /**
     * Strips each marker pair and records the inner run as a section, using inclusive offsets into
     * the stripped text. For "a[bc]d", with a pattern whose group 1 is the bracketed part, the
     * result is "abcd" with section 1..2.
     */
    public static SectionedText highlightWith(String text, Pattern pattern) {
        Matcher m = pattern.matcher(Objects.requireNonNull(text));
        StringBuilder sb = new StringBuilder();
        int offset = 0;
        List<TextSection> sections = new ArrayList<TextSection>();
        while (m.find()) {
            String section = m.group(1);
            // Copies the unmarked text between the previous match and this one.
            sb.append(text.substring(offset, m.start()));
            // Remove empty highlights
            if (section.length() == 0) {
                // Dropped because an empty run would need an end offset of start - 1.
                offset = m.end();
                continue;
            }
            int start = sb.length();
            sb.append(m.group(1));
            sections.add(new TextSection(start, start + section.length() - 1));
            offset = m.end();
        }
        // Appends whatever follows the last match, or the whole text when nothing matched.
        sb.append(text.substring(offset, text.length()));
        SectionedText markedText = new SectionedText(sb.toString());
        sections.forEach(s -> markedText.addSection(s.getStart(), s.getEnd()));
        return markedText;
    }

    /**
     * Marks every occurrence of the term in the text, ignoring case.
     */
    public static SectionedText highlightAll(String text, String term) {
        SectionedText marked = new SectionedText(text);
        // The search resumes at pos + 1, so overlapping occurrences each get a section. "aaa" with
        // term "aa" gives 0..1 and 1..2.
        for (int pos = StringUtils.indexOfIgnoreCase(text, term); pos != -1; pos =
                StringUtils.indexOfIgnoreCase(text, term, pos + 1)) {
            marked.addSection(pos, pos + term.length() - 1);
        }
        return marked;
    }

    /**
     * Highlights the first occurrence of the term, ignoring case, together with the text around
     * it.
     * 
     * @param context the maximum number of characters before and after the occurrence; the
     *        surrounding text is cut at whitespace
     * @return the highlighted text, or null if the term was not found
     */
    public static SectionedText highlightAround(String text, String term, int context) {
        int pos = StringUtils.indexOfIgnoreCase(text, term);
        if (pos != -1) {
            return highlightRange(text, pos, pos + term.length() - 1, context);
        }
        return null;
    }

    /**
     * @param context the maximum number of characters to include on each side of the range
     */
    public static SectionedText highlightRange(String text, int start, int end, int context) {
        Pair<String, Integer> pair = expandRange(text, start, end, context);
        String excerpt = pair.getLeft();
        int offset = pair.getRight();
        // The offset maps original positions into the cut string.
        return new SectionedText(excerpt).addSection(start + offset, end + offset);
    }

    /**
     * Builds a new MarkedText from marked's text and sections, then passes offset to truncate.
     */
    public static SectionedText offsetBy(SectionedText marked, int offset) {
        SectionedText m = new SectionedText(marked.getText());
        marked.getSections().forEach(sec -> m.addSection(sec.getStart(), sec.getEnd()));
        m.truncate(offset);
        return m;
    }

    /**
     * Returns a pair of the context string and an offset
     */
    public static Pair<String, Integer> expandRange(String text, int start, int end, int context) {
        // start equal to end is allowed and covers one character.
        if (start > end) {
            throw new IllegalArgumentException("from must be before to");
        }
        if (StringUtils.isEmpty(text)) {
            // Empty text is returned with offset 0 before any substring call is made.
            return Pair.of(text, 0);
        }
        String range = text.substring(start, end + 1);
        String before = contextBefore(text, start, context);
        String after = contextAfter(text, end, context);
        // Drops everything up to and including the first whitespace, so a word cut by the window
        // is not shown in part. Text with no whitespace is kept whole. For "a quick brown fox
        // jumps", with start 8, end 12 and context 8, the before part is "a quick " and becomes
        // "quick ".
        for (int i = 0; i < before.length(); i++) {
            if (Character.isWhitespace(before.charAt(i))) {
                before = before.substring(i + 1);
                break;
            }
        }
        // Drops everything from the last whitespace on. In the same example, " fox jum" becomes "
        // fox", so the result is "quick brown fox" with offset -2.
        for (int i = after.length() - 1; i >= 0; i--) {
            if (Character.isWhitespace(after.charAt(i))) {
                after = after.substring(0, i);
                break;
            }
        }
        return Pair.of(before + range + after, before.length() - start);
    }

    /**
     * @param context, is the number of maximum strings before and after the first
     *        occurrence of the term, not the number of characters as in some other
     *        similar methods.
     */
    public static SectionedText highlightInContext(List<String> list, String term, int context,
            String linebreak) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String line = list.get(i);
            SectionedText marked = highlightAll(line, term);
            if (marked.hasSections()) {
                for (int j = i - 1; j >= 0; j--) {
                    if (j >= i - context) {
                        // Going backwards while prepending keeps the original list order.
                        marked.prepend(linebreak).prepend(list.get(j));
                    } else {
                        break;
                    }
                }
                for (int j = i + 1; j < size; j++) {
                    if (j <= i + context) {
                        marked.append(linebreak).append(list.get(j));
                    } else {
                        break;
                    }
                }
                return marked;
            }
        }
        return null;
    }

    /**
     * @param key the key containing a single {@link MessagePlaceholder}
     * @param source contains the value to be highlighted
     * @return a new {@link MarkedText} where the original value has been shifted to the location of
     *         the {@link MessagePlaceholder}
     */
    public static SectionedText highlightWithSource(MessageKey2 key, SectionedText source) {
        // Unless the key has exactly one placeholder, source itself is returned unchanged.
        MessagePlaceholder[] placeholders = key.getPlaceholders();
        if (placeholders == null || placeholders.length != 1) {
            return source;
        }
        String template = key.getTemplate();
        int pos = placeholders[0].indexIn(template);
        if (pos > -1) {
            SectionedText marked = new SectionedText(key.format(source.getText()));
            source.getSections().forEach(s -> {
                // Sections are shifted by the placeholder's index in the template. They line up
                // only if the formatted text puts the value at that index.
                marked.addSection(s.getStart() + pos, s.getEnd() + pos);
            });
            return marked;
        }
        return source;
    }

    public static String contextBefore(String text, int start, int length) {
        // Clamped at 0, so near the start of the text fewer than length characters are returned.
        return text.substring(Math.max(start - length, 0), start);
    }

    public static String contextAfter(String text, int end, int length) {
        int size = text.length();
        int from = Math.min(end + 1, size);
        // The outer max keeps the upper bound at or above from, so an end at the last character
        // gives "" instead of an exception.
        return text.substring(from, Math.max(Math.min(end + length + 1, size), from));
    }
}
