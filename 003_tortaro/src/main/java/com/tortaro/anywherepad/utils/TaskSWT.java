package com.tortaro.anywherepad.utils;

/**
 * TODO
 */
public class TaskSWT {
}
