/*
 * When run, builds an "Alert" info dialog over the given OTPCreationActivity with the stored
 * message and shows it, so it can be posted to a Handler.
 */
package com.elvalio.reveantivirus.login;

import com.elvalio.reveantivirus.utils.Utils;

class AlertRunnable implements Runnable {

    private final OTPCreationActivity activity;
    private final String message;

    AlertRunnable(OTPCreationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Utils.infoDialog(activity, "Alert", message).show();
    }
}
