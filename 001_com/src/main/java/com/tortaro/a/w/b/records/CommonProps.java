package com.tortaro.a.w.b.records;

import com.google.gson.annotations.SerializedName;

/**
 * The {@code RecordSection} for common properties.
 */
public class CommonProps implements RecordSection {

    /**
     * Kept as text. MeetingResult checks it for blank before prepending it to agenda titles.
     */
    @SerializedName("display_sequence")
    private String displaySequence;

    /**
     * @return the display sequence number of the entry
     */
    public String getDisplaySequence() {
        return displaySequence;
    }

    @Override
    public String getJsonKey() {
        // Top-level JSON key this section is read from.
        return "common_props";
    }
}
