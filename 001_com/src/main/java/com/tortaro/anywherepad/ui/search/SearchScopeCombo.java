/*
 * Dropdown button for choosing a search scope. The constructor adds one item per SearchScope, and
 * createContainer selects a starting scope taken from the stored preference, the system parameter
 * or WHOLE_PACK. configureLayout enables the DOCUMENT item only when the current page allows it.
 * openDropdown reads the selection back as a SearchScope, and registerEvents returns the width the
 * widest label needs.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.preferences.UserPreference;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.button.SelectableButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.text.TextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

public class SearchScopeCombo extends SelectableButton {

    /**
     * Zero means not yet measured; registerEvents fills it on the first call and reuses it
     * afterwards.
     */
    private int                         cachedWidth  = 0;
    private final DocumentViewerData context;
    private final List<SearchScope> scopes;

    private static final ImageResource dropdownArrowImage     = new ImageResource(
            "toolbar_dropdownArrow.png");

    public SearchScopeCombo(Composite parent, int style, DocumentViewerData context) {
        super(parent, style);
        this.context = context;
        scopes = new ArrayList<>();
        refreshContainerBackground();
    }

    /**
     * DOCUMENT has index 0 and WHOLE_PACK has index 1, and values() yields them in that order. So
     * positions in scopes equal item indexes, which selectScope relies on.
     */
    private void refreshContainerBackground(){
        for(SearchScope scope : SearchScope.values()){
            scopes.add(scope);
            insertItem(scope.getLabel(), scope.getIndex());
        }
    }

    /**
     * True when the current page's type id is restricted or is not a non-document id. This decides
     * whether the DOCUMENT scope can be offered.
     */
    private boolean reselect(){
        String id = context.getCurrentPageInfo().getPageType();

        return Document2.isRestrictedId(id)
                || !Document2.isNonDocumentId(id);
    }

    /**
     * refreshForeground returns null when the system parameter holds an unknown key, so WHOLE_PACK
     * is the fallback.
     */
    public void createContainer() {

        SearchScope scope = refreshForeground();

        if(scope == null)
            scope = SearchScope.WHOLE_PACK;

        select(scope.getIndex());
        configureLayout();
    }

    public void configureLayout() {
        setItemEnabled(SearchScope.DOCUMENT.getIndex(), reselect());
    }

    /**
     * On a page that does not allow document scope, a DOCUMENT request selects item 1, WHOLE_PACK.
     */
    public void selectScope(SearchScope scope){
        select(scopes.indexOf(reselect() ? scope : SearchScope.WHOLE_PACK));
    }

    public int registerEvents() {
        if(cachedWidth == 0)
            cachedWidth = computeWidth();
        return cachedWidth;
    }

    /**
     * Measures every label in the default font and adds the configured margin. With labels of 80
     * and 120 pixels, the result is 120 plus that margin.
     */
    private int computeWidth(){
        int widestItem = 0;
        GC gc = new GC(SwtUtils.getDisplay());
        gc.setFont(SwtUiUtils.getDefaultFont());
        for(SearchScope scope : SearchScope.values()){
            int singleLen = TextWrapper.measureWidth(scope.getLabel(), gc);
            widestItem = Math.max(widestItem, singleLen);
        }
        gc.dispose();
        return widestItem + LayoutDimension.SEARCH_TYPE_COMBO_MARGIN.getValue();
    }

    public SearchScope openDropdown() {
        return SearchScope.fromIndex(getSelectedIndex());
    }

    /**
     * On a page that allows document scope, a stored SEARCH_IN_DOCUMENTS_ONLY preference wins,
     * then a non-blank DEFAULT_SEARCH_SCOPE key. Failing both, or on any other page, the result is
     * WHOLE_PACK.
     */
    public SearchScope refreshForeground() {
        if(reselect()) {
            if (UserPreference.SEARCH_IN_DOCUMENTS_ONLY.hasStoredValue())
                return refreshBackground();
            String defaultKey = SysPar.DEFAULT_SEARCH_SCOPE.getValue();
            if(StringUtils.isNotBlank(defaultKey))
                return SearchScope.fromKey(defaultKey);
        }
        return SearchScope.WHOLE_PACK;
    }

    public SearchScope refreshBackground() {
        return SearchScope.fromDocumentOnly(UserPreference.SEARCH_IN_DOCUMENTS_ONLY.isTrue());
    }

    @Override
    protected int getTextAlignment() {
        return SWT.LEFT;
    }

    @Override
    protected ImageResource getArrowImage() {
        return dropdownArrowImage;
    }

    /**
     * Half the arrow image's height, for example 8 for a 16-pixel-high arrow.
     */
    @Override
    protected int getTopMargin() {
        return dropdownArrowImage.getImage().getBounds().height / 2;
    }

    @Override
    protected void updateText(int selectedIndex) {
        super.updateText(selectedIndex);
        getParent().layout();
    }
}
