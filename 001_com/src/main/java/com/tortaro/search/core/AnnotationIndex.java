/*
 * Collects snippets under a pair of annotation type and id, and turns each pair into a NoteRecord
 * group. add and addAll append to a list that is created the first time a pair is seen. toGroups
 * reads those same stored lists back, so snippets added later still land in the list already kept
 * for their pair.
 */
package com.tortaro.search.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;

public class AnnotationIndex {
    private final MultiKeyMap entries;

    public AnnotationIndex() {
        this.entries = new MultiKeyMap();
    }

    /**
     * Returns the live list kept for the pair, storing a new empty one first if needed, so
     * appending to the returned list changes the index itself.
     */
    private List<SectionedText> entriesFor(AnnotationType type, String id) {
        MultiKey key = new MultiKey(type, id);
        if (!entries.containsKey(key)) {
            entries.put(key, new ArrayList<>());
        }
        return (List<SectionedText>) entries.get(key);
    }

    public void add(AnnotationType type, String id, SectionedText snippet) {
        entriesFor(type, id).add(snippet);
    }

    public void addAll(AnnotationType type, String id, List<SectionedText> snippets) {
        snippets.forEach(snip -> add(type, id, snip));
    }

    public List<AnnotationGroup> toGroups() {
        List<AnnotationGroup> groups = new ArrayList<>();
        // Each distinct pair gives exactly one group, even if it received several separate add
        // calls.
        for (Object obj : entries.keySet()) {
            MultiKey key = (MultiKey) obj;
            AnnotationType type = (AnnotationType) key.getKey(0);
            String id = (String) key.getKey(1);

            NoteRecord record = new NoteRecord();
            record.setType(type);
            record.setId(id);
            record.addSnippets(entriesFor(type, id));
            groups.add(record);
        }
        return groups;
    }

}
