package com.elvalio.reveantivirus.antitheft.util;

import android.content.Context;

import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;

/**
 * Remote commands that arrive by push.
 */
public class WebAntitheftUtils {

    /**
     * Locks the screen with the given password, as the SMS lock command does.
     */
    public static void lockDevice(Context context, String password) {
        SMSReceiver receiver = new SMSReceiver();
        receiver.preferences = new AntiTheftPreferences(context);
        receiver.lockDevice(context, password);
    }
}
