package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.highlight;

import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.markup.region.AbstractHighlightTool;

import java.util.UUID;

/**
 * Highlight tool whose drafts are always styled yellow.
 */
public class YellowConversationFactory extends AbstractHighlightTool {
	
	private static final int yellowIndex = HighlightColor.YELLOW.getIndex();
	private ViewerController view;
	
	
	public YellowConversationFactory(ViewerController view) {
		super(view.getApp(), new DraftDummyFactory());
		this.view = view;
	}
	
	@Override
	public ColorStyle getStyle() {
		return HighlightColor.YELLOW;
	}
	
	/**
	 * Builds a populated draft with a random UUID, the current user, and page, document and title
	 * from the viewer. It needs page info to be available.
	 */
	public Annotation buildHighlight() {
		Annotation a = new Annotation(true);
		a.setId(UUID.randomUUID().toString());
		a.setAuthorName(getContext().getUserName());
		a.setPageNo(getPageInfo().getFilePageNumber());
		a.setDocumentId(getPageInfo().getDocumentId());
		a.setTitle(getContext().getDocument().getPrimaryLabel());
		a.setColor(yellowIndex);
		a.setStatus(DraftState.DRAFT);
		return a;
	}
	
	private DocumentViewerData getContext() {
		return view.getApp();
	}
	
	/**
	 * The current page's conversation holder, the one AnnotationController.onReload hands this
	 * tool; its page number and document id are those of the page it was built for.
	 */
	private AnnotationManager getPageInfo() {
		return view.getPanel().getAnnotationController().getCurrentDocument();
	}
	
	/**
	 * Bare draft with only its status set, unlike buildHighlight.
	 */
	protected Annotation createDraft() {
		Annotation a = new Annotation(true);
		a.setStatus(DraftState.DRAFT);
		return a;
	}
	
	@Override
	protected PrivacyItem createHighlight() {
		return createDraft();
	}
	
	@Override
	public PrivacyItem newCurrentHighlight() {
	    // New current highlights get the populated form, while createHighlight returns the bare
	    // one.
	    return buildHighlight();
	}
	

	/** A new conversation annotation on the current page (see buildHighlight). */
	public Annotation createAnnotation() {
		return buildHighlight();
	}

	/** Stores the annotation as this tool's highlight (see storeHighlight). */
	public void apply(Annotation annotation) {
		storeHighlight(annotation);
	}
}
