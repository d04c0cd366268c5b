/*
 * Text markup tool whose drawn highlights become HighlightAnnotation or AbstractHighlight objects,
 * styled from the viewer's current tool. Each one stored, whether by finishing a drag or by
 * clicking a segment, is also pushed to the undo manager as an insert event. The style is looked
 * up from the document session on each use, so switching tools needs no reset. It extends the raw
 * AbstractHighlightTool type, so results are cast to AbstractHighlight.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.MarkupStyle;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.undo.entity.RepositoryInsertUndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.graphics.Rectangle;

public class TextStyleHighlightTool extends AbstractHighlightTool {

	private int highlightIndex;
	private MarkupPresenter owner;

	public TextStyleHighlightTool(MarkupPresenter owner) {
		// The preview's style is resolved only once, when the SelectionHighlighter calls this
		// factory during construction.
		super(owner.getDocumentSession(), () -> AbstractHighlight.create(resolveStyle(owner.getDocumentSession())));
		this.owner = owner;
	}

	@Override
	public ColorStyle getStyle() {
		return resolveStyle(getDocumentData());
	}

	/**
	 * Strikethrough and underline tools force their red styles; any other tool uses the viewer's
	 * highlighter colour.
	 */
	private static ColorStyle resolveStyle(DocumentViewerData dpd) {	
		final ToolType type = dpd.getAnnotationTool();
		if (ToolType.STRIKETHROUGH.equals(type)) {
			return MarkupStyle.RED_STRIKETHROUGH;
		} else if (ToolType.UNDERLINE.equals(type)) {
			return MarkupStyle.RED_UNDERLINE;
		}
		return dpd.getHighlighterColour();
	}

	public AbstractHighlight buildHighlight() {
		final var hgl = new HighlightAnnotation(getStyle());
		hgl.setText(getDocumentData().getSelectedText());
		// The page number and title set here are overwritten by the base finish() with the
		// holder's page number and the session user name.
		hgl.setPageNo(highlightIndex);
		hgl.applyStyle(getDocumentData().getStyleOptions());
		hgl.setDocumentId(getAnnotations().getDocumentId());
		hgl.setTitle(getDocumentData().getUser().getName());
		hgl.setAuthorId(SessionInfo.getCurrent().getLastActive());
		// Private or shared as the viewer's layer when it is made (the older client's PadPageHighlighter).
		hgl.setColorMode(getDocumentData().getDisplayMode());
		// The meeting it is made in, as the pen's stroke (AnnotationFactory) and the older client's highlighter take it.
		hgl.setMeetingId(getDocumentData().getMeetingId());
		return hgl;
	}

	protected AbstractHighlight newAnnotation() {
		return AbstractHighlight.create(getStyle());
	}

	private DocumentViewerData getDocumentData() {
		return owner.getDocumentSession();
	}

	public void setHighlightIndex(int index) {
		highlightIndex = index;
	}

	@Override
	public void finish() {
		// Read before super.finish() clears the selection; the undo event is pushed only after the
		// highlight is in the holder.
		final var annotation = (AbstractHighlight)getCurrentHighlight();
		super.finish();
		if (annotation != null) {
			getDocumentData().getUndoManager().pushAsync(new RepositoryInsertUndoEvent(getDocumentData(), owner.getCurrentStore(), annotation, highlightIndex));
		}
	}

	protected AbstractHighlight addAnnotation(Rectangle rect) {
		final var a = (AbstractHighlight)super.addHighlight(rect);
		// The segment-click path stores the highlight at once, so its undo event is pushed here
		// instead of in finish().
		getDocumentData().getUndoManager().pushAsync(new RepositoryInsertUndoEvent(getDocumentData(), owner.getCurrentStore(), a, highlightIndex));
		return a;
	}

	@Override
	protected PrivacyItem addHighlight(Rectangle rect) {
		return addAnnotation(rect);
	}

	@Override
	protected PrivacyItem createHighlight() {
		return newAnnotation();
	}

	@Override
	public PrivacyItem newCurrentHighlight() {
		return buildHighlight();
	}

}
