/*
 * Defines the four filter menus, each with an index and a string key. FilterMenuBar stores the key
 * as "menu-name" data on its clickable widgets.
 */
package com.tortaro.meetingcalendar;

public enum MenuType {

  COMPANY(0, "COMPANY_MENU"),
  MEETING_TYPE(1, "MEETING_TYPE_MENU"),
  STATUS(2, "STATUS_MENU"),
  SORT(3, "SORT_MENU")
  ;

  private int index;
  private String key;

  MenuType(int index, String key) {
    this.index = index;
    this.key = key;
  }

  public int getIndex() {
    return this.index;
  }

  public String getKey() {
    return this.key;
  }
  
  /**
   * Each isX helper is true only for its own constant.
   */
  public boolean isCompany() {
      return COMPANY.equals(this);
  }
  
  public boolean isMeetingType() {
      return MEETING_TYPE.equals(this);
  }
  
  public boolean isStatus() {
      return STATUS.equals(this);
  }
  
  public boolean isSort() {
      return SORT.equals(this);
  }

}
