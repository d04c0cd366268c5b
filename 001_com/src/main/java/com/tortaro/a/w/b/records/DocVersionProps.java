package com.tortaro.a.w.b.records;

import com.google.gson.annotations.SerializedName;

/**
 * Section representing document version-specific fields.
 */
public class DocVersionProps implements RecordSection {

    /**
     * The document ID associated with the search result.
     */
    @SerializedName(value = "DOC_ID")
    private String docId;

    /**
     * @return the document ID associated with the search result
     */
    public String getDocId() {
        return this.docId;
    }

    @Override
    public String getJsonKey() {
        // Must match the JSON key RecordDeserializer looks up. docId comes from DOC_ID inside that
        // object.
        return "DOC_VERSION";
    }

}
