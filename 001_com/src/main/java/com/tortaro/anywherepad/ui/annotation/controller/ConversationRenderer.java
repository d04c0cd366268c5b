package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.ScaledImage;
import com.tortaro.anywherepad.ui.annotation.StateImages;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.ImageLoader2;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the side icon of each conversation group of a page, at the point the group is stored
 * under. The icon sits beside the post-it icons when the page also holds post-its.
 */
public class ConversationRenderer {

    public static final StateImages sideIcon = new StateImages(
        ImageLoader2.getImage(ConversationRenderer.class, "conversation_iconConversation.png"),
        ImageLoader2.getImage(ConversationRenderer.class, "conversation_iconConversation_selected.png"),
        Messages.getIntValue("postit_icon.side"));

    private final DocumentViewerData viewerData;
    private final AnnotationController controller;

    public ConversationRenderer(final DocumentViewerData viewerData, final AnnotationController controller) {
        this.viewerData = viewerData;
        this.controller = controller;
    }

    public void drawConversations(final AnnotationManager store, final boolean hasPostIts,
            final ScaledDrawGraphics graphics, final PageView page) {
        if (store == null || page.isPrintMode() || !viewerData.isAnnotationAllowed(false)) {
            return;
        }
        final Annotation selected = controller.getCurrentDocument() == store ? store.getSelectedAnnotation() : null;
        final int shift = hasPostIts ? sideIcon.getWidth() : 0;
        for (final Map.Entry<Point, List<Annotation>> group : store.getGroups().entrySet()) {
            if (group.getKey() == null || group.getValue().isEmpty()) {
                continue;
            }
            final boolean isSelected = selected != null && group.getValue().contains(selected);
            final ScaledImage image = sideIcon.getImage(!isSelected, false);
            final Rectangle bounds = image.scaledBounds(graphics.getScale());
            final Point loc = group.getKey();
            graphics.drawImageInClip(image.getImage(), loc.x - shift - bounds.width / 2, loc.y - bounds.height / 2,
                bounds.width, bounds.height, true, page.isSideMode());
        }
    }
}
