package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Figure;

/** Base class for components displaying {@link Conversation Conversations}. */
public class ConversationFigureBase extends Figure {

    /**
     * Created in initLayout, so it is non-null as soon as the constructor returns.
     */
    private              TruncatingHeaderPanel pane;

    private final DocumentViewerData      context;
    private       boolean                 initialized = false;
    private       int                     contentWidth;

    /** Creates a new instance using the specified parameters. */
    public ConversationFigureBase(DocumentViewerData context, int contentWidth) {
        this.context = context;
        this.contentWidth = contentWidth;

        // contentWidth must be assigned first, because the header pane is sized from it.
        initLayout();
    }

    /**
     * One-column grid: the header pane comes first, then a divider. Children added later stack
     * beneath them in insertion order.
     */
    private void initLayout() {
        setLayoutManager(FigureUtils.createGridLayout(1));
        pane = new TruncatingHeaderPanel(contentWidth);
        add(pane, FigureUtils.createGridData(-1, -1, true, true));
        applyFillLayout(this);
    }

    /** Sets this component's display text to the given title. */
    public void setTitle(String title) {
        pane.setTitle(SwtUiUtils.flattenNewlines(title));
    }

    /** Sets this component's display text to contain the given title and subtitle. */
    public void setTitleWithSubtitle(String title, String subtitle) {
        pane.setTitleWithSubtitle(title, subtitle);
    }

    /** Adds a component representing the given conversation to the display. */
    protected ConversationListItem addConversation(Conversation conversation) {
        ConversationListItem result =
            new ConversationListItem(getContext(), getContentWidth());
        result.setConversation(conversation);
        // Only the first conversation added to this figure stays unselected; each later one is
        // added with setSelected(true).
        if (initialized) {
            result.setSelected(true);
        }
        else {
            initialized = true;
        }
        add(result, FigureUtils.createGridData(-1, -1, true, false));
        return result;
    }

    protected DocumentViewerData getContext() {
        return this.context;
    }

    /** Returns the width available to the content of this component. */
    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Appends a divider as the container's last child, so the call order decides where it appears.
     */
    protected void applyFillLayout(Figure container) {
        FigureUtils.addDivider(container, false, null, false, true);
    }
}
