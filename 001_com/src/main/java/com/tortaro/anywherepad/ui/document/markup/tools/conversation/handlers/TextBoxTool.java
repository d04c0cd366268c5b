package com.tortaro.anywherepad.ui.document.markup.tools.conversation.handlers;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.resize.MoveTool;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;

/**
 * Mouse tool of the text boxes: moves and resizes them through the text box controller's drag
 * tool, and opens the editor of the text box under a double-click.
 */
public class TextBoxTool extends MoveTool {

    private final TextboxTool textbox;

    public TextBoxTool(TextboxTool textbox) {
        super(textbox.getSettings(), textbox.getDragTool());
        this.textbox = textbox;
    }

    /**
     * A double-click on a text box opens its editor (routed here by the tool handler).
     */
    public void handleDoubleClick(MouseEventWrapper e) {
        beginEdit(e);
    }

    /**
     * Opens the editor of the text box under the event, if any, and consumes the event.
     */
    public void beginEdit(MouseEventWrapper e) {
        TextAnnotation annotation = textbox.findAnnotationAtPage(e.getSwtLocation().x, e.getSwtLocation().y,
                textbox.getCurrentIndex());
        if (annotation != null) {
            textbox.showEditor(annotation);
            e.consume();
        }
    }
}
