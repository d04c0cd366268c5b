/*
 * Empty marker extending IModel. ContainerViewType uses its class string as a view name.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.azelf.model.IModel;

public interface ThreadModel extends IModel {

}
