/*
 * Builds the search scope menu: an optional company selector and spacer, followed by a row of
 * MenuItem2 entries, one per scope enabled for the current user. Picking a company writes its id,
 * or an empty string for the all entry, to the SearchOptions folder. Picking an item deselects the
 * others and writes its scope. Both paths then call restartSearch on the presenter. setCallbacks
 * must run before any selection or refreshSelection, and the resize adapter reads the
 * package-private container and selector fields.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.Theme;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.button.ToggleButton;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.dialog.AvatarImages;
import com.tortaro.anywherepad.ui.dialog.ImageProvider;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/** Panel for search section selection */
public class MenuPanel
{
    final Composite container;
    private final Composite itemsArea;
    ToggleButton selector;
    private Composite spacer;
    /**
     * Holds one item per scope added; scopes skipped by the constructor's checks have no entry.
     */
    private final Map<SearchScope, MenuItem2> items = new HashMap<>();
    /**
     * Maps a company id to its position in the selector; position 0 is the all entry, so the first
     * sorted company gets 1.
     */
    private final Map<String, Integer> companyIndex = new HashMap<>();
    private SearchPresenter callbacks;
    private SearchOptions state;

    MenuPanel(Composite parent)
    {
        int spacing = DisplayScale.scale(15);
        container = new Composite(parent, SWT.NONE);
        GridLayout mainLayout = new GridLayout(1, false);
        mainLayout.marginWidth = DisplayScale.scale(15);
        mainLayout.marginHeight = DisplayScale.scale(5);
        mainLayout.horizontalSpacing = spacing;
        mainLayout.verticalSpacing = 0;
        container.setLayout(mainLayout);
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        container.addControlListener(new MenuPanelResizeAdapter(this));

        List<Company> companies = new ArrayList<>(AppContext.getCompanies());
        // The selector is built only for two or more companies; with one or none, the layout keeps
        // a single column and selector and spacer stay null.
        if (companies.size() > 1)
        {
            // Sorting by Company's natural order fixes the selector positions recorded in
            // companyIndex.
            Collections.sort(companies);

            selector = new MenuPanelSelector(this, container, SWT.NONE);
            selector.setLayoutData(SwtUiUtils.createGridData(/*width*/0,
                    /*height*/0,
                    /*grabExcessHorizontalSpace*/false,
                    /*grabExcessVerticalSpace*/true));

            ComboBoxItem allItem = new ComboBoxItem(UiText.COMPANY_ALL);
            allItem.setLabelAction((ActionHandler) () ->
            {
                // The all entry clears the folder filter by storing an empty string.
                onCompanyChanged("");
            });
            selector.addEntry(allItem);
            OrgProfile self = AppContext.getCurrentSession();
            List<ImageProvider> disposables = new ArrayList<>();
            // Starts at 1 because position 0 in the selector is the all entry.
            int count = 1;
            for (Company company : companies)
            {
                ComboBoxItem entry = new ComboBoxItem(company::getNameToDisplay);
                // Captured per iteration, so each entry's action writes its own company id.
                String folderPath = company.getId();
                entry.setLabelAction((ActionHandler) () ->
                {
                    onCompanyChanged(folderPath);
                });
                // Each avatar provider is kept in disposables and released when the selector is
                // disposed, not when the loop ends.
                ImageProvider avatar = AvatarImages.createProvider(company, self);
                entry.setIcon(avatar.getImage(Theme.LIGHT));
                disposables.add(avatar);
                selector.addEntry(entry);
                companyIndex.put(folderPath, count++);
            }

            // A 1-pixel-wide spacer, 15 scaled pixels high, separates the selector from the items.
            spacer = new Composite(container, SWT.NONE);
            spacer.setLayoutData(SwtUiUtils.createGridData(/*width*/1,
                    /*height*/DisplayScale.scale(15),
                    /*grabExcessHorizontalSpace*/false,
                    /*grabExcessVerticalSpace*/true));
            // Adds columns for the selector and the spacer, so numColumns goes from 1 to 3 and the
            // items area lands in the third column of the same row.
            mainLayout.numColumns += 2;

            selector.addDisposeListener(evt ->
            {
                for (ImageProvider it : disposables) it.dispose();
            });
        }

        itemsArea = new Composite(container, SWT.NONE);
        // Starts with zero columns and gains one per added item, keeping every item in one row;
        // with Everything, Meetings and Documents enabled it ends at three.
        GridLayout itemsAreaLayout = new GridLayout(0, false);
        itemsAreaLayout.horizontalSpacing = spacing;
        itemsArea.setLayout(itemsAreaLayout);

        if (SearchScope.Everything.isEnabled())
        {
            addItem(SearchScope.Everything, UiText.SEARCH_EVERYTHING);
            itemsAreaLayout.numColumns++;
        }
        // Meetings is always added, and refreshSelection relies on it as its fallback item.
        addItem(SearchScope.Meetings, UiText.MEETING_SCHEDULE);
        itemsAreaLayout.numColumns++;

        // Guests get at most the Everything and Meetings items.
        if (!AppContext.getLoginUser().isGuest())
        {
            if (AppContext.getUserPrefs().isResolutionEnabled())
            {
                addItem(SearchScope.Resolutions, UiText.RESOLUTIONS_TITLE);
                itemsAreaLayout.numColumns++;
            }
            if (AppContext.getUserPrefs().isReviewRoomEnabled())
            {
                addItem(SearchScope.ReviewRooms, UiText.REVIEW_ROOM_TITLE);
                itemsAreaLayout.numColumns++;
            }
            // Documents needs its scope enabled and, in addition, SHOW_DOCUMENT_LIBRARY either
            // unset or enabled.
            if (SearchScope.Documents.isEnabled()
                    && (!SysPar.SHOW_DOCUMENT_LIBRARY.hasValue()
                            || SysPar.SHOW_DOCUMENT_LIBRARY.isEnabled()))
            {
                addItem(SearchScope.Documents, UiText.FILES_PHOTOS);
                itemsAreaLayout.numColumns++;
            }
        }
    }

