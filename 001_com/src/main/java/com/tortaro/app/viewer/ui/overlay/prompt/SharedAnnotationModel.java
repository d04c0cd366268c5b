/*
 * Declares an empty model type that extends IModel and adds no members of its own.
 */
package com.tortaro.app.viewer.ui.overlay.prompt;

import com.tortaro.azelf.model.IModel;

public interface SharedAnnotationModel extends IModel {
}
