package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;

import java.util.List;

/**
 * Listener that is handed a list of annotations.
 */
public interface AuthorsListener {
	/**
	 * The list holds BaseAnnotation objects, despite the parameter name.
	 */
	void acceptAuthors(List<BaseAnnotation> authors);
}
