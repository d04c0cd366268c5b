/*
 * Search toolbar for the announcement list. It starts on the subject category, offers the subject,
 * message and attachment-filename categories, and runs a search with the text typed into the
 * search box.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.meetingcalendar.SearchToolbar;

import org.eclipse.swt.widgets.Composite;

public class AnnouncementHeader extends SearchToolbar<FilterMode> {

  public AnnouncementHeader(Composite parent, AnnouncementView ui) {
    super(parent, ui);
  }

  @Override
  protected void initCategory() {
    // Sets the initial search category, subject, before the base method runs.
    currentCategory = FilterMode.SUBJECT;
    super.initCategory();
  }

  @Override
  protected void addCategories() {
    selectCategory(FilterMode.SUBJECT);
    selectCategory(FilterMode.MESSAGE);
    selectCategory(FilterMode.ATTACHMENT_FILENAMES);
  }

  @Override
  protected void submitSearch() {
    performSearch(searchText.getText());
  }

}
