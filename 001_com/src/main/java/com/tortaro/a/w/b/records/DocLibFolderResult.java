/*
 * Turns a document-library folder record into a FolderSource row whose folder node is the chain of
 * ancestors ending in this folder. The ID, title and last path entry come from the FILE_SYS
 * section. The ancestors and the description come from record_props' doc_lib_obj.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.FolderNode;
import com.tortaro.search.core.FolderSource;
import com.tortaro.search.core.ItemReferenceBuilder;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectors;
import com.tortaro.search.core.SourceType;

public class DocLibFolderResult extends DocLibRecord {

    /**
     * Pairs each ancestor ID with the name at the same index, then appends this folder. For
     * example, IDs [1, 5] and names ["A", "B"] give (1, A), (5, B), then (objId, displayName). The
     * names array must be at least as long as the IDs array. If either array is null, the path
     * holds only the folder itself.
     */
    private FolderNode buildPath() {
        FileSysProps fileSysProps = getSection(FileSysProps.class);

        ItemReferenceBuilder pathBuilder = new ItemReferenceBuilder();
        DocLibObject docLibObj = this.getSection(RecordProps.class).getDocLibObj();

        String[] ancestorFolderNames = docLibObj.getAncestorFolderNames();
        Long[] ancestorFolderIds = docLibObj.getAncestorFolderIds();

        if (ancestorFolderNames != null && ancestorFolderIds != null) {
            for (int i = 0; i < ancestorFolderIds.length; ++i) {
                pathBuilder.append(Long.toString(ancestorFolderIds[i]), ancestorFolderNames[i]);
            }
        }

        pathBuilder.append(fileSysProps.getObjId(), fileSysProps.getDisplayName());
        return pathBuilder.build();
    }

    @Override
    public Row toSearchResult() {
        FileSysProps fileSysProps = getSection(FileSysProps.class);

        FolderSource<DocLibFolderResult> source = new FolderSource<>();
        source.setModule(SourceType.DocFolder);

        // Section: file_sys_props
        source.setModuleId(fileSysProps.getObjId());
        // Passing false keeps the whole name, because no extension is stripped for folders.
        source.setTitle(fileSysProps.getFileName(false));
        source.setDescriptionFrom(this::getPath);

        // Snippets
        SnippetCollector collector = SnippetCollectors.detailed();
        // Only fields accepted by the isNeverSearchable key predicate are collected, and no
        // annotation notes are built for folders.
        forEachSnippetMatching(collector::addResult, ContentKeys::isNeverSearchable);
        collector.getResults().forEach((s) -> source.addSnippet(s));

        // Section: record_prop = doc_lib_obj
        source.setFolder(buildPath());
        source.setRecord(this);
        return source;
    }

}
