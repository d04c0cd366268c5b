/*
 * Builds the Draw2D card for one search result row and wires its clicks to the search presenter.
 * An outer rounded box holds an inner box with the optional module icon, the title and the
 * subtitle. When present, a divider, a snippet block and a pane of clickable section sub-results
 * follow. The caller adds the card with attachTo and calls resize when the available width
 * changes. Indents are all derived from the same gap and icon width, so the divider, snippets and
 * sub-results line up under the text column.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.OutlineBorder;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.SearchQueryNormalizer;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.search.core.LibraryItem;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.SourceType;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.a.E.b.a.search.ResultTextRenderer;
import com.tortaro.a.E.b.a.search.SearchHighlighter;
import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.actionitem.figures.TintedImageFigure;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

import com.tortaro.ui.theme.CursorFactory;

class ResultItemFigure {

    /**
     * Shared margin used in the borders, the text indent and the insets computed in resize.
     */
    private static final int gap = Theme.searchMarginWidth;
    private static final ImageResource searchFolderIcon = new ImageResource("search_folder_icon.png");
    private final RoundedRectangle outerBox;
    private TintedImageFigure icon;
    private final RoundedRectangle innerBox;
    private final Panel textPanel;
    private final Panel titlePanel;
    private Label typeIcon;
    private final RichTextFigure titleLabel;
    private final RichTextFigure subtitleLabel;
    private RichTextFigure extraLabel;
    private SearchResultsPane subItems;
    /**
     * Module icon width plus the inner column spacing, or 0 when no module icon is shown; added to
     * indents below the inner box so they align with the text column.
     */
    private int iconWidth = 0;

    ResultItemFigure(
        Row result,
        Supplier<Integer> horizontalInset,
        SearchPresenter model
    ) {
        SearchOptions dataSource = model.getOptions();
        String query = dataSource.getQuery();
        int arcSize = DisplayScale.scale(10);
        int sectionVerticalGap = DisplayScale.scale(10);
        Dimension dimension = new Dimension(arcSize, arcSize);
        SearchScope scope = dataSource.getScope();
        SourceType module = result.getModule();

        outerBox = new CardBox();
        outerBox.setCornerDimensions(dimension);
        outerBox.setOutline(false);

        GridLayout outerLayout = FigureUtils.createGridLayout(1);
        outerLayout.marginWidth = 0;
        outerBox.setLayoutManager(outerLayout);

        // The outline draws the rounded frame, and the bottom margin of gap pixels keeps content
        // off the lower edge.
        outerBox.setBorder(new CompoundBorder(
            new OutlineBorder(Theme.mainContentDividerColor.getColor(), 1, dimension),
            new MarginBorder(0, 0, gap, 0)
        ));

        // Draw2D 3.2 shapes have no setAntialias: the box turns it on when it paints.
        innerBox = new CardBox() {
            @Override
            public void paintFigure(Graphics graphics) {
                graphics.setAntialias(SWT.ON);
                super.paintFigure(graphics);
            }
        };
        innerBox.setCornerDimensions(dimension);
        innerBox.setOutline(false);

        GridLayout innerLayout = FigureUtils.createGridLayout(1);
        innerLayout.marginWidth = 0;
        innerLayout.horizontalSpacing = 10;
        innerBox.setLayoutManager(innerLayout);
        // Top margin only; the outer box's bottom margin closes the card.
        innerBox.setBorder(new MarginBorder(gap, 0, 0, 0));

        outerBox.add(innerBox, FigureUtils.createGridData(true));

        // In the everything scope the inner grid gets a second column for the module icon, placed
        // before the text panel.
        if (scope.isEverything()) {
            innerLayout.numColumns++;

            Image image = loadTypeIcon(module);
            if (image != null) {
                // For example, a 32-pixel-wide image gives iconWidth 32 + 10 = 42.
                iconWidth = image.getBounds().width + innerLayout.horizontalSpacing;

                icon = new TintedImageFigure();
                icon.setImage(image);
                icon.setBorder(new MarginBorder(0, gap, 0, 0));
                icon.setTinter(ImageUtils::tintImage);
                innerBox.add(icon, new GridData(GridData.CENTER, GridData.BEGINNING, false, true));
            }
        }

        textPanel = new Panel();
        textPanel.setLayoutManager(FigureUtils.createGridLayout(1));
        GridData textData = FigureUtils.createGridData(true);
        // Without an icon, the text takes the gap indent that the icon's left border would
        // otherwise provide.
        textData.horizontalIndent = icon == null ? gap : 0;
        innerBox.add(textPanel, textData);

        titlePanel = new Panel();
        titlePanel.setLayoutManager(FigureUtils.createGridLayout(2));
        textPanel.add(titlePanel, FigureUtils.createGridData(true));

        // Document-library files get an icon chosen from the library item's name and folders a
        // fixed folder icon; both sit in the title row before the title, and resize adds their
        // width to the title inset.
        if (SourceType.DocLib.equals(module)) {
            LibraryItem fileResult = result.asFile();

            typeIcon = new Label();
            typeIcon.setIcon(
                FileIcons.getFileIcon(fileResult.getLibraryName(), "search").getImage()
            );
            titlePanel.add(typeIcon);
        } else if (SourceType.DocFolder.equals(module)) {
            typeIcon = new Label();
            typeIcon.setIcon(searchFolderIcon.getImage());
            titlePanel.add(typeIcon);
        }

        titleLabel = new RichTextFigure(SwtUiUtils.getSubtitleFont());
        titleLabel.setHorizontalInset(horizontalInset.get());
        titleLabel.setMaxLines(1);
        titleLabel.setForegroundColor(Theme.linkDefaultColor.getColor());
        titlePanel.add(titleLabel, FigureUtils.createGridData(true));
        ResultTextRenderer.renderText(titleLabel, result.getTitle());

        subtitleLabel = new RichTextFigure(SwtUiUtils.getDefaultFont());
        subtitleLabel.setHorizontalInset(horizontalInset.get());
        subtitleLabel.setForegroundColor(Theme.searchResultSubtitleFgColor.getColor());
        ResultTextRenderer.renderText(subtitleLabel, result.getDescription());
        GridData labelData = FigureUtils.createGridData(true);
        labelData.horizontalAlignment = SWT.LEFT;
        textPanel.add(subtitleLabel, labelData);

        List<SectionedText> snippets = result.getSnippets();
        List<SearchResultItem> sections = result.getSections();
        // Null and empty lists are treated alike, so a row with neither adds no spacer or divider.
        boolean hasSnippets = snippets != null && !snippets.isEmpty();
        boolean hasSections = sections != null && !sections.isEmpty();

        if (hasSnippets || hasSections) {
            FigureUtils.addSpacer(textPanel, sectionVerticalGap);
            Figure divider = FigureUtils.createDivider(false, null, false, false);
            GridData dividerData = FigureUtils.createGridData(true, false);
            // Indented by the icon column plus gap so the divider starts under the text rather
            // than under the icon.
            dividerData.horizontalIndent = iconWidth + gap;
            outerBox.add(divider, dividerData);
        }

        if (hasSnippets) {
            FigureUtils.addSpacer(outerBox, sectionVerticalGap).horizontalSpan = outerLayout.numColumns;

            Panel snippetPanel = new Panel();
            snippetPanel.setLayoutManager(FigureUtils.createGridLayout(1));
            GridData snippetsData = FigureUtils.createGridData(true);
            snippetsData.horizontalIndent = iconWidth + gap;
            outerBox.add(snippetPanel, snippetsData);

            extraLabel = new RichTextFigure(SwtUiUtils.getDefaultFont());
            extraLabel.setHorizontalInset(horizontalInset.get());
            extraLabel.setForegroundColor(Theme.labelColor.getColor());

            // All snippets are rendered into the one label, one after another.
            for (SectionedText snippet : snippets) {
                ResultTextRenderer.renderText(extraLabel, snippet);
            }
            snippetPanel.add(extraLabel, FigureUtils.createGridData(true));
        }

        if (hasSections) {
            subItems = new SearchResultsPane();
            GridData data = FigureUtils.createGridData(true);
            data.horizontalIndent = iconWidth;
            subItems.addTo(outerBox, data);

            for (SearchResultItem item : sections) {
                // Each section opens a filtered result with the normalized query, while the main
                // card click below passes the raw query.
                ClickListener onClick = () -> model.openFilteredResult(
                    SearchQueryNormalizer.normalize(query), result, item
                );
                subItems.addResult(item).setOnClick(onClick);
            }
            // Seeded from the supplied inset; resize later sets it to width minus textInset.
            subItems.setAvailableWidth(horizontalInset.get());
        }

        ClickListener onClick = () -> model.openSearchResult(query, result);
        // Filtered searches and document-library file or folder rows take the else branch, which
        // makes the whole card, sub-results included, one click target.
        if (scope.isEnabled()
            && !dataSource.isFiltered()
            && !SourceType.DocLib.equals(module)
            && !SourceType.DocFolder.equals(module)) {
            // Only the part above the sub-results reacts to clicks
            new SearchHighlighter(innerBox, onClick, titleLabel);
            innerBox.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        } else {
            new SearchHighlighter(outerBox, onClick, titleLabel);
            outerBox.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        }
    }

    void attachTo(Figure mainSection, GridData figureData) {
        mainSection.add(outerBox, figureData);
    }

    void resize(int width) {
        // For example, with gap 12 and iconWidth 42, textInset is 12 * 2 + 42 = 66, so at width
        // 400 the sub-results get 334.
        int textInset = gap * 2 + iconWidth;

        if (subItems != null) {
            subItems.setAvailableWidth(width - textInset);
        }

        int titleInset = textInset;
        // The title shares its row with the file or folder icon, so that icon's current width is
        // added to the title's inset.
        if (typeIcon != null) {
            titleInset += typeIcon.getSize().width;
        }

        titleLabel.setHorizontalInset(width);
        titleLabel.setVerticalInset(titleInset);
        subtitleLabel.setHorizontalInset(width);
        subtitleLabel.setVerticalInset(textInset);
        if (extraLabel != null) {
            extraLabel.setHorizontalInset(width);
            extraLabel.setVerticalInset(textInset);
        }
    }

    private Image loadTypeIcon(
        SourceType module
    ) {
        // A null module makes this enum switch throw NullPointerException; modules without a
        // listed case get no icon, and then iconWidth stays 0.
        switch (module) {
            case Resolution:
                return (new ImageResource("mainMenu_resolution.png")).getImage();
            case Meeting:
                return (new ImageResource("mainMenu_meeting.png")).getImage();
            case DocLib:
            case DocFolder:
                // Files and folders share the document-library icon.
                return (new ImageResource("mainMenu_docLib.png")).getImage();
            case ReviewRoom:
                return (new ImageResource("mainMenu_reviewRoom.png")).getImage();
            default:
                return null;
        }
    }

    /**
     * Only the module icon figure is released; it exists only when the scope was everything and an
     * image was found.
     */
    public void dispose() {
        if (icon != null) {
            icon.disposeImage();
        }
    }
}
