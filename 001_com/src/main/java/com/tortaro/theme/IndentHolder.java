/*
 * Keeps an indent that applyIndent adds to a GridData's horizontal indent instead of replacing it.
 */
package com.tortaro.theme;

import org.eclipse.draw2d.GridData;

public class IndentHolder {
	private int indent;

	public IndentHolder(int indent) {
		this.indent = indent;
	}

	public void applyIndent(GridData gridData) {
		gridData.horizontalIndent += indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

}
