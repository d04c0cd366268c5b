package com.tortaro.a.w.b.records;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Common path logic for document library files and folders.
 */
public abstract class DocLibRecord extends SearchRecord {

    /**
     * Only delegates to SearchRecord. This is where doc library post-processing would run after
     * the sections are set.
     */
    @Override
    protected void onDeserialize(JsonObject json, JsonDeserializationContext context) {
        super.onDeserialize(json, context);
    }

    /**
     * @return the path (without source type) in this record
     */
    public String getPath() {
        // Requires a record_props section with a doc_lib_obj; without either this throws
        // NullPointerException.
        return getSection(RecordProps.class).getDocLibObj().getPathString();
    }


}
