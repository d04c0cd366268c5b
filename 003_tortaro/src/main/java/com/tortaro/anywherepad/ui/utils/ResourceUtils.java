package com.tortaro.anywherepad.ui.utils;

import com.tortaro.isweb.i18n.LanguageOption;
import com.tortaro.isweb.i18n.ResourceBundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * Contains util methods for getting localised labels and messages
 */
public final class ResourceUtils {
    private static ResourceBundle labels = LanguageOption.getBundle("resource/labels");
    private static ResourceBundle messages = LanguageOption.getBundle("resource/messages");

    /**
     * Get a label by its key. If key is not found, the key is returned.
     * 
     * @param key
     *            the key
     * @param arguments
     * @return Corresponding label.
     */
    public static String getLabel(final String key, Object... arguments) {
        try {
            String label = labels.getString(key);
            // Without arguments the raw text is returned, so quotes and braces in it are not
            // processed by MessageFormat.
            if (arguments == null || arguments.length <= 0) {
                return label;
            }
            return MessageFormat.format(label, arguments);
        } catch (MissingResourceException mre) {
            // A missing key gives back the key itself, so the missing label is visible in the UI.
            return key;
        } catch (NullPointerException npe) {
            // A null key or an unloaded bundle yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Get a message by its key. If key is not found, the key is returned.
     * 
     * @param key
     *            the key
     * @param arguments
     * @return Corresponding message.
     */
    public static String getMessage(final String key, Object... arguments) {
        try {
            String message = messages.getString(key);
            // Without arguments the raw text is returned, so quotes and braces in it are not
            // processed by MessageFormat.
            if (arguments == null || arguments.length <= 0) {
                return message;
            }
            return MessageFormat.format(message, arguments);
        } catch (MissingResourceException mre) {
            return key;
        } catch (NullPointerException npe) {
            return "";
        }
    }

    /**
     * Cannot instantiate this class.
     */
    private ResourceUtils() {
    }
}
