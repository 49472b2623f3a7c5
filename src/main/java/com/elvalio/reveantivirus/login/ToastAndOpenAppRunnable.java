/*
 * When run, shows the stored message as a long toast and then starts AppActivity from the given
 * OTPCreationActivity, for posting to a Handler.
 */
package com.elvalio.reveantivirus.login;

import android.content.Intent;
import android.widget.Toast;

import com.elvalio.reveantivirus.home.AppActivity;

class ToastAndOpenAppRunnable implements Runnable {
    private final OTPCreationActivity activity;
    private final String message;

    ToastAndOpenAppRunnable(OTPCreationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        // No intent flags are set, and the calling activity is not finished here.
        activity.startActivity(new Intent(activity, AppActivity.class));
    }
}
