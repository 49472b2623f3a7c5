package com.elvalio.reveantivirus.antitheft.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Remote wipe: a factory reset through device admin, off the UI thread.
 */
public class WipeTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public WipeTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policyManager.isAdminActive(new ComponentName(context, DeviceAdmin.class))) {
            policyManager.wipeData(0);
        }
        return null;
    }
}
