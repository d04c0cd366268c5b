/*
 * Draw2D image figure used as an audio button. Its ButtonIcon state selects the image shown, and
 * PlayerClickListener reads that same state on mouse release to run the play, stop or download
 * callback set through the setters.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.SWT;

/**
 * A control for playing audio.
 */
public class AudioControlFigure extends ImageFigure {

    ButtonIcon state;
    Runnable onPlay, onStop, onDownload;

    public AudioControlFigure() {
        super();
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        setState(ButtonIcon.PLAY);
        addClickListener();
    }

    public void setState(ButtonIcon state) {
        this.state = state;
        if (state != null) {
            setImage(state.getImage());
            // DISABLED removes the hand cursor so the figure stops looking clickable. A null state
            // is stored but leaves the image and cursor as they were.
            setCursor(ButtonIcon.DISABLED.equals(state) ? null : CursorFactory.getCursor(SWT.CURSOR_HAND));
        }
    }

    public ButtonIcon getState() {
        return state;
    }

    public void setOnPlay(Runnable onPlay) {
        this.onPlay = onPlay;
    }

    public void setOnStop(Runnable onStop) {
        this.onStop = onStop;
    }

    public void setOnDownload(Runnable onDownload) {
        this.onDownload = onDownload;
    }

    private void addClickListener() {
        addMouseListener(new PlayerClickListener(this));
    }
}
