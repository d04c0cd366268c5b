/*
 * Adapts a SearchListener to PageCallback by fixing one parameter. Every page or error, with its
 * page number, is forwarded to the listener together with that stored parameter.
 */
package com.tortaro.search.core;

/** A {@link PageCallback} bound to a parameter. */
class ParamBoundCallback implements PageCallback {

  final Object param;
  final SearchListener listener;

  ParamBoundCallback(SearchListener listener, Object param) {
    this.listener = listener;
    this.param = param;
  }

  @Override
  public void onPage(ResultGroup pageData, int pageNumber) {
    listener.onResult(pageData, param, pageNumber);
  }

  @Override
  public void onError(Throwable error, int pageNumber) {
    listener.onError(error, param, pageNumber);
  }
}
