/*
 * Declares an empty model type that extends IModel and adds no members of its own.
 */
package com.tortaro.a.E.b.a.j.model;

import com.tortaro.azelf.model.IModel;

public interface AnnotationPromptModel extends IModel {
}
