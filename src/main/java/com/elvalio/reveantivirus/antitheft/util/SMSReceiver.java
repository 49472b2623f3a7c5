package com.elvalio.reveantivirus.antitheft.util;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.utils.Utils;

public class SMSReceiver extends BroadcastReceiver {


    Context context;
    AntiTheftPreferences preferences;


    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        Utils.sop("antitheft***********THEFT MESSAGE RECEIVED***********");
        Bundle bundle = intent.getExtras();//---get the SMS message passed in---
        preferences = new AntiTheftPreferences(context);
        SmsMessage[] msgs = null;
        if (bundle != null && bundle.containsKey("pdus")) {//---retrieve the SMS
            // message received---
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String smsMessageBody = msgs[i].getMessageBody();
                String smsOriginAddress = msgs[i].getOriginatingAddress();

                if (preferences.getString("sms_pin") != null
                        && preferences.getString("sms_trusted_Number") != null) {
                    String trusted_num = preferences.getString("sms_trusted_Number");
                    if (!trusted_num.isEmpty() && smsOriginAddress != null
                            && (smsOriginAddress.equals(trusted_num)
                            || PhoneNumberUtils.compare(smsOriginAddress, trusted_num))) {

                        Utils.sop("antitheft***THEFT MESSAGE RECEIVED" + " received from ("
                                + smsOriginAddress + ")" + " and PIN and trusted not null");

                        Utils.sop("antitheft***Message contents-> ");

                        String pin = preferences.getString("sms_pin");

                        if (smsMessageBody.contains("RA-ALARM")
                                || smsMessageBody.contains("ra-alarm")) {

                            Utils.sop("antitheft***alarm");
                            processAlarm(pin);

                        } else if (smsMessageBody.contains("RA-LOCK")
                                || smsMessageBody.contains("ra-lock")) {

                            Utils.sop("antitheft***lock");
                            processLock(pin);

                        } else if (smsMessageBody.contains("RA-WIPE")
                                || smsMessageBody.contains("ra-wipe")) {

                            Utils.sop("antitheft***WIPE");
                            processWipe(pin, smsMessageBody);

                        }


                    }
                }
            }
        }
    }


    private void processAlarm(final String pin) {
        if (preferences.getBoolean("sms_alarm")) {
            Utils.myLogs("antitheft",
                    "*********processAlarm*******");
            Intent intentStartAlarm = new Intent(context, WebAlarmService.class);
            intentStartAlarm.putExtra("INITIATOR", "SMS");
            intentStartAlarm.putExtra("PASSWORD", pin);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intentStartAlarm);
            else
                context.startService(intentStartAlarm);

        }
    }

    private void processLock(final String pin) {
        if (!preferences.getBoolean("sms_lock")) {
            return;
        }
        if (SMSReceiver.isDeviceSecure(context)) {
            DevicePolicyManager policyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                policyManager.resetPassword(pin, 0);
            } else {
                boolean isSecured = SMSReceiver.isDeviceSecured(context);
                if (!isSecured) {
                    policyManager.resetPassword(pin, 0);
                }
            }
            try {
                policyManager.lockNow();
            } catch (Exception e) {
                Log.wtf("", e.toString());
            }
        } else {
            if (preferences.getBoolean("sms_lock")) {
                lockDevice(context, pin);
            }
        }

    }

    public static boolean isDeviceSecure(Context context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        boolean isSecure = false;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            isSecure = keyguardManager.isDeviceSecure();
        } else if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            isSecure = keyguardManager.isKeyguardSecure();
        }
        return isSecure;
    }

    private void processWipe(final String pin, String messageBody) {
        if (preferences.getBoolean("sms_wipe")) {
            Utils.myLogs("antitheft",
                    "*********processWipe-> READY*******");
            String parsedPin = parsePINWipe(messageBody);
            if (parsedPin.equals(pin)) {
                Utils.myLogs("antitheft",
                        "*********WIPE-> GO FOR IT*******");
                WipeTask wipeTask = new WipeTask(context);
                wipeTask.execute();

            }
        }
    }

    private String parsePINWipe(String message) {
        String resultPin = "";
        Utils.myLogs("antitheft",
                "******parsePINWipe **********");
        int wipePosition = -1;
        if (message.contains("RA-WIPE")) {
            wipePosition = message.indexOf("RA-WIPE");
        } else if (message.contains("ra-wipe")) {
            wipePosition = message.indexOf("ra-wipe");
        }
        // the PIN follows the command and one separator character
        if (wipePosition != -1 && wipePosition + 8 <= message.length()) {
            resultPin = message.substring(wipePosition + 8);
        }
        Utils.myLogs("antitheft",
                "******PARSED PIN IS **********");
        return resultPin;

    }

    private static boolean isDeviceSecured(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }

    public void lockDevice(Context context, String password) {

        DevicePolicyManager policyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isAdminActive = preferences
                .getBoolean("com.elvalio.antitheft.adminactive");
        boolean isLengthOk = !(password.length() < 4);
        if (isAdminActive && isLengthOk) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                policyManager.resetPassword(password, 0);
            } else {
                boolean isSecured = isDeviceSecured(context);
                if (!isSecured) {
                    policyManager.resetPassword(password, 0);
                }
            }
            try {
                policyManager.lockNow();
            } catch (Exception e) {
                Log.wtf("", e.toString());
            }

        }
    }


}
