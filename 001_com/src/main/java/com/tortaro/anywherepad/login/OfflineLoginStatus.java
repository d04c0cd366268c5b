/*
 * Marks a saved login attempt as failed or successful.
 */
package com.tortaro.anywherepad.login;

enum OfflineLoginStatus {
    FAILURE, SUCCESS
}
