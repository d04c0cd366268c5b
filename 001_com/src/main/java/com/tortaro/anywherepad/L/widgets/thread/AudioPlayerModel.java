package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.azelf.model.IModel;

/**
 * An interface to mark a view as an audio player.
 */
public interface AudioPlayerModel extends IModel {}
