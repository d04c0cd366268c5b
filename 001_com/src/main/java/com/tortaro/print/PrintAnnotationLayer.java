/*
 * A page view used only to supply annotations to a printed page. Its drawing, layout, registration
 * and image hooks are emptied, and it reports PRINT mode, a fixed zoom and a zero page size. It is
 * set active on construction. Its two filters decide what gets drawn, based on the annotation
 * types chosen for the print.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.link.ViewMode;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.List;

import org.eclipse.draw2d.Layer;
import org.eclipse.swt.graphics.Image;

public class PrintAnnotationLayer extends PageView {
	private final float zoom;
	private final List<AnnotationType> annotationTypes;

	public PrintAnnotationLayer(AbstractPageViewer mainViewerController, DocumentViewerData data,
			EventDispatcher dispatcher, int pageIndex, AnnotationRenderer provider, float zoom,
			List<AnnotationType> annotationTypes) {
		super(mainViewerController, data, dispatcher, pageIndex, provider);
		this.zoom = zoom;
		this.annotationTypes = annotationTypes;
		setActive(true);
	}

	@Override
	public void initView() {
	}

	@Override
	public void addLayer(Layer layer, Object constraints) {
	}

	@Override
	public void showImage(Image img) {
	}

	@Override
	public void repaintPage() {
	}

	@Override
	protected void onLayout() {
	}

	@Override
	public ViewMode getViewMode() {
		return ViewMode.PRINT;
	}

	@Override
	protected int getPageWidth() {
		return 0;
	}

	@Override
	protected int getPageHeight() {
		return 0;
	}

	@Override
	protected void onPageDataLoaded() {
	}

	@Override
	protected void register() {
	}

	@Override
	public float getScale() {
		return zoom;
	}

	@Override
	public boolean onViewerData(final AnnotationVisibility visibility, final long authorId) {
		// When no types are chosen, nothing passes either filter.
		if (annotationTypes == null || annotationTypes.isEmpty()) {
			return false;
		}
		// Shared annotations are split by author: the current user's need
		// CURRENT_USER_SHARED_ANNOT and everyone else's need OTHER_USERS_SHARED_ANNOT. Non-shared
		// ones pass only with CURRENT_USER_PRIVATE_ANNOT, whoever the author is.
		if (visibility.isNotPrivate()) {
			if (isCurrentUserAnnotation(authorId)) {
				return annotationTypes.contains(AnnotationType.CURRENT_USER_SHARED_ANNOT);
			} else {
				return annotationTypes.contains(AnnotationType.OTHER_USERS_SHARED_ANNOT);
			}
		} else {
			return annotationTypes.contains(AnnotationType.CURRENT_USER_PRIVATE_ANNOT);
		}
	}

	@Override
	public boolean acceptsEvent(final Long type) {
		if (annotationTypes == null || annotationTypes.isEmpty()) {
			return false;
		}
		// Events pass only when ALL_SIGNATURES is in the list; the event type itself is never
		// examined.
		if (annotationTypes.contains(AnnotationType.ALL_SIGNATURES)) {
			return true;
		}
		return false;
	}

	// An author id of -1 also counts as the current user.
	private boolean isCurrentUserAnnotation(long authorId) {
		// The current user is the session's last active id.
		return authorId == SessionInfo.getCurrent().getLastActive() || authorId == -1;
	}

}
