package com.elvalio.reveantivirus.privacyadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.dto.HomePreferences;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The privacy advisor from the drawer (licence feature 1 set by the test) over installed apps. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobsTest {
    private static final String[] LISTED = {"GET_ACCOUNTS", "MANAGE_ACCOUNTS", "USE_CREDENTIALS", "WAKE_LOCK",
            "MODIFY_AUDIO_SETTINGS", "BLUETOOTH", "BLUETOOTH_ADMIN", "SET_DEBUG_APP", "DUMP", "CAMERA", "RECORD_AUDIO",
            "VIBRATE", "FLASHLIGHT", "NFC", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION"};
    private AppHost host;
    private AppActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
        home = Accounts.registerToHome(host);
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.PRIVACY_STATUS, true);
    }

    /** An app with a launcher entry that requests the given android.permission names. */
    private void install(String pkg, String label, String... permissions) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.sourceDir = "/data/app/" + pkg + ".apk";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.requestedPermissions = Arrays.stream(permissions).map(p -> "android.permission." + p).toArray(String[]::new);
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = app;
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private PrivacyAdvisorActivity openAdvisor() {
        Accounts.drawer(host, home, R.id.navigation_privacy_fragment);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick(); // Allow
        PrivacyAdvisorActivity advisor = host.next(PrivacyAdvisorActivity.class);
        assertTrue(host.waitUntil(5000, () -> ((RecyclerView) advisor.findViewById(R.id.recycler_view)).getAdapter() != null));
        return advisor;
    }

    @Test
    public void appsAreRatedAndOnesPermissionsShownThenUninstallAsked() {
        install("com.example.notes", "Notes", "VIBRATE", "INTERNET");
        PrivacyAdvisorActivity advisor = openAdvisor();
        assertEquals(host.app.getString(R.string.Good), new HomePreferences().getPrivacyScore(home));
        RecyclerView apps = advisor.findViewById(R.id.recycler_view);
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        assertTrue(AppHost.screen(advisor).contains("Notes"));

        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        Activity detail = host.next(PrivacyDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.recycler_view);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = groups.findViewHolderForAdapterPosition(i);
            shown.append(((TextView) row.itemView.findViewById(R.id.groupHead)).getText()).append(": ")
                    .append(((TextView) row.itemView.findViewById(R.id.groupDesc)).getText()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("Control the vibrator"));

        host.click(R.id.uninstall);
        shadowOf(advisor).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Intent delete = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
    }

    @Test
    public void anAppRemovedAfterListingOpensWithItsName() {
        install("com.example.notes", "Notes", "VIBRATE");
        PrivacyAdvisorActivity advisor = openAdvisor();
        shadowOf(host.app.getPackageManager()).removePackage("com.example.notes");
        RecyclerView apps = advisor.findViewById(R.id.recycler_view);
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        assertTrue(AppHost.screen(host.next(PrivacyDetailActivity.class)).contains("Notes"));
    }

    @Test
    public void anAppAskingForManyListedPermissionsCountsAsHighRisk() {
        install("com.example.tracker", "Tracker", LISTED);
        openAdvisor();
        assertEquals(1, new HomePreferences().getHighPrivacyAppNo(home));
    }

    @Test
    public void aRescanListsOnlyTheAppsLeftWithNoStaleRowOnTheWay() {
        install("com.example.notes", "Notes", "VIBRATE");
        install("com.example.maps", "Maps", "INTERNET");
        PrivacyAdvisorActivity advisor = openAdvisor();
        RecyclerView apps = advisor.findViewById(R.id.recycler_view);
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        List<Runnable> loader = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loader::add);
        shadowOf(host.app.getPackageManager()).removePackage("com.example.maps");
        LocalBroadcastManager.getInstance(advisor).sendBroadcast(new Intent("Reciever"));
        shadowOf(Looper.getMainLooper()).idle();
        loader.forEach(Runnable::run); // the rescan, before its result reaches the main thread
        apps.requestLayout();
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        assertFalse(AppHost.screen(advisor), AppHost.screen(advisor).contains("Maps"));
        shadowOf(Looper.getMainLooper()).idle();
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        assertEquals(1, apps.getChildCount());
        assertTrue(AppHost.screen(advisor).contains("Notes"));
    }
}
