package com.tortaro.anywherepad.image.loading;

import org.eclipse.swt.graphics.Image;

class ImageApplyTask implements Runnable {
    final ImageLoadTask owner;
    final Image image;

    ImageApplyTask(ImageLoadTask owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        // Images that are not applied are disposed here, since nothing else holds them.
        if (owner.isCancelled()) { // task was cancelled
            if (image != null) { // dispose the image that will not be applied
                image.dispose();
            }
            return;
        }

        if (!owner.isStillWanted()) { // image is no longer needed
            if (image != null) { // dispose the image that will not be applied
                image.dispose();
            }
            return;
        }
        
        // loaded is set before onImageLoaded, so isLoaded already returns true inside the
        // callback.
        owner.loaded = true;
        owner.onImageLoaded(image);
        owner.onAfterApply();
    }
}
