/*
 * Callback that receives all matches found on one page at once.
 */
package com.tortaro.anywherepad.ui.search2;

import java.util.List;

public interface ResultSink {

    void putResult(Integer pageIndex, List<PageMatch> matches);

}
