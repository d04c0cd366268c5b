/*
 * Controls signature annotations for a viewer. It ties a SignatureRenderer, which starts its own
 * download thread, and a pan tool to the viewer settings, and registers a save handler as a
 * listener. Page lookups go from the current page index or a document page number to that page's
 * signature note DAO. Signatures take no part in type-set processing, and reload and save are
 * empty here, so the write path ends in the empty onSave.
 */
package com.tortaro.anywherepad.ui.signature2;

import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation.signature.SignatureAnnotationDao;
import com.tortaro.anywherepad.ui.annotation.AbstractItemController;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.signature.pan.SignaturePanTool;
import com.tortaro.anywherepad.ui.signature.save.SignatureSaveHandler;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.sql.Connection;

public class SignatureManager extends AbstractItemController {

	private SignatureRenderer renderer;
	private SignaturePanTool annotationHandler;

	public SignatureManager(ViewerController viewer) {
		super(viewer, SignatureAnnotationDao.class);
		// The renderer is built with the settings object and starts a download thread right away,
		// so each manager owns one downloader until dispose stops it.
		this.renderer = new SignatureRenderer(getSettings());
		this.annotationHandler = new SignaturePanTool(getSettings(), this);
		registerListeners();
	}

	private void registerListeners() {
		addListener(new SignatureSaveHandler(this));
	}

	@Override
	public void onReload() {
	}

	public SignatureRenderer getRenderer() {
		return renderer;
	}

	public void onSave(Connection conn, SignatureAnnotationDao pageAnn, AnnotationVisibility visibility, long orderIndex) {
	}

	@Override
	public void prepare() {
		// Repaints the whole annotation layer so signatures are drawn again for the current state.
		getState().getAnnotationLayer().repaintAll();
	}

	public SignatureAnnotationDao getCurrentPage() {
		// Returns the signature note DAO of the page currently shown.
		return getAgendaItemWrapper(getSettings().getCurrentPageIndex());
	}

	public SignatureAnnotationDao getAgendaItemWrapper(int pageIndex) {
		return getSettings().getPageInfo(pageIndex).getContent().getNoteDao();
	}

	public SignatureAnnotationDao findPage(int pageNumber, String documentId) {
		// Converts a page number within the given document into the viewer's page index before
		// fetching that page's note DAO.
		int pageIndex = getSettings().getPageNumberInDocument(documentId, pageNumber);
		return getSettings().getPageInfo(pageIndex).getContent().getNoteDao();
	}

	public SignaturePanTool getAnnotationHandler() {
		return annotationHandler;
	}

	@Override
	public void dispose() {
		// Stops the renderer's download thread before the base class disposal runs.
		renderer.stop();
		super.dispose();
	}

	/** Unsupported. */
	@Override
	public void process(AnnotationTypeSet set) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean accepts(AnnotationTypeSet set) {
		// Reports false for every type set, while process throws if it is called anyway.
		return false;
	}

	@Override
	public void writeItem(Connection conn, AnnotationRepository item, AnnotationVisibility visibility, long authorId) {
		// Casts the item to SignatureAnnotationDao and passes authorId in the orderIndex position
		// of onSave.
		onSave(conn, (SignatureAnnotationDao) item, visibility, authorId);
	}

	@Override
	public PrivacyIconRenderer getPrivacyIconRenderer() {
		// The signature renderer also acts as the privacy icon renderer for this controller.
		return getRenderer();
	}
}
