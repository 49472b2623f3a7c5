package com.elvalio.reveantivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.FCMService;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.util.AlarmStopDialog;
import com.elvalio.reveantivirus.antitheft.util.DeviceAdmin;
import com.elvalio.reveantivirus.antitheft.util.LocationReceiver;
import com.elvalio.reveantivirus.antitheft.util.LocationReceiverService;
import com.elvalio.reveantivirus.antitheft.util.WebAlarmService;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.gcm.GCMIntentService;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The anti-theft jobs: from the anti-theft screen (the licence, device-admin and password checks
 * passed by stored state), or from the SMS, SIM change or push that triggers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftJobsTest {
    private static final String TRUSTED = "+447700900123";
    private AppHost host;
    private AntiTheftPreferences prefs;
    private DevicePolicyManager dpm;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = new AntiTheftPreferences(host.app);
        dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(host.app, DeviceAdmin.class));
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimCountryIso("gb");
        shadowOf(tm).setSimSerialNumber("SIM-1");
    }

    /** A finished SMS setup with every command on, as the SMS tab stores it. */
    private void smsSetUp() {
        prefs.prefsAntiTheft().edit().putString("sms_pin", "1234").putString("sms_trusted_Number", TRUSTED)
                .putBoolean("sms_alarm", true).putBoolean("sms_lock", true).putBoolean("sms_wipe", true)
                .putBoolean("sms_sim", true).putString("sms_old_sim", "SIM-1")
                .putBoolean("com.elvalio.antitheft.adminactive", true).commit();
    }

    private void loggedIn() {
        DBHelper.getInstance(host.app).insertAccountEntry("mac-1", "session-1", "ann@example.org", "Ann", "secret1", 1, "", (byte) 1);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static void press(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU from the number, in UCS-2. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.substring(1);
        out.write(0); // no SMSC
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91); // international
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | digits.charAt(i) - '0');
        }
        out.write(0); // protocol
        out.write(0x08); // UCS-2
        for (int i = 0; i < 7; i++) {
            out.write(0x11); // 2011-11-11 11:11:11
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private void sms(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, text)});
        host.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextService() {
        return shadowOf(host.app).getNextStartedService();
    }

    @Test
    public void homeOpensTheScreenBehindLicenceAdminAndPassword() {
        loggedIn();
        new AppFeaturesPrefs().saveFeatureEnableStatus(host.app, AppFeaturesPrefs.ANTITHEFT_STATUS, true);
        AppActivity home = (AppActivity) host.show(new Intent(host.app, AppActivity.class));
        home.getNavigationObject().getMenu().performIdentifierAction(R.id.navigation_antitheft_fragment, 0);
        assertTrue(host.waitUntil(3000, () -> dialog().findViewById(R.id.editText1) != null));
        type(R.id.editText1, "secret1");
        press(R.id.submit);
        host.next(AntiTheftActivity.class);
        String screen = AppHost.screen(host.front);
        assertTrue(screen, screen.contains("SMS") && screen.contains("Web"));
    }

    @Test
    public void smsSetupTakesPinTrustedNumberSwitchesAndMenuChanges() {
        AntiTheftActivity screen = (AntiTheftActivity) host.show(new Intent(host.app, AntiTheftActivity.class));
        type(R.id.pin, "12");
        press(R.id.save);
        assertTrue(ShadowToast.showedToast("Please enter a valid 4 digit PIN"));
        type(R.id.pin, "1234");
        press(R.id.save);
        assertEquals("+44", ((Spinner) dialog().findViewById(R.id.spinner)).getSelectedItem());
        type(R.id.trustedNo, "123");
        press(R.id.save);
        assertTrue(ShadowToast.showedToast("Please enter a valid phone number"));
        type(R.id.trustedNo, "07700 900123");
        press(R.id.save);
        assertEquals(TRUSTED, prefs.getString("sms_trusted_Number"));
        assertEquals(TRUSTED, ((TextView) screen.findViewById(R.id.trustedNumber)).getText().toString());

        for (int toggle : new int[]{R.id.toggleSIM, R.id.toggleLock, R.id.toggleWipe, R.id.toggleAlarm}) {
            screen.findViewById(toggle).performClick();
        }
        assertEquals("SIM-1", prefs.getString("sms_old_sim"));
        assertTrue(prefs.getBoolean("sms_sim") && prefs.getBoolean("sms_lock") && prefs.getBoolean("sms_wipe") && prefs.getBoolean("sms_alarm"));

        shadowOf(screen).clickMenuItem(R.id.changePIN);
        type(R.id.editText1, "5678");
        type(R.id.editText2, "5679");
        press(R.id.submit);
        assertTrue(ShadowToast.showedToast("Please enter the same PIN on both fields"));
        type(R.id.editText2, "5678");
        press(R.id.submit);
        assertEquals("5678", prefs.getString("sms_pin"));

        shadowOf(screen).clickMenuItem(R.id.changeTrusted);
        type(R.id.trustedNo, "07700900456");
        press(R.id.save);
        assertEquals("+447700900456", prefs.getString("sms_trusted_Number"));
    }

    @Test
    public void smsAlarmRingsUntilTheRightPin() {
        smsSetUp();
        sms(TRUSTED, "RA-ALARM");
        Intent start = nextService();
        assertEquals(WebAlarmService.class.getName(), start.getComponent().getClassName());
        ServiceController<WebAlarmService> alarm = Robolectric.buildService(WebAlarmService.class, start).create().startCommand(0, 1);
        host.next(AlarmStopDialog.class);
        host.type(R.id.editText1, "0000");
        host.click(R.id.button1);
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.Incorrect_password)));
        host.type(R.id.editText1, "1234");
        host.click(R.id.button1);
        assertTrue(host.front.isFinishing());
        Intent stop = nextService();
        assertTrue(stop.getBooleanExtra("stop_dialog", false));
        alarm.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
    }

    @Test
    public void smsLockAndWipeWithPinActOnlyForTheTrustedNumber() {
        smsSetUp();
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        sms("+15550100", "RA-LOCK");
        sms("+15550100", "RA-WIPE 1234");
        sms(TRUSTED, "RA-WIPE 9999");
        host.waitUntil(500, () -> false);
        assertFalse(keyguard.isDeviceLocked());
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        sms(TRUSTED, "RA-LOCK");
        assertTrue(keyguard.isDeviceLocked());
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
        sms(TRUSTED, "RA-WIPE 1234");
        assertTrue(host.waitUntil(3000, () -> shadowOf(dpm).getWipeCalledTimes() == 1));
    }

    @Test
    public void smsFromALongerNumberThatStartsWithTheTrustedOneIsIgnored() {
        smsSetUp();
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        sms(TRUSTED + "4", "RA-LOCK");
        assertFalse(keyguard.isDeviceLocked());
    }

    @Test
    public void aNewSimAlertsTheTrustedNumberAndIsRemembered() throws Exception {
        smsSetUp();
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("SIM-2");
        host.app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(TRUSTED, sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("A new sim card"));
        sent.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SIM-2", prefs.getString("sms_old_sim"));
    }

    @Test
    public void webSwitchesAskForLocationAndScheduleLocating() {
        smsSetUp();
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AntiTheftActivity> controller = Robolectric.buildActivity(AntiTheftActivity.class).setup();
        AntiTheftActivity screen = controller.get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int toggle : new int[]{R.id.toggleLock, R.id.toggleWipe, R.id.toggleAlarm}) {
            screen.webFragment.getView().findViewById(toggle).performClick();
        }
        assertTrue(prefs.getBoolean("web_lock") && prefs.getBoolean("web_wipe") && prefs.getBoolean("web_alarm"));

        screen.webFragment.getView().findViewById(R.id.toggleLocate).performClick();
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume(); // the system's permission screen came and went
        screen.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(prefs.getBoolean("web_locate"));
        screen.webFragment.getView().findViewById(R.id.toggleLocate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("web_locate"));
        assertEquals(LocationReceiverService.class.getName(), nextService().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.update);
        dialog().findViewById(R.id.twelve).performClick();
        press(R.id.set);
        assertEquals(12, prefs.getInt("web_loc_dur"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(12 * 3600 * 1000L, alarm.getIntervalMs());
        assertEquals(LocationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
    /** GCMIntentService as the job scheduler runs it: one work item at a time. */
    public static class GcmJob extends GCMIntentService {
        void run(Intent work) {
            onHandleWork(work);
        }
    }

    /** A push of the given type through FCM or, as the job scheduler hands it on, GCM. */
    private void push(boolean gcm, String type, String password) {
        if (gcm) {
            Intent work = new Intent().putExtra("NOTIFICATION", type).putExtra("PASSWORD", password);
            Robolectric.buildService(GcmJob.class).create().get().run(work);
        } else {
            Robolectric.buildService(FCMService.class).create().get().onMessageReceived(
                    new RemoteMessage.Builder("app@fcm").addData("NOTIFICATION", type).addData("PASSWORD", password).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushCommandsActOnlyWithTheirWebSwitchOn() {
        loggedIn();
        smsSetUp();
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        for (boolean gcm : new boolean[]{false, true}) {
            prefs.prefsAntiTheft().edit().putBoolean("web_alarm", false).putBoolean("web_lock", false)
                    .putBoolean("web_wipe", false).putBoolean("web_locate", false).commit();
            long wipes = shadowOf(dpm).getWipeCalledTimes();
            for (String type : new String[]{"5", "7", "9", "10"}) {
                push(gcm, type, "web-pass");
            }
            host.waitUntil(300, () -> false);
            assertNull(nextService());
            assertFalse(keyguard.isDeviceLocked());
            assertEquals(wipes, shadowOf(dpm).getWipeCalledTimes());

            prefs.prefsAntiTheft().edit().putBoolean("web_alarm", true).putBoolean("web_lock", true)
                    .putBoolean("web_wipe", true).putBoolean("web_locate", true).commit();
            push(gcm, "5", "web-pass");
            Intent alarm = nextService();
            assertEquals(WebAlarmService.class.getName(), alarm.getComponent().getClassName());
            assertEquals("WEB", alarm.getStringExtra("INITIATOR"));
            assertEquals("web-pass", alarm.getStringExtra("PASSWORD"));
            push(gcm, "7", "");
            assertEquals(LocationReceiverService.class.getName(), nextService().getComponent().getClassName());
            push(gcm, "9", "web-pass");
            assertTrue(keyguard.isDeviceLocked());
            assertEquals("web-pass", shadowOf(dpm).getLastSetPassword());
            push(gcm, "10", "");
            assertTrue(host.waitUntil(3000, () -> shadowOf(dpm).getWipeCalledTimes() == wipes + 1));
            shadowOf(keyguard).setIsDeviceLocked(false);
            shadowOf(keyguard).setIsDeviceSecure(false);
        }
    }

    /**
     * Locate goes as far as Play services: its library finds no genuine Google Play services app
     * here, so the client never connects and no location (request 41) is sent.
     */
    @Test
    public void locateStartsTheLocationServiceWhichWaitsForPlayServices() {
        loggedIn();
        prefs.prefsAntiTheft().edit().putBoolean("web_locate", true).commit();
        host.app.sendBroadcast(new Intent("com.elvalio.antitheft.location"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = nextService();
        assertEquals(LocationReceiverService.class.getName(), start.getComponent().getClassName());
        ServiceController<LocationReceiverService> service = Robolectric.buildService(LocationReceiverService.class, start).create().startCommand(0, 1);
        host.waitUntil(1000, () -> false);
        assertTrue(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(host.app) != ConnectionResult.SUCCESS);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }
}
