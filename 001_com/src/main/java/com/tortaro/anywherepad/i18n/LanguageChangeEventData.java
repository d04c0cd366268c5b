/*
 * Immutable event payload holding the language picked for a language change; LanguageChangeHandler
 * casts the event data to this type to read it.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.i18n.LanguageInfo;

public class LanguageChangeEventData extends EventData {

  private static final long serialVersionUID = 5469085226786543098L;

  private LanguageInfo language;

  public LanguageChangeEventData(LanguageInfo language) {
    this.language = language;
  }

  public LanguageInfo getLanguage() {
    return language;
  }

}
