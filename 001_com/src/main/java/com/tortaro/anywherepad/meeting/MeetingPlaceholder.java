/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.tortaro.anywherepad.meeting;

class MeetingPlaceholder {
}
