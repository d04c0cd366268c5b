package com.tortaro.anywherepad.ui.annotation.controller;

/**
 * Told the result of deleting a conversation annotation: onSuccess once it is deleted, onError
 * with the failure otherwise.
 */
public interface ConversationDeleteCallback {

    void onSuccess(Void response);

    void onError(Exception e);
}
