/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortaro.meeting.selection;

class BulkDownloadMarkerThree {

}
