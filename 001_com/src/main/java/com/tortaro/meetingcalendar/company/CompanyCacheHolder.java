/*
 * Holds the shared CompanyCache, created when this class is first initialized.
 */
package com.tortaro.meetingcalendar.company;

class CompanyCacheHolder {

  private CompanyCacheHolder() {
  }

  static CompanyCache instance = new CompanyCache();
}
