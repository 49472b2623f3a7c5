package com.elvalio.reveantivirus.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.reports.mobile.ViewPagerAdapter;
import com.elvalio.reveantivirus.reports.mobile.ui.MobileReportActivity;
import com.elvalio.reveantivirus.reports.mobile.ui.ThreatReportActivity;
import com.elvalio.reveantivirus.reports.pc.PCScanSummaryActivity;
import com.elvalio.reveantivirus.reports.pc.UserScanActivity;
import com.elvalio.reveantivirus.reports.pc.UserThreatActivity;
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;
import com.elvalio.reveantivirus.reports.web.WebBlockedUrlActivity;
import com.elvalio.reveantivirus.reports.web.WebUserActivity;
import com.elvalio.reveantivirus.reports.web.WebUserListActivity;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;
import com.elvalio.reveantivirus.scanner.onInstall.OnInstallDTO;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDScanDTO;
import com.elvalio.reveantivirus.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Reports from the drawer against the stand-in server (pcs.txt) and the phone's own scan records.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {
    private AppHost host;
    private AppActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
        home = Accounts.registerToHome(host);
    }

    private ReportsActivity openReports() {
        Accounts.drawer(host, home, R.id.navigation_report_fragment);
        ReportsActivity reports = host.next(ReportsActivity.class);
        assertTrue(host.waitUntil(5000, () -> text(R.id.tBlockedUrls).equals("4")));
        return reports;
    }

    private String text(int id) {
        return ((TextView) host.front.findViewById(id)).getText().toString();
    }

    /** Taps the given view of the list's row for which the condition holds. */
    private void tapRow(ListView list, int view, java.util.function.IntPredicate row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.test(i)) {
                list.getAdapter().getView(i, null, list).findViewById(view).performClick();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    private void phoneScan(int scanned, int threats) {
        DBHelper db = DBHelper.getInstance(home);
        PhoneScanDTO scan = new PhoneScanDTO();
        scan.setDate(Utils.getFormattedDate(System.currentTimeMillis()));
        scan.setTotalScanned(scanned);
        scan.setThreatsDetected(threats);
        db.insertPScanInfo(scan);
    }

    @Test
    public void theTotalsOverThePcsAndTheLastPhoneScanAreShown() {
        phoneScan(120, 3);
        openReports();
        assertEquals("3", text(R.id.tInfected));
        assertEquals("1", text(R.id.tDeleted));
        assertEquals("2", text(R.id.tQuarantined));
        assertEquals("120", text(R.id.mScanned));
        assertEquals("117", text(R.id.mClean));
    }

    @Test
    public void aPcsScanAndItsThreatsAreShown() {
        openReports();
        host.click(R.id.btnPCScanReports);
        host.next(PCScanSummaryActivity.class);
        ListView pcs = host.front.findViewById(R.id.listView1);
        tapRow(pcs, R.id.user_content, i -> ((ScanReportSummaryDTO) pcs.getAdapter().getItem(i)).getUserId() == 1002);
        host.next(UserScanActivity.class);
        assertTrue(host.waitUntil(5000, () -> text(R.id.infected).equals("1")));
        assertEquals("9120", text(R.id.totalCount));
        host.click(R.id.lastScanLayout);
        host.next(UserThreatActivity.class);
        assertTrue(host.waitUntil(5000, () -> AppHost.screen(host.front).contains("Riskware.Keygen")));
        assertTrue(AppHost.screen(host.front).contains("D:\\Games\\keygen.exe"));
    }

    @Test
    public void aPcsBlockedSitesAndOneSitesAccessTimesAreShown() {
        openReports();
        host.click(R.id.btnWebScanReports);
        host.next(WebUserListActivity.class);
        ListView pcs = host.front.findViewById(R.id.listView1);
        tapRow(pcs, R.id.userContent, i -> ((ScanReportSummaryDTO) pcs.getAdapter().getItem(i)).getUserId() == 1002);
        host.next(WebUserActivity.class);
        ListView sites = host.front.findViewById(R.id.listView1);
        assertTrue(host.waitUntil(5000, () -> sites.getAdapter().getCount() == 2));
        View casino = null;
        for (int i = 0; i < 2; i++) {
            View row = sites.getAdapter().getView(i, null, sites);
            if (((TextView) row.findViewById(R.id.urlName)).getText().toString().contains("casino")) {
                casino = row;
            }
        }
        assertEquals("2", ((TextView) casino.findViewById(R.id.noOfBlocked)).getText().toString());
        assertTrue(((TextView) casino.findViewById(R.id.categories)).getText().toString().contains("Gambling"));
        casino.findViewById(R.id.rowLayout).performClick();
        Activity times = host.next(WebBlockedUrlActivity.class);
        assertEquals(2, ((ListView) times.findViewById(R.id.listView1)).getAdapter().getCount());
        assertTrue(AppHost.screen(times).contains("casino.example.com"));
    }

    @Test
    public void thePhoneSdAndOnInstallTabsAndAPhoneScansThreatsAreShown() {
        DBHelper db = DBHelper.getInstance(home);
        phoneScan(40, 1);
        PhoneThreatDTO threat = new PhoneThreatDTO();
        threat.setThreatName("EICAR-Test-File");
        threat.setThreatPackage("com.example.eicar");
        threat.setThreatRisk("MALWARE");
        threat.setTime(Utils.getFormattedDate(System.currentTimeMillis()));
        ArrayList<PhoneThreatDTO> threats = new ArrayList<>();
        threats.add(threat);
        db.insertPThreatInfo(threats, db.getLastPScanInfo().getId());
        SDScanDTO sd = new SDScanDTO();
        sd.setDate(Utils.getFormattedDate(System.currentTimeMillis()));
        sd.setTotalScanned(75);
        db.insertSDScanInfo(sd);
        OnInstallDTO installed = new OnInstallDTO();
        installed.setAppName("Example Game");
        installed.setPackageName("com.example.game");
        installed.setFileType("Clean");
        installed.setScanDate(Utils.getFormattedDate(System.currentTimeMillis()));
        db.insertOninstallScanInfo(installed);
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.SCAN_STATUS, true);

        openReports();
        host.click(R.id.mobileReportSection);
        MobileReportActivity mobile = host.next(MobileReportActivity.class);
        ViewPager pager = mobile.findViewById(R.id.pager);
        int[] rows = new int[3];
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            host.waitUntil(200, () -> false);
            Fragment page = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab);
            rows[tab] = ((ListView) page.getView().findViewById(R.id.reportList)).getAdapter().getCount();
        }
        assertEquals("one scan of the phone, of the SD card, one app checked on install", "[1, 1, 1]",
                java.util.Arrays.toString(rows));
        assertTrue(AppHost.screen(mobile).contains("Example Game"));

        pager.setCurrentItem(0);
        host.waitUntil(200, () -> false);
        ListView phone = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.reportList);
        tapRow(phone, R.id.item, i -> true);
        Activity found = host.next(ThreatReportActivity.class);
        assertTrue(AppHost.screen(found).contains("com.example.eicar") || AppHost.screen(found).contains("EICAR-Test-File"));
    }

    @Test
    public void anAppCheckedOnInstallWithNoFileTypeIsShownAsUnknown() {
        OnInstallDTO installed = new OnInstallDTO();
        installed.setAppName("Example Game");
        installed.setPackageName("com.example.game");
        installed.setScanDate(Utils.getFormattedDate(System.currentTimeMillis()));
        DBHelper.getInstance(home).insertOninstallScanInfo(installed);
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.SCAN_STATUS, true);

        openReports();
        host.click(R.id.mobileReportSection);
        MobileReportActivity mobile = host.next(MobileReportActivity.class);
        ViewPager pager = mobile.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        host.waitUntil(200, () -> false);
        ListView onInstall = ((ViewPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.reportList);
        View row = onInstall.getAdapter().getView(0, null, onInstall);
        assertEquals(mobile.getString(R.string.Unknown), ((TextView) row.findViewById(R.id.appType)).getText().toString());
    }
}
