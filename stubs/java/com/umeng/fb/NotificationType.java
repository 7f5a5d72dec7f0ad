package com.umeng.fb;

/** Stand-in for Umeng's feedback SDK (outside service): how new replies are announced. */
public enum NotificationType {
  NotificationBar, AlertDialog
}
