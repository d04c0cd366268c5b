/*
 * Holds the one ShareModelFactory that getInstance returns.
 */
package com.tortaro.anywherepad.ui.postit2;

class ShareModelFactoryHolder
{
    static final ShareModelFactory STYLE = new ShareModelFactory();

    private ShareModelFactoryHolder()
    {
    }

}
