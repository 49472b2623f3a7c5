package com.elvalio.reveantivirus.antitheft.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.reveantivirus.utils.Utils;

public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.myLogs("antitheft", "Loacte broadcast receiver called");
        context.startService(new Intent(context, LocationReceiverService.class));
    }
}
