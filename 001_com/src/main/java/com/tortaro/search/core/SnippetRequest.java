/*
 * Configures and produces one snippet from a text for a collector. build marks every
 * case-insensitive occurrence of the collector's search text and truncates the result to the
 * collector's maxLength using the chosen mode. It then collapses whitespace if compact is set.
 * Highlighting, truncation around sections and compacting are on by default, and the setters
 * return this so they can be chained.
 */
package com.tortaro.search.core;

public class SnippetRequest {
    private String text;
    private boolean highlight;

    private TruncationMode truncation;

    private boolean compact;

    final SnippetCollector collector;

    public SnippetRequest(SnippetCollector collector, String text) {
        this.collector = collector;
        this.text = text;
        this.highlight = true;
        this.truncation = TruncationMode.TRUNCATE_AROUND_SECTIONS;
        this.compact = true;
    }

    public SnippetRequest(SnippetCollector collector) {
        // Leaves the text null, so setText must be called before build or it throws.
        this(collector, null);
    }

    public SnippetRequest setText(String text) {
        this.text = text;
        return this;
    }

    public SnippetRequest setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    public SnippetRequest setTruncation(TruncationMode truncation) {
        this.truncation = truncation;
        return this;
    }

    public SnippetRequest setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public SectionedText build() {
        if (this.text == null) {
            throw new IllegalArgumentException("Text must not be null");
        }
        SectionedText marked = null;
        // With no search text, or with highlighting off, the text is kept with no sections marked.
        if (collector.hasText && highlight) {
            marked = Highlighter.highlightAll(this.text, collector.text);
        } else {
            marked = new SectionedText(this.text);
        }
        // Truncation happens before whitespace is collapsed.
        marked.truncateWith(truncation, collector.maxLength);
        if (compact) {
            marked.collapseWhitespace();
        }
        return marked;
    }
}
