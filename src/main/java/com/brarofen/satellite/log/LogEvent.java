/*
 * Names each kind of reported event and maps it to the string sent to the log reporter, for
 * example APP_START to "application.start".
 */
package com.brarofen.satellite.log;

public enum LogEvent {

  CLICK("click"), ERROR("error"), APP_START("application.start"), APP_ACTIVE(
      "application.active"), APP_UPGRADE("application.upgrade"), NOTIFICATION_SHOW(
      "notification.show"), NOTIFICATION_IGNORE("notification.ignore"), NOTIFICATION_CLICK(
      "notification.click");

  private final String event;

  private LogEvent(String event) {
    this.event = event;
  }

  public String getEvent() {
    return event;
  }
}
