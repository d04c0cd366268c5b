/*
 * Connects the laser pointer to a page cover layer. It creates the renderer and hangs a mouse
 * listener on the cover. It also registers a response listener for incoming laser points on the
 * shared client connection. All state is read from the cover's ViewerData. The response listener
 * stays registered until dispose is called.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.PadLaserPointerRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.response.PadLaserPointerResponseListener;

public class PadPageLaserPointerController {
    
    private static final long serialVersionUID = 1940767203738460333L;

    /** Laser pointer renderer object */
    private PadLaserPointerRenderer renderer;

    
    /** Listener for incoming laser point responses from client */
    private PadLaserPointerResponseListener responseListener;

    /** Owner for the Annotation Layer */
    private PadPageCoverLayer cover;

    public PadPageLaserPointerController(PadPageCoverLayer cover) {
        this.cover = cover;
        // The renderer must exist before addListeners, because both listeners are given it.
        renderer = new PadLaserPointerRenderer(this);
        addListeners();
    }

    private void addListeners() {
        cover.addMouseListener(new LaserPointerMouseListener(this, renderer));
        responseListener = new PadLaserPointerResponseListener(this, renderer);
        OutgoingClientConnection.getClient().addResponseEventListener(responseListener);
    }

    public PadPageAnnotationsRenderer getRenderer(){
        return renderer;
    }

    public ViewerData getData(){
        return cover.getData();
    }

    /**
     * This returns the speaker's page number, which can differ from getData().getPageNo().
     */
    public int getPageNo() {
        return getData().getSpeakerPageNo();
    }
    
    /**
     * Plot the points when in laser mode.
     * @return boolean - true if in laser mode and not setting focus.
     */
    public boolean isLaserPointerMode() {
        // This is true only when laser mode is on and focus is not being set.
        if ((getData().isLaserMode()) && !isSettingFocus()) {
            return true;
        }
        return false;
    }

    private boolean isSettingFocus() {
        return getData().isSettingFocus();
    }

    public void repaint(int pageNo){
         getData().getPageInfo(pageNo).getAnnotationChangeTrigger();
    }

    public void dispose(){
        // This removes only the response listener; the mouse listener stays on the cover.
        OutgoingClientConnection.getClient().removeResponseEventListener(responseListener);
    }
}
