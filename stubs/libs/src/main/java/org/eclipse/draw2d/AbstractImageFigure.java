// Stand-in for Draw2D's AbstractImageFigure, which the served Draw2D 3.2 lacks, written from its
// caller ImageViewFigure: a figure showing an image, which tells its property listeners (the
// "image" property) when the image changes.
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractImageFigure extends Figure {

	public static final String IMAGE_PROPERTY = "image";

	public abstract Image getImage();

	protected void notifyImageChanged() {
		firePropertyChange(IMAGE_PROPERTY, null, getImage());
	}
}
