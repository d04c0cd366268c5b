/*
 * Shares one logger, named after LocaleManager, across this package's classes.
 */
package com.tortaro.i18n;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LogHolder {

  final static Logger LOG = LoggerFactory.getLogger(LocaleManager.class);

  private LogHolder() {
    // not called
  }

}
