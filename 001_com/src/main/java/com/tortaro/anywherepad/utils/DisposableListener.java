/*
 * Download error handler that passes errors to the parent handler only while its SWT control is
 * still alive, and silently drops them once the control is disposed.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import org.eclipse.swt.widgets.Control;

class DisposableListener extends DownloadErrorHandler {

    private final Control control;

    /**
     * For SWT listener which still receive notifications even
     * after disposal.
     */
    public DisposableListener(Control ctrl) {
        super(false);
        this.control = ctrl;
    }

    @Override
    public void onError(ErrorResponse error) {
        // A null control has nothing to check, so its errors are always forwarded.
        if (control == null || !control.isDisposed()) {
            super.onError(error);
        }
    }
}
