package com.tortaro.widgets;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;

public class StateLabel extends CLabel implements UiUpdatable {

    private static final int TEXT_FLAGS = 15;

    private Map<String, ImageResource> imagesByState = new HashMap<String, ImageResource>();
    private Map<String, ColorResource> colorsByState = new HashMap<String, ColorResource>();
    private boolean highlighted;

    private static final String STATE_ENABLED = "ENABLED";
    private static final String STATE_DISABLED = "DISABLED";
    private static final String STATE_HIGHLIGHTED = "HIGHLIGHTED";

    public StateLabel(final Composite parent, final int style) {
        super(parent, style);
        registerForUpdates();
    }

    /**
     * Shortens the text as needed to fit the available width
     */
    protected String shortenText(final GC gc, final String text, final int width) {
        if (text == null) {
            return null;
        }
        /*
         * ellipsisWidth is how much width the "..." part of the text will
         * consume.
         */
        final int ellipsisWidth = gc.textExtent(AppConstants.ELLIPSIS_TOKEN
                .getText(), TEXT_FLAGS).x;

        /*
         * Even if all the text is replaced by "...", we cannot fit in the
         * available width.
         */
        if (width <= ellipsisWidth) {
            return text;
        }

        /*
         * Do a binary search to determine the correct prefix and suffix of the
         * text to consider in order to ensure that the length of the entire
         * string containing prefix + "..." + suffix will be <= available width
         */
        int textLength = text.length();
        int maxLen = textLength / 2;
        int minLen = 0;
        int startLen = (maxLen + minLen) / 2 - 1;
        if (startLen <= 0) {
            return text;
        }
        TextLayout textLayout = new TextLayout(getDisplay());
        textLayout.setText(text);
        int currLen = snapToClusterBoundary(textLayout, startLen);
        while (minLen < currLen && currLen < maxLen) {
            /*
             * Get the start and end substrings of the original text.
             */
            String startText = text.substring(0, currLen);

            int start = snapToClusterBoundary(textLayout, textLength - currLen);

            String endText = text.substring(start, textLength);

            /*
             * Now combine them and see how much width we have.
             */
            int resultWidth = gc.textExtent(startText, TEXT_FLAGS).x;
            resultWidth += ellipsisWidth;
            resultWidth += gc.textExtent(endText, TEXT_FLAGS).x;

            if (resultWidth > width) {
                maxLen = currLen;
                currLen = snapToClusterBoundary(textLayout, (maxLen + minLen) / 2);
            } else if (resultWidth < width) {
                minLen = currLen;
                currLen = snapToClusterBoundary(textLayout, (maxLen + minLen) / 2);
            } else {
                minLen = maxLen;
            }
        }
        // The result is the measured start part, the ellipsis and the measured end part
        String result = currLen == 0 ? text : text.substring(0, currLen) + AppConstants.ELLIPSIS_TOKEN
                + text.substring(snapToClusterBoundary(textLayout, textLength - currLen), textLength);
        textLayout.dispose();

        return result;
    }

    /**
     * Snaps the specified offset to the start of the cluster that contains it
     *
     * @param textLayout
     * @param offset the specified offset
     * @return the offset of the cluster boundary
     */
    private int snapToClusterBoundary(final TextLayout textLayout, final int offset) {
        final int nextOffset = textLayout.getNextOffset(offset, SWT.MOVEMENT_CLUSTER);
        if (nextOffset != offset) {
            return textLayout.getPreviousOffset(nextOffset, SWT.MOVEMENT_CLUSTER);
        } else {
            return offset;
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        String state = enabled ? STATE_ENABLED : STATE_DISABLED;
        ImageResource image = imagesByState.get(state);
        if (image != null) {
            setImage(image.getImage());
        }
        ColorResource color = colorsByState.get(state);
        if (color != null) {
            setForeground(color.getColor());
        }
    }

    public void setImages(final ImageResource enabledImage, final ImageResource disabledImage,
            final ImageResource highlightedImage) {
        this.imagesByState.put(STATE_ENABLED, enabledImage);
        this.imagesByState.put(STATE_DISABLED, disabledImage);
        this.imagesByState.put(STATE_HIGHLIGHTED, highlightedImage);
        if (enabledImage != null) {
            setImage(enabledImage.getImage());
        }
    }

    public void setColors(final ColorResource enabledColor, final ColorResource disabledColor) {
        this.colorsByState.put(STATE_ENABLED, enabledColor);
        this.colorsByState.put(STATE_DISABLED, disabledColor);
        if (enabledColor != null) {
            setForeground(enabledColor.getColor());
        }
    }

    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        String state = highlighted ? STATE_HIGHLIGHTED : (isEnabled() ? STATE_ENABLED : STATE_DISABLED);
        ImageResource image = imagesByState.get(state);
        if (image != null) {
            setImage(image.getImage());
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
        addDisposeListener(e -> WidgetRefreshRegistry.unregister(StateLabel.this));
    }

    @Override
    public void refresh() {
        String state = STATE_ENABLED;
        if (highlighted) {
            state = STATE_HIGHLIGHTED;
        } else if (!isEnabled()) {
            state = STATE_DISABLED;
        }
        ImageResource image = imagesByState.get(state);
        if (image != null) {
            setImage(image.getImage());
        }
        ColorResource color = colorsByState.get(state);
        if (color != null) {
            setForeground(color.getColor());
        }
    }
}
