/*
 * Picks one localized item from a list supplied by a subclass. It tries the application locale
 * first and then the caller's priority list of language keys, each time taking the first item that
 * matches and passes an optional filter. findByLocaleFiltered returns null outright unless
 * multilingual meetings are on, the display scope is not all languages and the list is non-empty.
 * findByNames skips the first two checks.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.collections.CollectionUtils;

public abstract class LocalizedFieldFinder<F extends LocalizedItem> {

  public abstract List<F> getLocalizedFieldList();
 
  public F findByLocale(String... priority) {
    return findByLocaleFiltered(null, priority);
  }
  
  public F findByLocaleFiltered(Predicate<F> filter, String... priority) {
    if(!AppContext.getUserPrefs().isMultiLingualMeetingEnabled()
        || LangScope.fromName(SysPar.MULTI_LINGUAL_APP_DISPLAY.getValue()).isAllLang()
        || !hasLocalizedFields()) {
      return null;
    }
    
    List<F> fieldList = getLocalizedFieldList();
    
    F field = null;
    
    Locale locale = AppContext.getLocale();

    if(locale != null) {
      // The key is language_country: a Japanese locale for Japan gives ja_JP, and a locale with no
      // country gives ja_.
      String lang = locale.getLanguage() + "_" + locale.getCountry();
 
      // Under any English locale, items flagged as English also match, whatever their country.
      boolean english = locale.getLanguage().equals(Locale.ENGLISH.getLanguage());
      
      Optional<F> optional = fieldList.stream().filter(item -> (item.matchesLang(lang) || (english && item.isEnglish())) && matchesPredicate(filter, item)).findFirst();
      
      if(optional.isPresent())
        field = optional.get();
    }
    
    if(field == null) {
      // Fallback where the priority keys are tried in order: with priority en_US, ja_JP and no
      // locale match, an en_US item wins over a ja_JP item.
      field = findInList(fieldList, filter, priority);
    }
    
    return field;
  }
  
  private F findInList(List<F> fieldList, Predicate<F> filter, String... priority) {
    for(String lang: priority) {
      Optional<F> optional = fieldList.stream().filter(item -> item.matchesLang(lang) && matchesPredicate(filter, item)).findFirst();
      if(optional.isPresent())
        return optional.get();
    }
    
    return null;
  }
  
  private boolean matchesPredicate(Predicate<F> filter, F item) {
    // A null filter accepts every item.
    return filter == null || filter.test(item);
  }

  public boolean hasLocalizedFields() {
    return CollectionUtils.isNotEmpty(getLocalizedFieldList());
  }
  
  public F findByNames(String... priority) {
    if(hasLocalizedFields()) 
      return findInList(getLocalizedFieldList(), null, priority);
    else
      return null;
  }
}
