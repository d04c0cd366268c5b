package com.tortaro.anywherepad.constants;

/**
 * TODO
 */
public class AgendaCoverSheet {
}
