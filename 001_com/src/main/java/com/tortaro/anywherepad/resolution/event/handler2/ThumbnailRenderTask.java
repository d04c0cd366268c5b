/*
 * Renders a VotePanel into an off-screen image, scales it to the thumbnail page's crop size and
 * installs it on the VotingPageView. The temporary SWT resources are released in finally.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.sidepage.VotingPageView;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class ThumbnailRenderTask implements Runnable {

    final ThumbnailHandler handler;
    final VotePanel view;
    final VotingPageView thumbnail;

    ThumbnailRenderTask(ThumbnailHandler handler, VotePanel view, VotingPageView thumbnail) {
        this.handler = handler;
        this.view = view;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        Image copy = null;
        GC gc = null;
        SWTGraphics g = null;
        try {
            // SWT rejects a zero or negative width or height with an exception. A panel with no
            // size therefore fails here, and the failure is logged.
            copy = new Image(Display.getDefault(), view.getSize().width, view.getSize().height);
            gc = new GC(copy);
            g = new SWTGraphics(gc);
            if (null != view.getFont() && view.getFont().isDisposed()) {
                // Returning here still runs the finally block, so the image, GC and graphics
                // created above are disposed.
                return;
            }
            view.validate();
            view.paint(g);

            // For example, an 800x600 panel and a page cropped to 200x150 yield a 200x150 image.
            // This scaled image is handed to the thumbnail and is not disposed in finally.
            Image finalCopy = new Image(Display.getDefault(), copy.getImageData().scaledTo( thumbnail.getPage().getCropWidth(), thumbnail.getPage().getCropHeight() ));
            thumbnail.setThumbnailImage( finalCopy );
            thumbnail.repaint();
        } catch (Exception e) {
            ThumbnailHandler.logger.error(e.getMessage(), e);
        } finally {
            if (g != null) {
                g.dispose();
            }
            if (gc != null) {
                gc.dispose();
            }
            if (copy != null) {
                copy.dispose();
            }
        }
    }
}
