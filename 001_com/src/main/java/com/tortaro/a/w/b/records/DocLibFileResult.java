/*
 * Turns a document-library file record into a DocLibrary row for the result list. It reads the
 * FILE_SYS, DOC_VERSION and record_props sections, and getSection returns null for any section the
 * deserializer did not add, so all three must be present. Snippets come from two passes into one
 * detailed collector: document content first, then the other searchable fields. Snippets from the
 * second pass that the collector accepts also feed an annotation index, which becomes the row's
 * notes.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.AnnotationIndex;
import com.tortaro.search.core.AnnotationType;
import com.tortaro.search.core.DocLibrary;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectors;
import com.tortaro.search.core.SourceType;

public class DocLibFileResult extends DocLibRecord {

    @Override
    public Row toSearchResult() {
        FileSysProps fileSysProps = getSection(FileSysProps.class);

        DocLibrary<DocLibFileResult> source = new DocLibrary<>();
        source.setModule(SourceType.DocLib);

        // Section: doc_version_props
        source.setModuleId(this.<DocVersionProps>getSection(DocVersionProps.class).getDocId());

        // Section: file_sys_props
        source.setTitle(fileSysProps.getFileName(true));
        // The description is given as a supplier of the doc_lib_obj path string, not as a computed
        // value.
        source.setDescriptionFrom(this::getPath);

        // Snippets
        SnippetCollector collector = SnippetCollectors.detailed();
        // Document content is offered to the collector before any annotation field, so it gets
        // first place.
        forEachSnippetMatching(collector::addResult, ContentKeys::isDocumentContent);

        AnnotationIndex index = new AnnotationIndex();
        //@formatter:off
        forEachSnippetEntry(e -> {
            // The annotation type is looked up once per field key. A null or invisible type still
            // lets the snippet be collected, but the snippet is not indexed.
            final AnnotationType annotationType = ContentKeys.getAnnotationType(e.getKey());
            e.getValue().forEach(v -> {
                // Only snippets the collector accepted are indexed, keyed by the document ID set
                // above, so notes only refer to collected text.
                if (collector.addResult(v)) {
                    if (annotationType != null && annotationType.isVisible()) {
                        index.add(annotationType, source.getModuleId(), v);
                    }
                }
            });
        }, ContentKeys::isSearchableContent);
        //@formatter:on

        // Populate snippets from the collector
        collector.getResults().forEach((s) -> source.addSnippet(s));

        index.toGroups().forEach(n -> source.addNote(n));

        source.setLibraryName(fileSysProps.getDisplayName());
        // The selectable flag is copied from the password-protection flag of doc_lib_obj.
        source.setSelectable(getSection(RecordProps.class).getDocLibObj().isPasswordProtected());
        source.setRecord(this);
        return source;
    }
}
