/*
 * Draws laser pointer images and their author labels onto pages, working from the laser pointer
 * entries held in the document viewer data that the LaserManager supplies at construction.
 * renderLaser checks the page view and delegates to renderLaserPointers, which walks every entry
 * in the document's entry map and draws those whose target is the requested page. setPointer,
 * resetPointer and removePointer change a pointer's target or remove it, looked up by id. The
 * alphas map holds per-id alpha values written by resetPointer and setAlpha, and the fade thread
 * steps them down. The inherited annotation render methods throw, so only the laser-specific
 * methods draw.
 */
package com.tortaro.anywherepad.ui.laser.fade;

import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.labels.AuthorLabelRenderer;
import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.overlay.LaserPointer;
import com.tortaro.ui.theme.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class LaserAnnotationRenderer extends PrivacyIconRenderer{
	/** The Laser pointer tool manager */
	private LaserManager tool;
	/** Map of last alpha values (for fading) */
	private HashMap<String, Integer> alphas = new HashMap<String, Integer>();
	/**
	 * Captured once in the constructor from the tool; getDocument returns this cached reference
	 * rather than asking the tool again.
	 */
	private DocumentViewerData document;

	/** Default laser pointer dimension */
	private static final int DIMENSION = Messages.getIntValue("laser_pointer_dimension");
	/** the laser pointer image  */
	private static final Image IMAGE = SwtUiUtils.scaleImage(ImageLoader2.getImage(LaserAnnotationRenderer.class,
	        "gen_laserPtr.png"), new Dimension(DIMENSION, DIMENSION));
	
	public LaserAnnotationRenderer(LaserManager tool){
		this.tool = tool;
		this.document = this.tool.getDocument();
	}

	/**
	 * Both inherited render methods always throw, so callers must use renderLaser or
	 * renderLaserPointers instead.
	 */
	@Deprecated
	@Override
	public void render(AnnotationRepository annotations, ScaledDrawGraphics graphics, PageView pageView) {
		throw new UnsupportedOperationException("Laser does not have page annotations. Please use the renderLaser method instead.");
	}
	
	@Deprecated
	@Override
	protected void doRender(AnnotationRepository annotations, ScaledDrawGraphics graphics, PageView pageView){
		throw new UnsupportedOperationException("Laser does not have page annotations. Please use the renderLaser method instead.");
	}
	
	/**
	 * Draws nothing unless the view is a ResolutionDisplayer and its page is not hidden in the
	 * document.
	 */
	public void renderLaser(ScaledDrawGraphics graphics, PageView pageView) {
		final int pageIndex = pageView.getPageIndex();
        if (pageView instanceof ResolutionDisplayer && !getDocument().isPageHidden(pageIndex)) {
            renderLaserPointers(pageIndex, graphics);
        }
    }

    /**
     * Each entry value is cast to LaserPointer; entries with no position or no target, or whose
     * target is another page, are skipped. The label is drawn 30 units below the image, so a
     * pointer at (100, 200) gets its label at (100, 230).
     */
    public void renderLaserPointers(int pageIndex, ScaledDrawGraphics graphics) {
        DocumentViewerData doc = getDocument();
        for (Map.Entry<?, ?> itr : doc.getEntryMap().entrySet()) {
            LaserPointer pointer = (LaserPointer) itr.getValue();
            Point posInfo = pointer.getPosition();
            if (posInfo != null) {
                PageMetrics pageMetrics = pointer.getTarget();
                if (pageMetrics != null) {
                    if (pageIndex == pageMetrics.getPageIndex()) {
                        graphics.drawImageAtPoint(IMAGE, posInfo);
                        String author = pageMetrics.getLabel();
                        String fullUserName = pageMetrics.getTitle();
                        // A pointer with no author label is treated as the local user's, taking
                        // both names from the document.
                        if (StringUtils.isEmpty(author)) {
                            fullUserName = doc.getFullUserName();
                            author = doc.getUserName();
                        }
                        // Pointers whose author equals the server user id get the image but no
                        // name label.
                        if (!StringUtils.equals(AppContext.getServerUserId(), author)) {
                            Point labelPos = new Point(posInfo.x, posInfo.y + 30);
                            AuthorLabelRenderer.drawTextLabel(graphics, fullUserName, doc.getPageInfo(pageIndex),
                                    labelPos, false);
                        }
                    }
                }
            }
        }
	}
	
	
	/**
	 * Sets the new target and then lets the pointer move itself to it against the document.
	 */
	public void setPointer(String id, PageMetrics pointer) {
		LaserPointer p = getDocument().getLaserPointer(id);
		p.setTarget(pointer);
		p.followTarget(getDocument());
	}
	
	/**
	 * Setting the target here does not move the pointer; alpha for the id goes back to 255, the
	 * fully opaque value the fade starts from.
	 */
	public void resetPointer(String id, PageMetrics information) {
		LaserPointer p = getDocument().getLaserPointer(id);
		p.setTarget(information);
		alphas.put(id, 255);
	}
	
	public final void setAlpha(String id, Integer alpha) {
		alphas.put(id, alpha);
	}

	public DocumentViewerData getDocument() {
		return document;
	}
	
	/**
	 * Looks up the pointer object for id and removes that object from the document's entry map.
	 */
	public void removePointer(String id){
		getDocument().getEntryMap().remove(getDocument().getLaserPointer(id));
	}
}
