/*
 * Static helpers for signature drawing and error reporting. They cover round-capped line
 * attributes for pen strokes, scale conversion, loading an SWT image from a Base642-encoded
 * string, and dialogs for offline and server authentication failures, each posted through
 * SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureHelper {
    private static final Logger logger = LoggerFactory.getLogger(SignatureHelper.class);
    private static final float SCALE = 2.0f;

    /**
     * Not instantiable; every member is static.
     */
    private SignatureHelper() {}

    public static LineAttributes createLineAttributes(float width) {
        return new LineAttributes(width, SWT.CAP_ROUND, SWT.JOIN_ROUND);
    }

    public static float toFloat(double scale) {
        // Doubles the scale: 1.5 becomes 3.0f.
        return (float) (scale * SCALE);
    }

    @SneakyThrows
    public static Image loadImage(String imageData) throws java.io.IOException {
        try (InputStream in = new ByteArrayInputStream(Base642.decode(imageData))) {
            return new Image(SwtUtils.getDisplay(), in);
        }
    }

    public static void showOfflineError() {
        SwtUtils.runOnUi(() -> DialogFactory.showPlainDialog(MessageKey.SIGNATURE_UNABLE_TO_SIGN, VotingErrorCode.APP_OFFLINE.getMessageKey()), false);
    }

    public static void showAuthError(ServerError error) {
        SwtUtils.runOnUi(() -> DialogFactory.showErrorDialog(MessageKey.SIGNATURE_UNABLE_TO_SIGN, new BareText(error.getMessage())), false);
        // The dialog shows only the message, while the log also records the error code.
        logger.error("Portal returned an error when authenticating a signature:\n{}: {}", error.getCode(), error.getMessage());
    }
}
