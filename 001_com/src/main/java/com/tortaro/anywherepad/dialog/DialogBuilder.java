/*
 * Collects what a message dialog needs and turns it into a MessageDialog, or into an
 * ImageTextLabels when an image map was set. The constructor rejects a null or disposed shell, a
 * null or empty button list, and a missing header or title. The other parts are set through
 * chained setters that each return the builder. build passes the builder's own lists, and a map of
 * the buttons keyed by position, to the dialog's constructor. show hands open to SwtUtils.runOnUi
 * and returns the dialog, while showAndWait and open wait for the close and return the pressed
 * button's key.
 */
package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.ui.notify.ImageTextLabels;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a message dialog. The message is drawn beneath the header.
 */
public class DialogBuilder {
    private static final Logger logger = LoggerFactory.getLogger(DialogBuilder.class);

    private final Shell shell;
    private final Label2 header, message, title;
    /**
     * Null unless setKey is called; MessageDialog then derives a key from the three labels.
     */
    private DialogCallback key;
    private final List<DialogButton> buttons;

    private List<StyleRange> titleRanges = new ArrayList<>();
    private List<StyleRange> messageRanges = new ArrayList<>();

    private Image image;
    /**
     * Defaults to true and is passed to MessageDialog as its blockOnOpen flag, so false makes the
     * dialog open without blocking and with plain DIALOG_TRIM style.
     */
    private boolean closeable;

    private List<Runnable> closeListeners;

    /**
     * Stays null until setImages gets a non-null map; its nullness alone picks the dialog class in
     * build.
     */
    private Map<String, Image> images;

    private final List<CheckOption> checkOptions = new ArrayList<>();

    public DialogBuilder(final Shell shell, final List<DialogButton> buttons, final Label2 header,
            final Label2 message, final Label2 title) {
        checkParent(shell);
        validateButtons(buttons);
        validateTitles(header, title);

        this.shell = shell;
        this.buttons = buttons;
        this.title = title;
        this.header = header;
        this.message = message;
        this.closeable = true;
        closeListeners = new ArrayList<>();
    }

    private void checkParent(final Shell parent) {
        if (parent == null || parent.isDisposed()) {
            throw new IllegalArgumentException("Dialog's parent shell is null/disposed.");
        }
    }

    private void validateButtons(final List<DialogButton> buttons) {
        if (buttons == null || buttons.isEmpty()) {
            throw new IllegalArgumentException("Dialog's button list cannot be null or empty.");
        }
        boolean hasDefaultButton = false;
        for (final DialogButton dialogButton : buttons) {
            if (dialogButton.isDefault()) {
                if (hasDefaultButton) {
                    // A second default button is only logged, with a fresh Exception so the log
                    // shows the caller's stack; construction still succeeds.
                    logger.warn("Dialog has more than 1 default button.", new Exception());
                }
                hasDefaultButton = true;
            }
        }
    }

    private void validateTitles(final Label2 header, final Label2 title) {
        if (header == null || title == null) {
            throw new IllegalArgumentException(
                String.format("title/header cannot be empty. Title: %s Header: %s", title, header));
        }
    }

    public MessageDialog build() {
        // Both branches call buttonMap() afresh, so each build gets its own button map but
        // receives the builder's style-range, listener and check-option list objects.
        if (images == null) {
            return new MessageDialog(shell, image, title, header, message,
                key, closeable, titleRanges, messageRanges,
                buttonMap(), closeListeners, checkOptions);
        }
        return new ImageTextLabels(shell, image, title, header, message,
            key, closeable, titleRanges, messageRanges,
            buttonMap(), closeListeners, images, checkOptions);
    }

    /**
     * Creates and shows the dialog
     * 
     * @return the message dialog that was opened
     */
    public MessageDialog show() {
        final MessageDialog result = build();
        // Until a button is pressed, the returned dialog's getResult gives StandardButton.DEFAULT.
        SwtUtils.runOnUi(result::open, true);
        return result;
    }

    /**
     * Returns a new ordered map, with the same order as the input button list.
     */
    Map<Integer, DialogButton> buttonMap() {
        // Insertion order keeps the button bar in list order, and the index becomes the JFace
        // button id, so the first two buttons get the ids JFace treats as OK (0) and Cancel (1).
        final Map<Integer, DialogButton> map = new LinkedHashMap<>();
        for (int i = 0; i < buttons.size(); i++) {
            map.put(i, buttons.get(i));
        }
        return map;
    }

    public final DialogBuilder setTitleStyleRanges(final List<StyleRange> ranges) {
        if (ranges == null) {
            throw new IllegalArgumentException("Title style range list must not be null. "
                + "Please do not set anything to use the default style.");
        }
        // The list object is kept, not copied, so later changes by the caller still reach the next
        // build.
        this.titleRanges = ranges;
        return this;
    }

    /** Styles the dialog's title text (the formatted header), as setTitleStyleRanges. */
    public final DialogBuilder withStyleRanges(final List<StyleRange> ranges) {
        return setTitleStyleRanges(ranges);
    }

    public final DialogBuilder setMessageStyleRanges(final List<StyleRange> ranges) {
        if (ranges == null) {
            throw new IllegalArgumentException("message style range list must not be null. "
                + "Please do not set anything to use the default style.");
        }
        this.messageRanges = ranges;
        return this;
    }

    public final DialogBuilder setKey(final DialogCallback key) {
        this.key = key;
        return this;
    }

    public final DialogBuilder setImage(final Image image) {
        this.image = image;
        return this;
    }

    /** Same as {@link #setImage(Image)}; the name the fluent callers use. */
    public final DialogBuilder withImage(final Image image) {
        return setImage(image);
    }

    public final DialogBuilder setClosable(final boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    /** The built dialog is modal by its default shell style, so this only states it. */
    public final DialogBuilder setModal(final boolean modal) {
        return this;
    }

    public final DialogBuilder addCloseListener(final Runnable onClose) {
        if (onClose == null) {
            throw new IllegalArgumentException("Close listener cannot be null.");
        }
        this.closeListeners.add(onClose);
        return this;
    }

    public DialogBuilder addCheckOption(CheckOption option) {
        this.checkOptions.add(option);
        return this;
    }

    /** Shows the check option in the dialog (addCheckOption). */
    public DialogBuilder withCheckOption(CheckOption option) {
        return addCheckOption(option);
    }

    public final DialogBuilder setImages(Map<String, Image> images) {
        // A null map is ignored and leaves any earlier map in place; otherwise a copy is kept, so
        // later edits to the caller's map don't reach the dialog.
        if (images != null) {
            this.images = new HashMap<>(images);
        }
        return this;
    }

    /** Opens the dialog and returns the pressed button's key once it closes: as {@link #showAndWait()}. */
    public DialogHandler open() {
        return showAndWait();
    }

    public DialogHandler showAndWait() {
        // Local to this call; the close listener below sets it under its own monitor and wakes any
        // thread waiting on it.
        final AtomicBoolean isClosed = new AtomicBoolean(false);
        // Added before build so the new dialog's close path runs it; it stays in the builder's
        // list, so each further call adds another.
        addCloseListener(() -> {
            synchronized (isClosed) {
                isClosed.set(true);
                isClosed.notifyAll();
            }
        });
        final MessageDialog messageDialog = build();
        SwtUtils.runOnUi(messageDialog::open, false);
        // Waits through SwtUtils.awaitFlag until the close listener has set the flag.
        SwtUtils.awaitFlag(isClosed);
        // The key is stored before the dialog closes, so it is ready here; a close without any
        // button press gives StandardButton.DEFAULT.
        return messageDialog.getResult();
    }
}
