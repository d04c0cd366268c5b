/*
 * Dropdown of the available languages, each entry storing its own language as the selection when
 * picked. At construction it loads the languages, adds one entry per language and preselects the
 * one that matches the current locale. While notifyOnChange is false a pick is only stored and
 * read back through createContainer. setNotifyOnChange(true) makes each pick change the
 * application language at once.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.ModalButtonBase;
import com.tortaro.anywherepad.ui.button.ModalDropdownButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.i18n.LanguageInfo;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class LanguageList extends ModalDropdownButton {
  
  private List<LanguageInfo> languages = new ArrayList<>();
  
  private LanguageInfo selected;
  
  private boolean notifyOnChange;
  
  private boolean cancelled = false;
  
  public LanguageList(Composite parent) {
    super(parent, SWT.NONE);
    
    languages = LocaleUtils2.getAvailableLanguages();
    
    this.notifyOnChange = false;
    
    refreshForeground();
    
    openDropdown();
    
    setFont(SwtUiUtils.getDefaultFont());
  }
  
  private void openDropdown() {
    // The listener turns arrow-key releases into mouse-down events on this list.
    addKeyListener(new EnterKeyListener(this));
  }
  
  private void refreshForeground() {
    LanguageInfo currentLanguage = LocaleManager.getCurrent();
    int index = -1;
    
    int size = languages.size();
    for(int i=0; i<size; i++) {
      LanguageInfo entryLanguage = languages.get(i);
      
      ComboBoxItem item = new ComboBoxItem(() -> entryLanguage.getLanguage());
      // Captures the per-iteration entryLanguage, so each entry selects its own language.
      item.setLabelAction((ActionHandler) () -> setSelected(entryLanguage));
      
      addEntry(item);
      
      // An exact match wins even over an earlier entry; without one, the first entry with the same
      // language name is used. Example: if entries 0 and 2 share the current language name and
      // entry 2 equals the current language, index becomes 0 and then 2. The current language must
      // be non-null while entries exist, because its getLanguage may be called.
      if(entryLanguage.equals(currentLanguage)
          || (index < 0 && StringUtils.equals(entryLanguage.getLanguage(), currentLanguage.getLanguage()))) {
        index = i;
        selected = entryLanguage;
      }
    }
    
    // With no match, index stays -1 and selected stays null, so createContainer returns null.
    select(index);
  }
  
  protected void setSelected(LanguageInfo language) {
    this.selected = language;
    
    if(notifyOnChange) {
      LocaleUtils2.changeLanguage(language);
    }
  }

  @Override
  protected ColorResource getActiveBackground() {
    // After configureLayout has run, this list uses the arrow colour as its active background.
    if(cancelled)
      return ModalButtonBase.arrowColor;
    
    return super.getActiveBackground();
  }
  
  @Override
  protected int getInitialIndex() {
    return LayoutDimension.LANGUAGE_MODAL_WIDTH.getDimension();
  }
  
  @Override
  public void refresh() {
    super.refresh();
    
    redraw();
  }

  /**
   * Returns the last language picked, or the preselected one; it is null when nothing was picked
   * and no entry matched.
   */
  public LanguageInfo createContainer() {
    return selected;
  }  
  
  public void setNotifyOnChange(boolean notify) {
    this.notifyOnChange = notify;
  }
 
  public void configureLayout() {
    cancelled = true;
    refresh();
  }
}
