package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.event.ConversationAnnotationEvent;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Base class for handlers that apply an annotation change on the annotation's page, by using {@link AnnotationManager}
* to update or delete the annotation.
*
*/
public abstract class PageCheckHandler extends UIEventHandler {
	
	private static final Logger LOG = LoggerFactory.getLogger(PageCheckHandler.class);

	/** {@inheritDoc} */
	@Override
	public void handleEvent(final UIEvent event)
	{
		// The event data must be a ConversationAnnotationEvent; a null annotation ends handling.
		final Annotation annotation = ((ConversationAnnotationEvent) event.getEventData()).getAnnotation();
		if (annotation == null)
		{
			return;
		}

		// Assigned annotations use the current viewer, all others the recordable viewer.
		final NewViewerPanel viewer = 
		annotation.isAssigned() ? SwtUtils.getCurrentViewer() : 
			SwtUtils.getRecordableViewer();

		if (viewer == null || viewer.isDisposed())
		{
			return;
		}

		final DocumentViewerData viewerController = viewer.refreshComponents();
		final int pageNumberInDocument = viewerController
				.getPageNumberInDocument(annotation.getDocumentId(), annotation.getPageNo());

		// Zero means the page could not be resolved; the annotation is left unchanged.
		if (pageNumberInDocument == 0)
		{
			LOG.warn("Page no returned is zero. Document is possibly restricted.");
			return;
		}

		final AnnotationManager annotationManager = viewerController.getPageInfo(pageNumberInDocument).getContent()
				.getLinkDao();
		// Without an annotation manager on the page, no change is made and no refresh fires.
		final boolean refresh = annotationManager != null ? this.matchesPage(annotationManager, annotation) : false;

		// The viewer's event bus is fired only when the subclass reports a change.
		if (refresh)
		{
		    viewerController.getEventBus().fireDataChange(2052);
		}
	}

    /**
     * Check the page whether we need to delete or update the annotation.
	 * @param annotationManager a value for annotation manager.
	 * @param annotation a value for annotation.
     * @return whether the annotation view needs a refresh.
     */
    abstract boolean matchesPage(final AnnotationManager annotationManager, final Annotation annotation);
}
