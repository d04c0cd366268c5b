package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SectionedText;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Deserializes search records, which share a common format.
 */
public class RecordDeserializer implements JsonDeserializer<SearchRecord> {

    /**
     * One instance of each section type, used only for its JSON key and class. A section class not
     * listed here is never read.
     */
    private final List<RecordSection> sectionTypes = ImmutableList.of(
            new MeetingProps(),
            new ResolutionData(),
            new ResolutionDocumentProps(),
            new AgendaItemProps(),
            new FileSysProps(),
            new DocVersionProps(),
            new RecordProps(),
            new CommonProps());

    /**
     * Deserializes a {@link SearchRecord}.
     * @param json the JSON object to deserialize
     * @param typeOfT the target type
     * @param context the context of the deserialization process
     * @return the populated {@link SearchRecord}
     */
    public SearchRecord deserializeRecord(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // convene_meta.record_type is required. If it is missing, this throws instead of falling
        // back.
        final JsonObject jsonObject = json.getAsJsonObject();
        final String type = jsonObject
                .get("convene_meta")
                .getAsJsonObject()
                .get("record_type")
                .getAsString();

        final SearchRecord searchResult = createRecord(type);

        Type snippetType = new SnippetMapType().getType();
        // The snippets key is expected on every record.
        Map<String, List<SectionedText>> snippets = context.deserialize(jsonObject.get("snippets"), snippetType);
        searchResult.addSnippets(snippets);

        Type childType = new ChildMapType().getType();
        JsonElement childHit = jsonObject.get("child_hits");
        // Child hits are optional, and leaf records have none.
        if (childHit != null) {
            Map<String, List<SearchRecord>> children = context.deserialize(childHit, childType);
            searchResult.addChildren(children);
        }

        // Type and sections are set before onDeserialize, so overrides can read them.
        searchResult.setType(type);
        for (RecordSection sectionType : sectionTypes) {
            JsonElement sectionJson = jsonObject.get(sectionType.getJsonKey());
            if (sectionJson != null) {
                Class<? extends RecordSection> clazz = sectionType.getClass();
                // Deserialized as the concrete section class, which is also the key getSection
                // looks up.
                searchResult.addSection(context.deserialize(sectionJson, clazz));
            }
        }
        searchResult.onDeserialize(jsonObject, context);

        return searchResult;
    }

    /**
     * Instantiates the appropriate {@link SearchRecord} based on the record type.
     * @param type the type of the record
     * @return the record instance if matching, else a generic {@link SearchRecord}
     */
    public SearchRecord createRecord(String type) {
        // Unknown types, including child types, produce a plain SearchRecord, whose toSearchResult
        // returns null.
        switch (type) {
            case RecordTypes.DOC_LIB_FILE: return new DocLibFileResult();
            case RecordTypes.DOC_LIB_FOLDER: return new DocLibFolderResult();
            case RecordTypes.MEETING: return new MeetingResult();
            case RecordTypes.REVIEW_ROOM: return new ReviewRoomFactory();
            case RecordTypes.RESOLUTION: return new ResolutionFactory();
            default: return new SearchRecord();
        }
    }

    @Override
    public SearchRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeRecord(json, typeOfT, context);
    }
}
