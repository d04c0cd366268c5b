/*
 * Gson target for a record's RESOLN_DOCUMENT object. RecordDeserializer finds it by getJsonKey and
 * stores it on the SearchRecord by class. The title is deserialized as SectionedText, not a plain
 * string.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SectionedText;
import com.google.gson.annotations.SerializedName;

/**
 * The {@code RecordSection} for RESOLN_DOCUMENT.
 */
public class ResolutionDocumentProps implements RecordSection {

    @SerializedName("RESOLN_DOCUMENT_ID")
    private String resolutionDocumentId;

    @SerializedName("TITLE")
    private SectionedText title;

    public String getResolutionDocumentId() {
        return resolutionDocumentId;
    }

    public SectionedText getTitle() {
        return title;
    }

    @Override
    public String getJsonKey() {
        return "RESOLN_DOCUMENT";
    }
}
