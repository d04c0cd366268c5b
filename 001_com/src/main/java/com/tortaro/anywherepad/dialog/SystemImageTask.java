/*
 * Looks up the display's system image for one SWT icon id on the UI thread, stores it in
 * DialogFactory.imageCache, and returns it through setValue to getSystemImage, which reads
 * getValue afterwards.
 */
package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.ValueRunnable;

import org.eclipse.swt.graphics.Image;

final class SystemImageTask extends ValueRunnable {
    final int imageId;

    SystemImageTask(final int imageId) {
        this.imageId = imageId;
    }

    @Override
    public void run() {
        final Image image = SwtUtils.getDisplay().
                getSystemImage(imageId);
        DialogFactory.imageCache.put(imageId, image);
        setValue(image);
    }
}
