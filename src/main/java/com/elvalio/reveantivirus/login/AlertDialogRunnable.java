/*
 * Shows an info dialog titled "Alert" with a fixed message over an OTPCreationActivity, for
 * posting to a Handler from a non-UI callback.
 */
package com.elvalio.reveantivirus.login;

import com.elvalio.reveantivirus.utils.Utils;

class AlertDialogRunnable implements Runnable {

    private final OTPCreationActivity activity;
    private final String message;

    AlertDialogRunnable(OTPCreationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Utils.infoDialog(activity, "Alert", message)
                .show();
    }
}
