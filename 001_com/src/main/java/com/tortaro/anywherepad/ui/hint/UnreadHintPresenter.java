package com.tortaro.anywherepad.ui.hint;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.LinkTarget;
import com.tortaro.anywherepad.ui.search.AbstractSearchPanel;
import com.tortaro.anywherepad.ui.search.DataChangeForwarder;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

public class UnreadHintPresenter extends AbstractSearchPanel {

    private static final int BOTTOM_MARGIN = Messages.getIntValue("viewer.unread_hint.bottom_margin");

    public UnreadHintPresenter(DocumentViewerData context, EventDispatcher dispatcher, Layer searchPanelLayer) {
        super(context, dispatcher, searchPanelLayer);
    }

    @Override
    protected Locator createLocator() {
        // Centres the panel horizontally in its parent. Example: layer x 0 and width 800 with a
        // 200-wide panel gives x = 300. y is measured from the layer height minus BOTTOM_MARGIN
        // and does not add layerBounds.y.
        return (target) -> {
            Rectangle layerBounds = target.getParent().getBounds();
            Rectangle panelBounds = target.getBounds();

            int x = layerBounds.x + (layerBounds.width / 2) - (panelBounds.width / 2);
            int y = layerBounds.height - BOTTOM_MARGIN;
            target.setBounds(new Rectangle(x, y, panelBounds.width, panelBounds.height));
        };
    }

    @Override
    protected void bindModel(EventDispatcher dispatcher) {
        // Listens for codes 300, 1041 and 426. onEvent acts only on 426.
        dispatcher.addListener(new DataChangeForwarder(this), 300, 1041, 426);
    }

    @Override
    protected void bindModel(CodedEvent event) {
        // only the event code 426 registered in bindModel is handled here
        if (event.getType() != 426) {
            return;
        }

        // The extra of a 426 event is cast to LinkTarget; any other extra type throws
        // ClassCastException.
        LinkTarget target = (LinkTarget) event.getExtra();
        if (target.isTemporary()) {
            boolean isInvalid = target.isValid();
            showReadState(isInvalid);
        }

    }

    private void showReadState(boolean isUnread) {
        // Users who can neither comment nor annotate get the ACK wording instead of the DOC
        // wording.
        boolean isNoComment = !getContext().getPermissions().canComment() && !getContext().getPermissions().isLibrary();
        String text;
        if (isUnread) {
            text = isNoComment ? UiText.ACK_MARKED_AS_UNREAD.getText() : UiText.DOC_MARKED_AS_UNREAD.getText();
        } else {
            text = isNoComment ? UiText.ACK_MARKED_AS_READ.getText() : UiText.DOC_MARKED_AS_READ.getText();

        }

        setSearchText(text, true);
    }
}
