/*
 * On mouse release, runs the AudioControlFigure callback that matches the figure's current state:
 * PLAY, STOP or DOWNLOAD. Any other enum state, or a callback left unset, does nothing.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class PlayerClickListener extends MouseListener.Stub {

    final AudioControlFigure owner;

    PlayerClickListener(AudioControlFigure figure) {
        super();
        owner = figure;
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // Reads the package-private state field directly, so the action follows the state most
        // recently stored in the figure.
        switch (owner.state) {
        case PLAY:
            if (owner.onPlay != null) {
                owner.onPlay.run();
            }
            break;
        case STOP:
            if (owner.onStop != null) {
                owner.onStop.run();
            }
            break;
        case DOWNLOAD:
            if (owner.onDownload != null) {
                owner.onDownload.run();
            }
            break;
        default:
            break;
        }
    }

}
