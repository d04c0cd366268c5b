/*
 * ImageResource that neither registers with nor unregisters from the theme listener registry;
 * loading and release work as in the parent.
 */
package com.tortaro.ui.theme.resource;

public class StaticImageResource extends ImageResource {

    public StaticImageResource(String fileName) {
        super(fileName);
    }

    @Override
    protected void register() {
        // intentionally does nothing
    }

    @Override
    public void unregister() {
        // intentionally does nothing
    }
}
