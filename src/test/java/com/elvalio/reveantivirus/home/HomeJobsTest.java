package com.elvalio.reveantivirus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.FCMService;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.antitheft.util.WebAlarmService;
import com.elvalio.reveantivirus.custom_permission.DeviceAdminPermission;
import com.elvalio.reveantivirus.custom_permission.UsageAccessSettingPermission;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.gcm.ChromeClient;
import com.elvalio.reveantivirus.gcm.GCMBroadcastReceiver;
import com.elvalio.reveantivirus.gcm.GCMIntentService;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.home.enabledfeatures.PaymentWebViewOne;
import com.elvalio.reveantivirus.home.enabledfeatures.WebAppInterface;
import com.elvalio.reveantivirus.login.LoginActivity;
import com.elvalio.reveantivirus.notifications.NotificationDisplay;
import com.elvalio.reveantivirus.parental.ParentalControlActivity;
import com.elvalio.reveantivirus.privacyadvisor.PrivacyAdvisorActivity;
import com.elvalio.reveantivirus.reports.ReportsActivity;
import com.elvalio.reveantivirus.reports.pc.UserScanActivity;
import com.elvalio.reveantivirus.reports.web.WebUserActivity;
import com.elvalio.reveantivirus.scanner.ui.ScannerActivity;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.invalid.LoginDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen's jobs, from registration to home, through the app's screens and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppHost host;
    private String email;
    private AppActivity home;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
    }

    private AppActivity registerToHome() {
        home = Accounts.registerToHome(host);
        email = Accounts.email;
        db = DBHelper.getInstance(home);
        return home;
    }

    /** The next activity the app starts, left unopened (other areas own most of them). */
    private String started() {
        Intent[] next = new Intent[1];
        assertTrue("no activity started", host.waitUntil(5000, () -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }

    private void drawer(int item) {
        home.getNavigationObject().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean toast(int text) {
        String shown = host.app.getString(text);
        return host.waitUntil(5000, () -> ShadowToast.showedToast(shown));
    }

    private void consentGiven() {
        host.app.getSharedPreferences("DIALOG_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_PRIVACY_ALERT", true).putBoolean("IS_APPLOCK_ALERT", true).commit();
    }

    @Test
    public void withTheLicenceOffEachItemAndTileOffersActivate() {
        registerToHome();
        consentGiven();
        for (int item : new int[]{R.id.navigation_scanner_fragment, R.id.navigation_privacy_fragment,
                R.id.navigation_applock_fragment, R.id.navigation_antitheft_fragment, R.id.navigation_parental_fragment}) {
            drawer(item);
            Dialog offer = dialog();
            assertEquals(home.getString(R.string.Activate), ((TextView) offer.findViewById(R.id.submit)).getText().toString());
            press(offer, R.id.cancel);
            assertFalse(offer.isShowing());
        }
        for (int tile : new int[]{R.id.scannerTile, R.id.privacyTile, R.id.applockTile, R.id.atTitle}) {
            tap(tile);
            Dialog offer = dialog();
            assertEquals(home.getString(R.string.Activate_License), ((TextView) offer.findViewById(R.id.head)).getText().toString());
            press(offer, R.id.cancel);
        }
        drawer(R.id.navigation_parental_fragment);
        press(dialog(), R.id.submit);
        assertEquals(PaymentWebViewOne.class.getName(), started());
    }

    @Test
    public void withTheLicenceOnEachItemAndTileOpensItsScreen() {
        registerToHome();
        consentGiven();
        for (int feature = 0; feature < 7; feature++) {
            new AppFeaturesPrefs().saveFeatureEnableStatus(home, feature, true);
        }
        Object[][] items = {{R.id.navigation_scanner_fragment, ScannerActivity.class},
                {R.id.navigation_privacy_fragment, PrivacyAdvisorActivity.class},
                {R.id.navigation_applock_fragment, UsageAccessSettingPermission.class},
                {R.id.navigation_antitheft_fragment, DeviceAdminPermission.class},
                {R.id.navigation_report_fragment, ReportsActivity.class},
                {R.id.navigation_premium_fragment, PaymentWebViewOne.class}};
        for (Object[] item : items) {
            drawer((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started());
        }
        drawer(R.id.navigation_parental_fragment);
        Dialog password = dialog();
        ((EditText) password.findViewById(R.id.editText1)).setText("secret1");
        press(password, R.id.submit);
        assertEquals(ParentalControlActivity.class.getName(), started());

        Object[][] tiles = {{R.id.privacyTile, PrivacyAdvisorActivity.class},
                {R.id.applockTile, UsageAccessSettingPermission.class}, {R.id.atTitle, DeviceAdminPermission.class}};
        for (Object[] tile : tiles) {
            tap((Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), started());
        }
        drawer(R.id.navigation_home_fragment);
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void changeLanguageRecreatesHomeInTheChosenLanguage() {
        registerToHome();
        drawer(R.id.change_language);
        Dialog languages = dialog();
        press(languages, R.id.russian);
        press(languages, R.id.ok);
        assertEquals(AppActivity.class.getName(), started());
        AppActivity again = (AppActivity) host.show(new Intent(host.app, AppActivity.class));
        assertEquals("ru", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(again.getNavigationObject().getMenu().findItem(R.id.navigation_support_fragment).isVisible());
    }

    @Test
    public void choosingUkrainianShowsHomeFromValuesUk() {
        registerToHome();
        drawer(R.id.change_language);
        Dialog languages = dialog();
        press(languages, R.id.ukrainian);
        press(languages, R.id.ok);
        assertEquals(AppActivity.class.getName(), started());
        AppActivity again = (AppActivity) host.show(new Intent(host.app, AppActivity.class));
        assertEquals("Ваш пристрій не захищено", ((TextView) again.findViewById(R.id.protectedStatus)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        registerToHome();
        shadowOf(home).clickMenuItem(R.id.aboutUs);
        assertEquals(home.getString(R.string.Version) + " 1.0", ((TextView) dialog().findViewById(R.id.version)).getText().toString());
    }

    private ListView account() {
        shadowOf(home).clickMenuItem(R.id.account);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.userList);
    }

    private void openLicence(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.user_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountListsThePcsAndALicenceRelocatesOnlyWhenActive() {
        registerToHome();
        ListView list = account();
        assertEquals(2, list.getAdapter().getCount());
        openLicence(list, 0);
        assertTrue(AppHost.screen(home), AppHost.screen(home).contains("Kids-laptop"));
        shadowOf(home).clickMenuItem(R.id.relocate);
        assertTrue(AppHost.screen(home).contains(home.getString(R.string.subscription_expired)));
        press(dialog(), R.id.cancel);

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        db.getWritableDatabase().execSQL("UPDATE all_users_table SET user_prod_status = 0");
        openLicence(home.findViewById(R.id.userList), 0);
        shadowOf(home).clickMenuItem(R.id.relocate);
        press(dialog(), R.id.submit);
        assertTrue(toast(R.string.deregister_request_invalid));
    }

    @Test
    public void addingAPcChecksTheKeyThenShowsTheServersRefusal() {
        registerToHome();
        account();
        tap(R.id.addPCButton);
        press(dialog(), R.id.commercial);
        Dialog commercial = dialog();
        ((EditText) commercial.findViewById(R.id.serialKey)).setText("SHORT");
        ((EditText) commercial.findViewById(R.id.productkey)).setText("ABCDEFGH12345678");
        press(commercial, R.id.addCommercialPC);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.enter_valid_sixteen_character)));
        ((EditText) commercial.findViewById(R.id.serialKey)).setText("1234567812345678");
        press(commercial, R.id.addCommercialPC);
        assertTrue(toast(R.string.productkey_serialno_invalid));

        ShadowToast.reset();
        tap(R.id.addPCButton);
        press(dialog(), R.id.trial);
        Dialog trial = dialog();
        press(trial, R.id.addCommercialPC);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.enter_valid_trial_key)));
        String[] parts = {"ab12cd34", "ab12", "cd34", "ef56", "0123456789ab"};
        int[] fields = {R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth};
        for (int i = 0; i < 5; i++) {
            ((EditText) trial.findViewById(fields[i])).setText(parts[i]);
        }
        press(trial, R.id.addCommercialPC);
        assertTrue(toast(R.string.productkey_serialno_invalid));
    }

    private FCMService fcm() {
        return Robolectric.buildService(FCMService.class).create().get();
    }

    /** The Firebase host hands the app a token; home then registers the app (32) and, shown again, enables push. */
    private void enablePush() {
        fcm().onNewToken("token-" + email);
        assertEquals("token-" + email, db.getAppRegisterDetails().getGcmId());
        drawer(R.id.navigation_home_fragment);
        assertTrue(host.waitUntil(5000, () -> db.getAppRegisterDetails().getAppId() > 0));
        drawer(R.id.navigation_home_fragment);
        assertTrue(host.waitUntil(5000, () -> db.getAppRegisterDetails().isStatus()));
    }

    @Test
    public void theBellShowsStoredNotificationsNewestFirstAndDeleteEmptiesThem() {
        registerToHome();
        enablePush();
        db.addNotification(0, "older", "first", 1000);
        db.addNotification(0, "newer", "second", 2000);
        shadowOf(home).clickMenuItem(R.id.notify);
        assertEquals(NotificationDisplay.class.getName(), started());
        NotificationDisplay bell = (NotificationDisplay) host.show(new Intent(host.app, NotificationDisplay.class));
        String screen = AppHost.screen(bell);
        assertTrue(screen, screen.indexOf("newer") > 0 && screen.indexOf("newer") < screen.indexOf("older"));
        shadowOf(bell).clickMenuItem(R.id.delete);
        assertEquals(View.VISIBLE, bell.findViewById(R.id.noNotificationView).getVisibility());
        assertTrue(db.getNotificationList().isEmpty());
    }

    private static Bundle push(String type, String... pairs) {
        Bundle data = new Bundle();
        data.putString("NOTIFICATION", type);
        data.putString("title", "Title " + type);
        data.putString("body", "Body " + type);
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private String opens(int notificationId) {
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        Intent opened = shadowOf(shadowOf(manager).getNotification(notificationId).contentIntent).getSavedIntent();
        return opened.getComponent().getClassName();
    }

    @Test
    public void firebasePushesRefreshNotifyAndAreStored() {
        registerToHome();
        enablePush();
        FCMService fcm = fcm();
        db.deleteAllUsersDetails();
        fcm.onMessageReceived(new RemoteMessage(push("1")));
        assertEquals(2, db.getUsersDataList().size());
        db.updateServiceStatusForID(1001, 2);
        fcm.onMessageReceived(new RemoteMessage(push("2", "USER_ID", "1001", "SERVICE_TYPE", "1", "STATUS", "0")));
        assertEquals(0, db.getUserDataForUserID(1001).getSettingsStatusOnOff());
        fcm.onMessageReceived(new RemoteMessage(push("3", "USER_ID", "1001")));
        assertEquals(WebUserActivity.class.getName(), opens(2));
        fcm.onMessageReceived(new RemoteMessage(push("4", "USER_ID", "1001")));
        assertEquals(UserScanActivity.class.getName(), opens(3));
        fcm.onMessageReceived(new RemoteMessage(push("11")));
        assertEquals(AppActivity.class.getName(), opens(1));
        fcm.onMessageReceived(new RemoteMessage(push("12", "URL", "https://example.org/offer")));
        assertEquals(ChromeClient.class.getName(), opens(4));
        assertEquals("Title 12", db.getNotificationList().get(0).getTitle());
        assertEquals(6, db.getNotificationList().size());

        fcm.onMessageReceived(new RemoteMessage(push("5", "PASSWORD", "1234")));
        assertNull(shadowOf(host.app).getNextStartedService());
        new AntiTheftPreferences(host.app).prefsAntiTheft().edit().putBoolean("web_alarm", true).commit();
        fcm.onMessageReceived(new RemoteMessage(push("5", "PASSWORD", "1234")));
        assertEquals(WebAlarmService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertEquals(6, db.getNotificationList().size());
    }

    @Test
    public void gcmPushesGoFromTheReceiverToTheService() throws Exception {
        registerToHome();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(host.app, AppActivity.class);
        shadowOf(host.app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        Method work = GCMIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);

        Intent threat = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push("4", "USER_ID", "1002"));
        new GCMBroadcastReceiver().onReceive(host.app, threat);
        assertEquals(GCMIntentService.class.getName(), threat.getComponent().getClassName());
        work.invoke(service, threat);
        assertEquals(UserScanActivity.class.getName(), opens(3));
        db.deleteAllUsersDetails();
        Intent newPc = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push("1"));
        new GCMBroadcastReceiver().onReceive(host.app, newPc);
        work.invoke(service, newPc);
        assertEquals(2, db.getUsersDataList().size());
        assertEquals("Title 1", db.getNotificationList().get(0).getTitle());
    }

    private int importance(int notificationId) {
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        return manager.getNotificationChannel(shadowOf(manager).getNotification(notificationId).getChannelId()).getImportance();
    }

    @Test
    public void aFirebaseThreatPushIsPostedOnAChannelTheUserSees() {
        registerToHome();
        fcm().onMessageReceived(new RemoteMessage(push("4", "USER_ID", "1001")));
        assertTrue(importance(3) > NotificationManager.IMPORTANCE_NONE);
    }

    @Test
    public void aGcmPushWithNoTaskRunningGoesToTheTray() throws Exception {
        registerToHome();
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        Method work = GCMIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push("11")));
        assertEquals(AppActivity.class.getName(), opens(1));
        assertTrue(importance(1) > NotificationManager.IMPORTANCE_NONE);
    }

    @Test
    public void anExpiredSessionInTheBackgroundLogsInAgainAndCallsBackOnce() {
        registerToHome();
        db.deleteAllUsersDetails();
        db.updateSessionID("expired");
        account();
        assertTrue(host.waitUntil(5000, () -> db.getUsersDataList().size() == 2));

        db.updateSessionID("expired");
        List<Integer> replies = new ArrayList<>();
        ServerCon.sendBackgroundRequest(home, 1, ServerCon.prepareFullUserDetails(
                db.getLoginSessionDetails().getDeviceMac(), "expired"), (c, id, req, res) -> replies.add(res.getMessageType()));
        assertEquals(Collections.singletonList(4119), replies);
    }

    @Test
    public void aPasswordThatNoLongerLogsInAsksForTheLoginAndTheRequestGoesOn() {
        registerToHome();
        db.updateLoginSessionDetails("expired", email, "Ann", "changed-elsewhere");
        shadowOf(home).clickMenuItem(R.id.signOut);
        assertTrue(host.waitUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof LoginDialog));
        LoginDialog login = (LoginDialog) dialog();
        assertTrue(toast(R.string.Incorrect_Login_details));
        login.userName.setText(email);
        press(login, R.id.submit);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.Fields_cant_empty)));
        login.password.setText("secret1");
        press(login, R.id.submit);
        host.next(LoginActivity.class);
    }

    @Test
    public void goingBackFromThatLoginEndsTheRequestAfterOneCallBack() {
        registerToHome();
        db.updateLoginSessionDetails("expired", email, "Ann", "changed-elsewhere");
        List<Integer> replies = Collections.synchronizedList(new ArrayList<>());
        ServerCon.sendRequest(home, null, ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), "expired"),
                (view, req, res, wait) -> replies.add(res.getInt(0)));
        assertTrue(host.waitUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof LoginDialog));
        ((LoginDialog) dialog()).onBackPressed();
        host.waitUntil(1000, () -> replies.size() > 1);
        assertEquals(Collections.singletonList(66), replies);
    }

    @Test
    public void premiumLoadsThePaymentPageWithItsBridgeAndBuysNothing() {
        registerToHome();
        drawer(R.id.navigation_premium_fragment);
        assertEquals(PaymentWebViewOne.class.getName(), started());
        PaymentWebViewOne payment = (PaymentWebViewOne) host.show(new Intent(host.app, PaymentWebViewOne.class));
        WebView page = payment.findViewById(R.id.webView);
        // with no payment URL stored yet, the screen logs in (21, then 23) for it and then loads the page
        assertTrue(host.waitUntil(5000, () -> shadowOf(page).getJavascriptInterface("App") != null));
        assertEquals(AppHost.server().paymentUrl, new AppFeaturesPrefs().getPaymentUrl(home));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        WebAppInterface bridge = (WebAppInterface) shadowOf(page).getJavascriptInterface("App");
        bridge.getPkgId("licence_1y");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertTrue(db.getInAppProductList().isEmpty());
    }

    @Test
    public void aPendingPurchaseIsSentAgainWhenTheNetworkReturnsAndKeptWhenRefused() {
        registerToHome();
        db.insertIntoInAppProductTable("{\"orderId\":\"GPA." + email + "\",\"purchaseToken\":\"t1\"}");
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.waitUntil(5000, () -> AppHost.server().purchases.stream().anyMatch(p -> p.contains("GPA." + email.replace("@", "%40")))));
        host.waitUntil(1000, () -> false);
        assertEquals(1, db.getInAppProductList().size());
    }
}
