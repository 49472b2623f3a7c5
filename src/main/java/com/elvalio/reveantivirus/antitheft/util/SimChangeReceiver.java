package com.elvalio.reveantivirus.antitheft.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;

public class SimChangeReceiver extends BroadcastReceiver {

    static int mSimState = -1;
    AntiTheftPreferences preferences;
    SharedPreferences.Editor prefEditor;
    Context context;
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        preferences = new AntiTheftPreferences(context);
        prefEditor = preferences.prefsAntiTheft().edit();

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();

        if (simState != mSimState) {
            mSimState = simState;
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    Log.e("antitheft", "Sim State absent");
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    Log.i("antitheft", "Sim State network locked");
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    Log.i("antitheft", "Sim State pin required");
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    Log.i("antitheft", "Sim State puk required");
                    break;
                case TelephonyManager.SIM_STATE_READY:

                    if (PermissionModel.isPermissionEnbled(context, Manifest.permission.READ_PHONE_STATE) &&
                            PermissionModel.isPermissionEnbled(context, Manifest.permission.SEND_SMS)) {
                        String currentSimNumber = manager.getSimSerialNumber();
                        if (currentSimNumber != null && preferences.getString("sms_old_sim") != null) {
                            Log.i("antitheft", "currentSimNo : " + currentSimNumber + " set sim no " + preferences.getString("sms_old_sim"));
                            if (!currentSimNumber
                                    .equals(preferences
                                            .getString("sms_old_sim"))) {
                                if (preferences.getString("sms_pin") != null) {
                                    if (preferences
                                            .getBoolean("sms_sim")) {
                                        // notify the trusted number only once until the status resets
                                        if (!preferences
                                                .getBoolean("sms_state")) {
                                            String trustedNumber = preferences
                                                    .getString("sms_trusted_Number");
                                            sendSMS(
                                                    trustedNumber,
                                                    "A new sim card has been inserted into the phone, who has set you as Trusted number.",
                                                    currentSimNumber);
                                        }

                                        Intent statusIntent = new Intent(context, SetTheftSmsStatusService.class);
                                        context.startService(statusIntent);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    Log.i("antitheft", "Sim State unknown");
                    break;
            }
        }

    }

    private void sendSMS(String phoneNo, String msg, final String smsSim) {
        try {
            final Intent sentIntent = new Intent(SENT);
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                    sentIntent, 0);
            // ---when the SMS has been delivered---
            final Intent deliveredIntent = new Intent(DELIVERED);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                    deliveredIntent, 0);

            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String deliveryStatus = "";
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            prefEditor.putString(
                                    "sms_old_sim",
                                    smsSim).commit();
                            deliveryStatus = "Transmission successful";

                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            deliveryStatus = "Transmission failed";
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            deliveryStatus = "Radio off";
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            deliveryStatus = "No PDU defined";
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            deliveryStatus = "No service";
                            break;
                    }
                    Log.e("antitheft", "_______Delivery Status_______"
                            + deliveryStatus);
                    context.getApplicationContext().unregisterReceiver(this);
                }
            }, new IntentFilter(SENT));
            // -- when the sms has been delivered
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "SMS delivered",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(context, "SMS not delivered",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    context.getApplicationContext().unregisterReceiver(this);
                }
            }, new IntentFilter(DELIVERED));
            SmsManager smsManager = SmsManager.getDefault();
            Log.i("antitheft", "sendTextMessage to" + phoneNo);
            smsManager.sendTextMessage(phoneNo.startsWith("+") || phoneNo.startsWith("0") ? phoneNo : "+" + phoneNo, null, msg, sentPI,
                    deliveredPI);
            Log.i("antitheft", "sendTextMessage");
            prefEditor.putBoolean("sms_state", true).commit();
        } catch (Exception e) {
            Log.e("antitheft", Log.getStackTraceString(e));
        }
    }


}
