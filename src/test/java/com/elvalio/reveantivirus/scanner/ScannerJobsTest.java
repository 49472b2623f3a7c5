package com.elvalio.reveantivirus.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.custom_permission.UsageAccessSettingPermission;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.scanner.allScan.PhoneScanActivity;
import com.elvalio.reveantivirus.scanner.customScan.AppListActivity;
import com.elvalio.reveantivirus.scanner.onInstall.OnInstallDTO;
import com.elvalio.reveantivirus.scanner.runningappScan.RunningAppActivity;
import com.elvalio.reveantivirus.scanner.sdScan.SDScanActivity;
import com.elvalio.reveantivirus.scanner.ui.ScannerActivity;
import com.elvalio.reveantivirus.scanner.update.UpdateActivity;
import com.elvalio.reveantivirus.scanner.update.schedule.UpdateService;
import com.elvalio.reveantivirus.scanner.utils.ScannerPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The scanner's jobs, each from the home screen's Scan now behind the licence check, with the
 * scanner stand-in really scanning the files the tests write.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
    }

    /** Registers through the app to home, turns the scan licence on, and opens the scanner. */
    private ScannerActivity scanner() {
        Accounts.registerToHome(host);
        AppFeaturesPrefs features = new AppFeaturesPrefs();
        features.saveFeatureEnableStatus(host.app, 0, true);
        features.saveFeatureExpireTime(host.app, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        shadowOf(host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        host.click(R.id.scanNowButton);
        return host.next(ScannerActivity.class);
    }

    /** Installs a package whose APK is a file holding content; with launcher, one launcher activity. */
    private void install(String name, String content, boolean launcher) throws IOException {
        File apk = new File(host.app.getCacheDir(), name + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(host.app.getPackageManager()).installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(name, name + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private String text(int id) {
        return ((TextView) host.front.findViewById(id)).getText().toString();
    }

    private void waitForResults() {
        assertTrue(AppHost.screen(host.front), host.waitUntil(20000,
                () -> host.front.findViewById(R.id.viewThreats).getVisibility() == View.VISIBLE));
    }

    private DBHelper db() {
        return DBHelper.getInstance(host.app);
    }

    private PhoneScanActivity phoneScan() throws IOException {
        install("org.example.eicar", "apk " + EICAR + " end", false);
        install("org.example.notes", "a clean apk", false);
        scanner();
        host.click(R.id.scanPhone);
        PhoneScanActivity screen = host.next(PhoneScanActivity.class);
        host.click(R.id.scanStart);
        return screen;
    }

    private void usedNow(String... packages) {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(host.app.getSystemService(UsageStatsManager.class));
        for (String name : packages) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(name).setFirstTimeStamp(now - 60000).setLastTimeStamp(now + 60000).build());
        }
        shadowOf(host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void phoneScanReportsTheEicarPackageAndHomeFollows() throws IOException {
        phoneScan();
        waitForResults();
        int installed = host.app.getPackageManager().getInstalledApplications(0).size();
        assertEquals("1", text(R.id.infected));
        assertEquals("" + installed, text(R.id.scanned));
        assertEquals("" + (installed - 1), text(R.id.clean));
        assertEquals(installed, db().getLastPScanInfo().getTotalScanned());
        assertEquals("org.example.eicar", db().getThreatForPScanID(db().getLastPScanInfo().getId()).get(0).getThreatPackage());
        host.show(new Intent(host.app, AppActivity.class));
        assertTrue(text(R.id.scanInfo).startsWith(host.app.getString(R.string.Last_Scan)));
        assertEquals("" + installed, text(R.id.scanTitlePrimary));
    }

    @Test
    public void threatListOfTheLastScanRemovesThePackage() throws IOException {
        phoneScan();
        waitForResults();
        host.click(R.id.viewThreats);
        ListView list = host.front.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("org.example.eicar", ((TextView) row.findViewById(R.id.threatPkgName)).getText().toString());
        row.findViewById(R.id.removeThreat).performClick();
        Intent delete = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:org.example.eicar"), delete.getData());
    }

    @Test
    public void stoppingAScanFromItsExitDialogStoresNothing() throws IOException {
        install("org.example.notes", "a clean apk", false);
        scanner();
        host.click(R.id.scanPhone);
        PhoneScanActivity screen = host.next(PhoneScanActivity.class);
        screen.findViewById(R.id.scanStart).performClick();
        screen.findViewById(R.id.DoneButton).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnDestroy(screen);
        host.waitUntil(1500, () -> false);
        assertFalse(db().isPScanPerformed());
    }

    @Test
    public void sdCardScanFindsThePlantedFile() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(dir.mkdirs());
        File threat = new File(dir, "eicar.com");
        try (FileOutputStream out = new FileOutputStream(threat)) {
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.txt"))) {
            out.write("clean".getBytes(StandardCharsets.US_ASCII));
        }
        scanner();
        host.click(R.id.sdSelect);
        host.next(SDScanActivity.class);
        waitForResults();
        assertEquals("1", text(R.id.infected));
        assertEquals("2", text(R.id.scanned));
        assertEquals(threat.getPath(), db().getThreatForSDID(db().getLastSDScanInfo().getId()).get(0).getApkName());
    }

    @Test
    public void backFromTheSdThreatListStoresNoSecondScan() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "eicar.com"))) {
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        scanner();
        host.click(R.id.sdSelect);
        host.next(SDScanActivity.class);
        waitForResults();
        host.click(R.id.viewThreats);
        host.front.onBackPressed();
        host.waitUntil(3000, () -> DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "sd_scan_info") > 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "sd_scan_info"));
    }

    @Test
    public void runningAppsScanReportsTheInfectedAppUsedInTheLastHour() throws IOException {
        install("org.example.eicar", "apk " + EICAR + " end", false);
        install("org.example.game", "a clean apk", false);
        install("org.example.idle", "a clean apk", false);
        scanner();
        usedNow("org.example.eicar", "org.example.game");
        host.click(R.id.appsSelect);
        host.next(RunningAppActivity.class);
        waitForResults();
        assertEquals("2", text(R.id.scanned));
        assertEquals("1", text(R.id.infected));
        assertEquals(1, db().getLastRunningScanInfo().getThreatsDetected());
        assertEquals("org.example.eicar", DatabaseUtils.stringForQuery(db().getReadableDatabase(),
                "SELECT group_concat(p_tpackage) FROM running_threat_info", null));
    }

    @Test
    public void runningAppsScanLeavesOutAnAppUsedOnlyEarlierToday() throws IOException {
        install("org.example.game", "a clean apk", false);
        install("org.example.mail", "a clean apk", false);
        scanner();
        usedNow("org.example.game");
        long now = System.currentTimeMillis();
        shadowOf(host.app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("org.example.mail")
                        .setFirstTimeStamp(now - 5 * 3600000).setLastTimeStamp(now).setLastTimeUsed(now - 3 * 3600000).build());
        host.click(R.id.appsSelect);
        host.next(RunningAppActivity.class);
        waitForResults();
        assertEquals("1", text(R.id.scanned));
    }

    @Test
    public void runningAppsScanWithoutUsageAccessStoresNoScan() {
        scanner();
        shadowOf(host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(host.show(new Intent(host.app, RunningAppActivity.class)).isFinishing());
        host.waitUntil(3000, () -> db().isRunningScanPerformed());
        assertFalse(db().isRunningScanPerformed());
    }

    @Test
    public void runningAppsScanWithoutUsageAccessAsksForIt() {
        scanner();
        host.click(R.id.appsSelect);
        host.next(UsageAccessSettingPermission.class);
    }

    @Test
    public void runningAppsScanLeavesOutWhiteListedSamsungApps() throws IOException {
        install("org.example.game", "a clean apk", false);
        install("com.samsung", "a clean apk", false);
        scanner();
        usedNow("org.example.game", "com.samsung");
        host.click(R.id.appsSelect);
        host.next(RunningAppActivity.class);
        waitForResults();
        assertEquals("1", text(R.id.scanned));
    }

    @Test
    public void customScanScansThePickedApps() throws IOException {
        install("org.example.eicar", "apk " + EICAR + " end", true);
        install("org.example.notes", "a clean apk", true);
        scanner();
        host.click(R.id.customSelect);
        host.next(AppListActivity.class);
        RecyclerView list = host.front.findViewById(R.id.recycler_view);
        assertTrue(host.waitUntil(5000, () -> list.getChildCount() == 2));
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        host.click(R.id.scanPhone);
        waitForResults();
        assertEquals("1", text(R.id.scanned));
        assertEquals("1", text(R.id.infected));
        assertEquals("org.example.eicar", db().getThreatForCustomeID(db().getLastCustomScanInfo().getId()).get(0).getThreatPackage());
    }

    @Test
    public void customScanWithNoAppPickedSaysSo() throws IOException {
        install("org.example.notes", "a clean apk", true);
        scanner();
        host.click(R.id.customSelect);
        host.next(AppListActivity.class);
        host.waitUntil(1000, () -> false);
        host.click(R.id.scanPhone);
        String screen = AppHost.screen(host.front);
        assertTrue(screen, screen.contains(host.app.getString(R.string.no_application_selected)));
    }

    @Test
    public void updateNowRecordsTheDatabaseUpdate() {
        shadowOf(scanner()).clickMenuItem(R.id.updateNow);
        host.next(UpdateActivity.class);
        assertEquals(host.app.getString(R.string.Scan_Database_Updated), text(R.id.updateStatusHead));
        assertEquals(1, DatabaseUtils.longForQuery(db().getReadableDatabase(),
                "SELECT update_db_status FROM update_db_info", null));
    }

    /** Sets the interval in the schedule dialog (a new choice, or none) and returns the alarm it set. */
    private ShadowAlarmManager.ScheduledAlarm schedule(Integer choice) {
        shadowOf(scanner()).clickMenuItem(R.id.update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (choice != null) {
            dialog.findViewById(choice).performClick();
        }
        dialog.findViewById(R.id.set).performClick();
        return shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    @Test
    public void theUpdateScheduleStartsTheUpdateWhileTheLicenceIsOn() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = schedule(R.id.oneDay);
        assertEquals(24, new ScannerPrefs().getUpdateInterval(host.app));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        host.waitUntil(500, () -> false);
        assertEquals(UpdateService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void setWithoutANewChoiceKeepsTheStoredInterval() {
        new ScannerPrefs().saveUpdateInterval(host.app, 48);
        assertEquals(2 * AlarmManager.INTERVAL_DAY, schedule(null).getIntervalMs());
        assertEquals(48, new ScannerPrefs().getUpdateInterval(host.app));
    }

    @Test
    public void aNewlyInstalledPackageIsScannedReportedAndNotified() throws IOException {
        scanner();
        install("org.example.dropper", "apk " + EICAR, false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.dropper")));
        assertTrue(host.waitUntil(10000, () -> !db().getOnInstallScanInfoList().isEmpty()));
        OnInstallDTO report = db().getOnInstallScanInfoList().get(0);
        assertEquals("org.example.dropper", report.getPackageName());
        assertEquals("infect", report.getFileType());
        Notification shown = shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(shown.extras.getString("android.text").startsWith("org.example.dropper is INFECTED"));
        assertTrue(host.app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()) != null);
    }
}
