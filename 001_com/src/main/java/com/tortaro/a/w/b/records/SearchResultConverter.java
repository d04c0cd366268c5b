package com.tortaro.a.w.b.records;

import com.tortaro.search.core.AnnotationIndex;
import com.tortaro.search.core.AnnotationType;
import com.tortaro.search.core.FileRow;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectors;

import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A converter for transforming full-text search results to {@link SearchResultItem}s.
 */
public class SearchResultConverter implements Function<SearchRecord, SearchResultItem> {

    private static final Logger log = LoggerFactory.getLogger(SearchResultConverter.class);

    /**
     * Converts a {@link SearchRecord} into a {@link SearchResultItem}.
     * @param record the record to convert
     * @return {@code null} if unable to convert, else a populated response
     */
    public SearchResultItem convert(final SearchRecord record) {
        // Any RuntimeException, including the NullPointerException from a missing required field,
        // becomes a logged warning and a null result. The null lets a caller skip that record and
        // go on.
        try {
            return convertRecord(record);
        } catch (RuntimeException e) {
            log.warn("Unable to convert into a matching record. Skipping...", e);
        }

        return null;
    }

    /**
     * @param searchRecord the record to convert
     * @return a populated response
     * @throws NullPointerException if imperative fields are missing
     */
    private SearchResultItem convertRecord(final SearchRecord searchRecord) {
        // FileSysProps is required. DocVersionProps is dereferenced directly, so its absence also
        // ends in NullPointerException.
        final FileSysProps fileSysProps = Objects.requireNonNull(searchRecord.getSection(FileSysProps.class));
        final String docId = searchRecord.getSection(DocVersionProps.class).getDocId();

        SnippetCollector collector = SnippetCollectors.standard();
        AnnotationIndex index = new AnnotationIndex();
        // Main document content is collected first, and notes come only from the fallback fields
        // below.
        searchRecord.getSnippets("DOC_VERSION.CONTENT").forEach(v -> collector.addResult(v));

        // Fall back to the other searchable fields only when the content had no snippets
        if (collector.isEmpty()) {
            searchRecord.forEachSnippetEntry(e -> {
                final AnnotationType annotationType = ContentKeys.getAnnotationType(e.getKey());

                e.getValue().forEach(s -> {
                    if (collector.addResult(s)) {
                        if (annotationType != null && annotationType.isVisible()) {
                            index.add(annotationType, docId, s);
                        }
                    }
                });
            }, ContentKeys::isSearchableContent);
        }

        // Metadata
        final FileRow row = new FileRow();

        // Required fields
        row.setTitle(Objects.requireNonNull(fileSysProps.getFileName(true)));
        // docId may already have been used for annotations above, but it is only enforced as
        // non-null here.
        row.setDocumentId(Objects.requireNonNull(docId));
        row.setFileName(Objects.requireNonNull(fileSysProps.getDisplayName()));

        collector.getResults().forEach(c -> row.addSnippet(c));
        index.toGroups().forEach(g -> row.addNote(g));
        return row;
    }

    /**
     * Lets the converter be used as a Function. A runtime failure returns null instead of
     * propagating.
     */
    @Override
    public SearchResultItem apply(SearchRecord searchRecord) {
        return convert(searchRecord);
    }
}
