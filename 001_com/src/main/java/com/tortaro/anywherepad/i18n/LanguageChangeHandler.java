/*
 * Applies a language change on the UI thread. It reads the new language from the event and sets it
 * as the application locale. It then drops inactive screens, reloads resource bundles, notifies
 * theme listeners and refreshes registered widgets.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.ThemeResources;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.ui.theme.ThemeListenerRegistry;
import com.tortaro.ui.theme.WidgetRefreshRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageChangeHandler extends LogicEventHandler {

  private static final Logger logger = LoggerFactory.getLogger(LanguageChangeHandler.class); 

  @Override
  public void handleEvent(final LogicEvent event) {
    SwtUtils.runOnUi(() -> {
      // The event's data must be a LanguageChangeEventData; any other type throws
      // ClassCastException here.
      LanguageChangeEventData eventData = (LanguageChangeEventData) event.getEventData();
      logger.info("Changing language to " + eventData.getLanguage().getLanguage());
      // Redraw of the main shell stays off for the whole update, so widgets are not repainted
      // between steps; it is turned back on at the end.
      SwtUtils.getMainShell().setRedraw(false);
      applyLanguage(eventData);
      SwtUtils.disposeInactiveScreens();
      ThemeResources.loadAllBundles();
      ThemeListenerRegistry.notifyListeners();
      WidgetRefreshRegistry.refreshAll();
      SwtUtils.getMainShell().setRedraw(true);
    }, false);
  }

  private void applyLanguage(LanguageChangeEventData data) {
    AppContext.applyLocale(data.getLanguage());
  }

}
