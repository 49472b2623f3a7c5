package com.elvalio.reveantivirus.utils;

/**
 * Answer of Utils.notifyDialog: 0 for the first (submit) button, 1 for the second (cancel) one.
 */
public interface NotifyCallback {
    void onNotify(int which);
}