    public void setLayoutData(Object layoutData)
    {
        container.setLayoutData(layoutData);
    }

    public void setBackground(Color color)
    {
        container.setBackground(color);
    }

    public void setSpacerBackground(Color color)
    {
        // The spacer exists only when the company selector was built.
        if (spacer != null) spacer.setBackground(color);
    }

    /**
     * Sets the normal text color of all items
     * @param color the new color
     */
    void setItemForeground(Color color)
    {
        for (MenuItem2 it : items.values())
        {
            it.setNormalForeground(color);
        }
    }

    /**
     * Sets the selected text color of all items
     * @param color the new color
     */
    void setItemSelectedForeground(Color color)
    {
        for (MenuItem2 it : items.values())
        {
            it.setSelectedForeground(color);
        }
    }

    /**
     * Sets the normal background color of all items
     * @param color the new color
     */
    public void setItemBackground(Color color)
    {
        for (MenuItem2 it : items.values())
        {
            it.setNormalBackground(color);
        }
    }

    /**
     * Sets the selected background color of all items
     * @param color the new color
     */
    void setItemSelectedBackground(Color color)
    {
        for (MenuItem2 it : items.values())
        {
            it.setSelectedBackground(color);
        }
    }

    private void addItem(SearchScope target, StringSupplier label)
    {
        MenuItem2 item = new MenuItem2(itemsArea);
        item.setLayoutData(new GridData(SWT.FILL,
                SWT.FILL, /*grabExcessHorizontalSpace*/true,
                /*grabExcessVerticalSpace*/false));
        // Deselects every other item first; deselection runs no actions, so this never recurses.
        // Then the scope is stored and the search restarts.
        item.addClickAction((ClickListener) () ->
        {
            for (MenuItem2 it : items.values())
            {
                if (it != item) it.setSelected(false);
            }
            onSectionSelected(target);
        });
        // The label text is read once, so later changes behind the supplier do not reach the item.
        item.setText(label.get());
        items.put(target, item);
    }

    void refreshSelection()
    {
        if (selector != null)
        {
            String folder = state.getFolder();
            Integer index = companyIndex.get(folder);
            // A folder not in companyIndex, the cleared filter included, selects position 0, the
            // all entry.
            if (index == null) index = 0;
            selector.select(index);
        }
        MenuItem2 item = items.get(state.getScope());
        // A stored scope with no item for this user falls back to Meetings; selecting it runs the
        // item's click action, so this call also writes the scope and restarts the search.
        if (item == null) item = items.get(SearchScope.Meetings);
        item.setSelected(true);
    }

    public void setCallbacks(SearchPresenter model)
    {
        callbacks = model;
        state = model.getOptions();
    }

    private void onCompanyChanged(String folder)
    {
        container.layout();
        onSearchChanged(folder);
    }

    private void onSectionSelected(SearchScope target)
    {
        // Writes to the SearchOptions shared with the presenter before restarting, so the new
        // search sees the chosen scope.
        state.setScope(target);
        callbacks.restartSearch();
    }

    private void onSearchChanged(String folder)
    {
        state.setFolder(folder);
        callbacks.restartSearch();
    }
}
