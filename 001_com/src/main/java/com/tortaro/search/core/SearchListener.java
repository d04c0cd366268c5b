package com.tortaro.search.core;

/** Receives search result pages. */
public interface SearchListener<Param> {

  /** Called with the result. It's not guaranteed that there are any items. */
  void onResult(ResultGroup pageData, Param param, int pageNumber);

  /** A network or query error occurred. */
  void onError(Throwable error, Param param, int pageNumber);

  /** Returns a callback bound to the given parameter. */
  default PageCallback bind(Param param) {
    // The callback keeps this listener and the parameter, passing the parameter back with each
    // page and error.
    return new ParamBoundCallback(this, param);
  }

}
