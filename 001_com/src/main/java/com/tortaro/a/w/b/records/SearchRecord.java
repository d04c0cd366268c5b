package com.tortaro.a.w.b.records;

import com.tortaro.search.core.Row;
import com.tortaro.search.core.SectionedText;
import com.tortaro.anywherepad.utils.CollectionUtil;
import com.google.common.base.Predicates;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Represents a single record in the index.
 *
 * This class is intended to specify a minimal set of common fields, typically any non-leaf node
 * fields.
 */
public class SearchRecord {

    /**
     * Children and snippets are keyed by type or field path. Their lists only grow, through
     * addChildren and addSnippets.
     */
    private Map<String, List<SearchRecord>> children = new HashMap<>();
    private Map<String, List<SectionedText>> snippets = new HashMap<>();

    /**
     * Keyed by class canonical name, so a record holds one section per class and a later add
     * replaces the earlier one.
     */
    private Map<String, RecordSection> sections = new HashMap<>();
    private String type;

    protected void addChildren(Map<String, List<SearchRecord>> children) {
        for (Map.Entry<String, List<SearchRecord>> entry : children.entrySet()) {
            // A repeated key appends to the existing list instead of replacing it.
            CollectionUtil.getOrCreate(this.children, entry.getKey(), ArrayList::new);
            this.children.get(entry.getKey()).addAll(entry.getValue());
        }
    }

    public void forEachChild(Consumer<SearchRecord> action) {
        forEachChildMatching(action, Predicates.alwaysTrue());
    }

    /**
     * Applies an action on all children matching the predicate.
     *
     * @param action the action to apply on matching objects
     * @param filter the filter to apply on each matched child
     */
    public void forEachChildMatching(Consumer<SearchRecord> action, Predicate<SearchRecord> filter) {
        // Order across keys follows HashMap iteration and is unspecified. Within one key, list
        // order is kept.
        children.values()
                .stream()
                .flatMap(List::stream)
                .filter(filter)
                .forEach(action);
    }

    /**
     * Walks the graph in depth-first order.
     * @param action the action to do on matching descendants
     * @param validator decides whether the action is applied to a descendant
     */
    public void forEachDescendant(Consumer<SearchRecord> action, Predicate<SearchRecord> validator) {
        // Leaves end the recursion. Each child is tested and then recursed into whether or not it
        // matched, so a non-matching parent does not hide its descendants (pre-order).
        if (children.size() == 0) {
            return;
        }

        this.forEachChild(child -> {
            if (validator.test(child)) {
                action.accept(child);
            }

            child.forEachDescendant(action, validator);
        });
    }

    /**
     * Gets the list of children stored under the given key.
     * @param modelType the key of the children
     */
    protected List<SearchRecord> getChildren(String modelType) {
        // Returns null, not an empty list, for an unknown key.
        return children.get(modelType);
    }

    protected void addSnippets(Map<String, List<SectionedText>> snippets) {
        for (Map.Entry<String, List<SectionedText>> entry : snippets.entrySet()) {
            CollectionUtil.getOrCreate(this.snippets, entry.getKey(), ArrayList::new);
            this.snippets.get(entry.getKey()).addAll(entry.getValue());
        }
    }

    /**
     * @return the entire list of retrieved elements
     */
    protected List<SectionedText> getAllSnippets() {
        // A new list on each call. Order across fields is unspecified.
        List<SectionedText> flatAllSnippets = new ArrayList<>();
        for (List<SectionedText> snippets : snippets.values()) {
            flatAllSnippets.addAll(snippets);
        }
        return flatAllSnippets;
    }

    /**
     * Get the list of snippets referenced by the field name.
     * @param field the field name including the resource
     */
    protected List<SectionedText> getSnippets(String field) {
        // A missing field yields an immutable empty list, never null.
        return snippets.getOrDefault(field, Collections.emptyList());
    }

    /**
     * Iterates through all snippets of fields with resource path matching {@code predicate}.
     * @param action the action to perform {@link TextBlock}
     * @param predicate a predicate checking if the resource path should be included in the iteration
     */
    public void forEachSnippetMatching(Consumer<SectionedText> action, Predicate<String> predicate) {
        // Field order is unspecified here, as in getAllSnippets.
        snippets.entrySet()
                .stream()
                .filter(entry -> predicate.test(entry.getKey()))
                .flatMap(entry -> entry.getValue().stream())
                .forEach(action);
    }

    /**
     * Iterates through all snippets.
     * @param action the action to perform {@link TextBlock}
     */
    public void forEachSnippet(Consumer<SectionedText> action) {
        forEachSnippetMatching(action, Predicates.alwaysTrue());
    }

    /**
     * Iterates through each field matching {@code predicate}.
     * @param action the action to perform over {@code Map.Entry}
     * @param predicate a predicate checking if the resource path should be included in the iteration
     */
    public void forEachSnippetEntry(Consumer<Map.Entry<String, List<SectionedText>>> action, Predicate<String> predicate) {
        snippets.entrySet()
                .stream()
                .filter(entry -> predicate.test(entry.getKey()))
                .forEach(action);
    }

    /**
     * @return the record type
     */
    public String getType() {
        return type;
    }

    protected void setType(String type) {
        this.type = type;
    }

    /**
     * Performs any post-processing operations from properties.
     * @param json the json object to process
     * @param context the context of the deserializer
     */
    protected void onDeserialize(JsonObject json, JsonDeserializationContext context) {

    }

    /**
     * Adds a section to the record.
     * @param section the section to add
     */
    protected void addSection(RecordSection section) {
        // Stored under the runtime class, so a subclass instance is found only by its own class,
        // not by a supertype passed to getSection.
        this.sections.put(section.getClass().getCanonicalName(), section);
    }

    /**
     * Gets a section by its class.
     * @param sectionType the section type to obtain
     * @return the section instance
     */
    @SuppressWarnings("unchecked")
    protected <T extends RecordSection> T getSection(Class<T> sectionType) {
        // Null when the section was absent from the JSON. The cast holds because each entry is
        // stored under its own class name.
        return (T) this.sections.get(sectionType.getCanonicalName());
    }

    /**
     * Converts this object into a ready-to-return response item suitable of adding to the result set.
     * @return {@code null} if unable to or not sure how to support
     */
    public Row toSearchResult() {
        // A plain record has no result form. Subclasses override this.
        return null;
    }

}
