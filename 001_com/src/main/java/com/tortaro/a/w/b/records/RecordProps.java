package com.tortaro.a.w.b.records;

import com.google.gson.annotations.SerializedName;

/**
 * A grouping of common fields across {@link SearchRecord}s.
 */
public class RecordProps implements RecordSection {

    @SerializedName("doc_lib_obj")
    private DocLibObject docLibObj;

    /**
     * Null when record_props has no doc_lib_obj, yet callers dereference it directly.
     */
    public DocLibObject getDocLibObj() {
        return docLibObj;
    }

    @Override
    public String getJsonKey() {
        // Lowercase key, which must match the JSON exactly.
        return "record_props";
    }
}
