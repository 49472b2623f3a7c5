package com.elvalio.reveantivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.applock.appselect.LockPreferences;
import com.elvalio.reveantivirus.applock.pictureManager.PictureListFragment;
import com.elvalio.reveantivirus.applock.ui.AppLockMainActivity;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The app-lock jobs: its settings screen, opened as the home tile opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    private AppHost host;
    private SharedPreferences lockPrefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        lockPrefs = host.app.getSharedPreferences("com.elvalio.lock.prefs.default", Context.MODE_PRIVATE);
    }

    /** Registers a new account through the app to its home screen. */
    private AppActivity home() throws Exception {
        AppHost.startServer();
        return Accounts.registerToHome(host);
    }

    private AppLockMainActivity settings() {
        return (AppLockMainActivity) host.show(new Intent(host.app, AppLockMainActivity.class));
    }

    /** Clicks the settings' row with this title, as a tap on the list does. */
    private void clickPref(int title) {
        ListView list = host.front.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && host.app.getString(title).equals(((Preference) item).getTitle())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + host.app.getString(title) + " in " + AppHost.screen(host.front));
    }

    /** Chooses the lock type and types the entry in the open lock dialog, then saves. */
    private void setLock(int type, String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(type).performClick();
        ((EditText) dialog.findViewById(R.id.lockEntry)).setText(entry);
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeTileOpensTheSettingsOnceLicensedAndPermitted() throws Exception {
        AppActivity home = home();
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.APPLOCK_STATUS, true);
        shadowOf(home.getSystemService(AppOpsManager.class)).setMode("android:get_usage_stats",
                Process.myUid(), home.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf(home.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(home.getPackageName())
                        .setFirstTimeStamp(now).setLastTimeStamp(now).build());
        ShadowSettings.setCanDrawOverlays(true);
        host.click(R.id.applockTile);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        host.next(AppLockMainActivity.class);
        String screen = AppHost.screen(host.front);
        assertTrue(screen, screen.contains("[Settings]") && screen.contains("[Lock type] [Password]"));
    }

    @Test
    public void theHomeTileRefusesALicenceWithAntiTheftOnly() throws Exception {
        AppActivity home = home();
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.ANTITHEFT_STATUS, true);
        host.click(R.id.applockTile);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.need_license_to_use_applock),
                ((TextView) refusal.findViewById(R.id.textOne)).getText().toString());
        assertEquals(AppActivity.class, host.front.getClass());
    }

    @Test
    public void aPasswordLockThenAPatternLockShowOnTheHomeTile() throws Exception {
        settings();
        clickPref(R.string.pref_title_lock_type);
        setLock(R.id.lockPassword, "abc12");
        assertEquals("abc12", new LockPreferences(host.app).password);
        clickPref(R.string.pref_title_lock_type);
        setLock(R.id.lockPattern, "14789");
        LockPreferences lock = new LockPreferences(host.app);
        assertEquals("14789", lock.pattern);
        assertNull(lock.password);
        assertTrue(AppHost.screen(host.front).contains("[Lock type] [Pattern]"));
        home();
        String tile = ((TextView) host.front.findViewById(R.id.applockTitle)).getText().toString();
        assertEquals(host.app.getString(R.string.selected_app_password_protected), tile);
    }

    @Test
    public void vibrationSwitchesOnAndOff() {
        lockPrefs.edit().putString("pattern", "123").commit();
        settings();
        clickPref(R.string.pref_title_vibrate);
        assertTrue(lockPrefs.getBoolean(host.app.getString(R.string.pref_key_vibrate), false));
        clickPref(R.string.pref_title_vibrate);
        assertEquals(false, lockPrefs.getBoolean(host.app.getString(R.string.pref_key_vibrate), true));
    }

    @Test
    public void intruderCaptureAsksForTheCameraThenOpensTheEmptyPictureList() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        AppLockMainActivity activity = settings();
        clickPref(R.string.pref_title_camera_capture);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(lockPrefs.getBoolean(host.app.getString(R.string.pref_key_camera_capture), false));
        clickPref(R.string.pref_title_camera_view);
        assertTrue(activity.fm.findFragmentById(R.id.container) instanceof PictureListFragment);
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains(host.app.getString(R.string.no_intruder_pictures)));
    }

    @Test
    public void forgotPasswordSetsANewOneAndRefusesAnEmptyOne() {
        lockPrefs.edit().putString("password", "old12").commit();
        settings();
        clickPref(R.string.pref_title_forget_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save).performClick();
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.lock_entry_empty)));
        assertEquals("old12", new LockPreferences(host.app).password);
        ((EditText) dialog.findViewById(R.id.lockEntry)).setText("new34");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("new34", new LockPreferences(host.app).password);
        assertTrue(!dialog.isShowing());
    }
}
