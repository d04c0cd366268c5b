package com.tortaro.anywherepad.ui.viewer.docdata;

/** An {@link AbstractPadPage} implementation which is common to all PDF based pad pages. */
public abstract class PadPDFPage extends AbstractPadPage {

	protected PadPDFPage(int pageNo, IPadDocument parentDocument) {
		super(pageNo, parentDocument);
	}
	
	/**
	 * Every PDF-backed page accepts annotations, whatever its content.
	 */
	@Override
	public boolean canBeAnnotated() {
		return true;
	}		
}
