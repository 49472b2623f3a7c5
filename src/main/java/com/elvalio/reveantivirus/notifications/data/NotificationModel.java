package com.elvalio.reveantivirus.notifications.data;

/**
 * One stored push notification. Icon 0 is the app, 1 parental control, 2 anti-theft.
 */
public class NotificationModel {
    String title;
    String message;
    int icon;
    long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
