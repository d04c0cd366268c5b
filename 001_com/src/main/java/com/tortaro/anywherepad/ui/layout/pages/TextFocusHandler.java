/*
 * Listens to one legacy row's StyledText and keeps the owning LegacyTextPanel in step with it. On
 * modification it marks the row focused, relays out the panel if the row changed size and scrolls
 * to the caret. On focus gain it records the active field and may select the row's agenda item. On
 * focus loss it saves the text to the row's model.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TextFocusHandler extends HintTextPainter implements FocusListener, Listener {
    private MinutesItemComposite item;
    final LegacyTextPanel owner;

    public TextFocusHandler(LegacyTextPanel panel, final MinutesItemComposite item, final Font font) {
        super(font);
        this.owner = panel;
        this.item = item;
    }

    @Override
    public void handleEvent(Event event) {
        owner.deferred.set(true);
        // This focused flag is what lets focusLost save the edit.
        item.setFocused(true);
        // The whole panel is relaid out only when the row reports its size changed.
        if (item.updateSize()) {
            owner.refreshContent(false);
        }
        StyledText curTree = (StyledText) event.widget;
        SwtUiUtils.scrollToCaret(owner.scroller, curTree);
    }

    @Override
    public void focusGained(FocusEvent event) {
        if (event.widget instanceof StyledText) {
            owner.textView = (StyledText) event.widget;
            // loadMessage cleared the flag, so this focus gain only re-arms it and does not select
            // an item.
            if (!owner.enabled) {
                owner.enabled = true;
            } else if (!owner.context.isBusy() && !item.getModel().matches(owner.context.getCurrentId())) {
                owner.context.selectItem(item.getModel().getValue());
            }
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        final String text = ((StyledText) event.widget).getText();
        // Text is saved only for an editable panel whose row is still marked focused, and the flag
        // is cleared so the same text is not saved twice.
        if (!owner.isReadOnly() && item.isFocused()) {
            item.getModel().setText(text);
            item.setFocused(false);
        }
    }

}
