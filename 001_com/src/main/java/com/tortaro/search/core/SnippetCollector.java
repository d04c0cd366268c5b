/*
 * Gathers highlighted snippets for one search text, up to maxItems of them. addSnippet and
 * addCombined look for the search text in given strings and keep only those that match. addResult
 * and addAllResults store snippets the caller has already built and do not check the search text.
 * Every stored snippet goes through the transform, which by default appends an ellipsis. Once
 * maxItems snippets are stored, every add method silently does nothing.
 */
package com.tortaro.search.core;

import com.surelogic.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Collects highlighted {@link MarkedText} snippets for a search text, up to a maximum number of
 * items.
 * 
 * @see SnippetRequest
 * 
 */
public final class SnippetCollector {
    final String text;
    /**
     * False for an empty search text; addSnippet and addCombined then add nothing, and
     * SnippetRequest skips highlighting.
     */
    final boolean hasText;

    private static final String ELLIPSIS = "...";

    private static final int DEFAULT_CONTEXT_LENGTH = 5;
    public static final int DEFAULT_MAX_LENGTH = 30;

    final int maxLength;
    /**
     * isFull compares results.size() with this value, so a value of zero or less makes the
     * collector full from the start.
     */
    private final int maxItems;

    private final List<SectionedText> results;
    private final Function<SectionedText, SectionedText> transform;


    public SnippetCollector(String text, int maxItems, int maxLength,
            Function<SectionedText, SectionedText> transform) {
        this.text = Objects.requireNonNull(text);
        hasText = !StringUtils.isEmpty(text);
        this.maxItems = maxItems;
        this.maxLength = maxLength;
        this.transform = Objects.requireNonNull(transform);
        results = new ArrayList<>();

    }

    public SnippetCollector(String text, int maxItems) {
        // Uses the default length of 30 and a transform that appends the ellipsis.
        this(text, maxItems, DEFAULT_MAX_LENGTH, m -> m.append(ELLIPSIS));
    }

    /**
     * @param text the text to highlight against this collector's highlight term
     * @return a SnippetRequest to be configured before {@link SnippetRequest#build()} is called
     */
    public SnippetRequest forText(String text) {
        return new SnippetRequest(this, text);
    }

    public SnippetRequest forTextNoTruncate(String text) {
        return new SnippetRequest(this, text).setTruncation(TruncationMode.NO_TRUNCATE);
    }

    public void addText(String text) {
        addSnippet(text, null);
    }

    /**
     * The text must contain the search text or nothing is added. When a different term is given,
     * the stored snippet is built from term, always truncated, and highlighted against the search
     * text, instead of from text.
     */
    public void addSnippet(String text, @Nullable String term) {
        if (!isFull() && hasText) {
            SectionedText match = forText(text).build();
            if (!match.hasSections()) {
                return;
            }

            SectionedText chosen;
            if (term != null && !StringUtils.equals(text, term)) {
                chosen = forText(term).setTruncation(TruncationMode.ALWAYS_TRUNCATE).build();
            } else {
                chosen = match;
            }
            results.add(transform.apply(chosen));
        }
    }

    public void addCombined(List<String> list) {
        if (!hasText || isFull()) {
            return;
        }

        // Marks the first string that contains the search text and adds up to 2 neighbouring
        // strings on each side, joined with ", ".
        SectionedText r = Highlighter.highlightInContext(list, this.text, 2, ", ");
        if (r != null) {
            // The combined context snippet is stored without being cut to maxLength.
            addResultTransformed(r, false);
        }
    }

    public boolean addResult(SectionedText r) {
        return addResultTransformed(r, true);
    }

    public boolean addResultTransformed(SectionedText r, boolean truncate) {
        if (isFull()) {
            return false;
        }

        Function<SectionedText, SectionedText> transformer = this.transform;
        if (truncate) {
            // compose applies truncation first and the transform second, so the appended ellipsis
            // comes after the cut.
            transformer = transformer.compose(this::truncateResult);
        }
        return results.add(transformer.apply(r.copy()));
    }

    public SectionedText truncateResult(SectionedText r) {
        return r.truncate(maxLength);
    }

    public void addAllResults(List<SectionedText> list, boolean truncate) {
        list.forEach(r -> addResultTransformed(r, truncate));
    }

    public boolean isFull() {
        return results.size() >= maxItems;
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }

    public List<SectionedText> getResults() {
        return Collections.unmodifiableList(results);
    }
}
