package com.tortaro.a.w.b.records;

import com.tortaro.search.core.Highlighter;
import com.tortaro.search.core.SectionedText;
import com.google.gson.annotations.SerializedName;

/**
 * The {@code RecordSection} for {@code FILE_SYS}.
 */
public class FileSysProps implements RecordSection {

    @SerializedName("OBJ_ID")
    private String objId;

    @SerializedName("NAME")
    private String name;

    /**
     * @return the object ID of this document or folder
     */
    public String getObjId() {
        return objId;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * @param withoutExtension whether to remove the extension
     * @return the file name associated with this document
     */
    public SectionedText getFileName(boolean withoutExtension) {
        SectionedText block = Highlighter.highlight(name);
        if (withoutExtension) {
            // Removes only the last dot segment: "report.final.pdf" becomes "report.final", a name
            // without a dot is unchanged, and ".profile" becomes empty.
            block.replaceRegex("\\.[^\\.]+$", "");
        }
        return block;
    }

    /**
     * Gets the name as plain text.
     * @return the display name for {@link #getFileName(boolean)}
     */
    public String getDisplayName() {
        // The same name as plain text, with the extension kept.
        return Highlighter.highlight(name).getText();
    }

    @Override
    public String getJsonKey() {
        // Key for the FILE_SYS object in each record.
        return "FILE_SYS";
    }
}
