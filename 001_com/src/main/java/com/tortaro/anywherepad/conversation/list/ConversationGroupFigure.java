package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Component representing a display section for group of {@link Conversation
 * Conversations}.
 */
public class ConversationGroupFigure extends ConversationFigureBase {

    /**
     * Item figures keyed by document name, with "-old" appended for the outdated version, so each
     * name gets at most two items.
     */
    private final Map<String, ConversationItemFigure> cache = new HashMap<>();

    /** Creates a new instance using the specified parameters. */
    public ConversationGroupFigure(DocumentViewerData context, int contentWidth) {
        super(context, contentWidth);
    }

    /**
     * Fetches the component associated with the conversation list item having
     * the specified attributes, creating it first if necessary.
     */
    protected ConversationItemFigure getOrCreateFigure(String documentName,
                                                       String fileName,
                                                       boolean isOld) {
        // The suffix keeps the old and current versions of the same document as separate items,
        // e.g. "Report" and "Report-old".
        String key = documentName + (isOld ? "-old" : "");
        ConversationItemFigure result = cache.get(key);
        if (result == null) {
            result = createFigure(key, fileName, isOld);
        }
        return result;
    }

    /**
     * Adds a divider before every item except the first, so dividers fall between items. The new
     * item is appended below existing children and cached under the given key.
     */
    private ConversationItemFigure createFigure(String key, String fileName, boolean isOld) {
        if (cache != null && !cache.isEmpty()) {
            applyFillLayout(this);
        }
        ConversationItemFigure result =
            new ConversationItemFigure(getContext(), getContentWidth());
        result.setLabelText(fileName, isOld);
        add(result, FigureUtils.createGridData(-1, -1, true, false));
        cache.put(key, result);
        return result;
    }
}
