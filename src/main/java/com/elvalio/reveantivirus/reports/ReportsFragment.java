/*
 * Shows a reports screen with three sections: PC scan totals, web reports and the last mobile
 * scan. On view creation it finds its views and, if the local user list is non-empty, shows the
 * totals cached in the "totReport" preferences and asks the server for a scan summary. The reply
 * arrives in callBack, which stores one row per user in ReportDataHelper, asks for the user list
 * again when the row count differs, then sums the stored rows, saves the sums to the preferences
 * and shows them through the Handler. Clicks open the detail activities or, for a locked feature,
 * an upgrade dialog whose choices return through onNotify.
 */
package com.elvalio.reveantivirus.reports;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.home.enabledfeatures.PaymentWebViewOne;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.mobile.ui.MobileReportActivity;
import com.elvalio.reveantivirus.reports.pc.PCScanSummaryActivity;
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;
import com.elvalio.reveantivirus.reports.web.WebUserListActivity;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import lib.DataLibrary;

import packet.DataPacket;

/**
 * Acts as its own click listener, server reply handler (callBack) and dialog callback (onNotify).
 */
public class ReportsFragment extends Fragment implements View.OnClickListener, SendPacketInterface, NotifyCallback {

    public static final String TAG = "Reports";
    /**
     * Preference keys for the summed PC totals, so the last known numbers can show at once before
     * the server answers.
     */
    public static final String netInf = "infected";
    public static final String netDel = "deleted";
    public static final String netQua = "quar";
    public static final String netBlock = "bloc";
    /**
     * Source of the PC user list, the login session and the phone scan history read below.
     */
    DBHelper mainDB;
    ReportDataHelper db;
    TextView btnPCScanReports, btnWebScanReports, btnMobileScanReports;
    TextView mThreats, mScanned, mClean;
    LinearLayout viewPCScanReports, viewWebReports, mobileReportSection, PCLayout, noPCLayout;
    TextView totInfected, totDeleted, totQuarantined, tBlockedUrls;
    /**
     * Kept as fields so the dialog callbacks can dismiss the dialog they belong to.
     */
    Dialog upgradeDialog, premiumDialog;
    AppFeaturesPrefs appFeatures;
    SharedPreferences sharedpreferences;
    /**
     * Created once in onViewCreated and reused by every callBack to store the new totals.
     */
    SharedPreferences.Editor editor;
    /**
     * Created on the thread that runs onViewCreated, the main thread; every UI change made from
     * callBack is posted through it.
     */
    private Handler handler;
    boolean lastMobileInfo = false;  // whether the last mobile scan info exists

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built here so they exist before onViewCreated queries them.
        mainDB = new DBHelper(getActivity());
        db = ReportDataHelper.getInstance(getActivity());
        appFeatures = new AppFeaturesPrefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.report_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPCScanReports = (LinearLayout) view.findViewById(R.id.viewPCScanReports);
        mobileReportSection = (LinearLayout) view.findViewById(R.id.mobileReportSection);
        viewWebReports = (LinearLayout) view.findViewById(R.id.viewWebReports);

        mScanned = (TextView) view.findViewById(R.id.mScanned);
        mThreats = (TextView) view.findViewById(R.id.mInfected);
        mClean = (TextView) view.findViewById(R.id.mClean);

        sharedpreferences = getActivity().getSharedPreferences("totReport", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Must exist before the request at the end of the else branch, because callBack posts to
        // it.
        handler = new Handler();
        // Must run before the user-count check below, which uses PCLayout, noPCLayout and the
        // total views that initView assigns; if they were not yet assigned, that code would throw
        // a NullPointerException.
        initView(view);
        btnPCScanReports = (TextView) view.findViewById(R.id.btnPCScanReports);
        btnWebScanReports = (TextView) view.findViewById(R.id.btnWebScanReports);
        btnMobileScanReports = (TextView) view.findViewById(R.id.btnMobileScanReports);

        btnPCScanReports.setOnClickListener(this);
        btnWebScanReports.setOnClickListener(this);
        btnMobileScanReports.setOnClickListener(this);

        viewPCScanReports.setOnClickListener(this);
        mobileReportSection.setOnClickListener(this);
        viewWebReports.setOnClickListener(this);


        // With no PC users stored there is nothing to report, so only the empty-state layout is
        // shown and no server request is made.
        if (mainDB.getUsersDataList().size() == 0) {

            noPCLayout.setVisibility(View.VISIBLE);
            PCLayout.setVisibility(View.GONE);

        } else {

            noPCLayout.setVisibility(View.GONE);
            PCLayout.setVisibility(View.VISIBLE);

            // Cached sums from the last reply; each shows 0 when no reply has been stored yet.
            totInfected.setText("" + sharedpreferences.getLong(netInf, 0));
            totDeleted.setText("" + sharedpreferences.getLong(netDel, 0));
            totQuarantined.setText("" + sharedpreferences.getLong(netQua, 0));
            tBlockedUrls.setText("" + sharedpreferences.getLong(netBlock, 0));

            PCLayout.setVisibility(View.VISIBLE);
            noPCLayout.setVisibility(View.GONE);

            // The session's MAC and session ID identify the request; its reply comes back to
            // callBack because this fragment is passed as the listener.
            AccountDTO infoDTO = mainDB.getLoginSessionDetails();
            DataPacket scanReport = ServerCon.prepareScanReportRequest(infoDTO.getDeviceMac(), infoDTO.getSessionID());
            ServerCon.sendRequest(getActivity(), null, getString(R.string.Getting_Scan_Reports), scanReport, this);
        }

        // Runs in both branches, since the mobile section does not depend on PC users.
        initMobileScanData();
    }

    /**
     * Finds the PC total views and the two PC layouts; onViewCreated calls it before any of them
     * is used.
     */
    public void initView(View view) {
        totInfected = (TextView) view.findViewById(R.id.tInfected);
        totDeleted = (TextView) view.findViewById(R.id.tDeleted);
        totQuarantined = (TextView) view.findViewById(R.id.tQuarantined);
        tBlockedUrls = (TextView) view.findViewById(R.id.tBlockedUrls);
        noPCLayout = (LinearLayout) view.findViewById(R.id.noPCLayout);
        PCLayout = (LinearLayout) view.findViewById(R.id.PCLayout);
    }

    /**
     * @comments : Get last mobile scan report information from database and show it to reports view
     */
    private void initMobileScanData() {
        // Any exception, such as get(0) on an empty scan list, falls through to the catch block,
        // which shows zeros and marks that no scan exists.
        try {
            /**
             *  indexing of info : zero means the latest info.
             *
             */
            PhoneScanDTO info = mainDB.getPScanInfoList().get(0);
            mScanned.setText("" + info.getTotalScanned());
            mThreats.setText("" + info.getThreatsDetected());
            // Clean is derived, not stored: 120 scanned with 5 threats shows 115.
            mClean.setText("" + (info.getTotalScanned() - info.getThreatsDetected()));
            // Read by onClick to decide whether the mobile report can be opened.
            lastMobileInfo = true;

        } catch (Exception e) {
            mScanned.setText("0");
            mThreats.setText("0");
            mClean.setText("0");
            lastMobileInfo = false;
        }
    }

    @Override
    public void onClick(View view) {

        // Each button shares a case with its section, so both open the same target; only the
        // mobile pair then branches on which one was tapped.
        switch (view.getId()) {

            case R.id.btnPCScanReports:
            case R.id.viewPCScanReports:

                startActivity(new Intent(getActivity(), PCScanSummaryActivity.class));

                break;

            case R.id.btnWebScanReports:
            case R.id.viewWebReports:

                startActivity(new Intent(getActivity(), WebUserListActivity.class));

                break;

            case R.id.mobileReportSection:
            case R.id.btnMobileScanReports:

                // The button needs a recorded mobile scan, while the section instead needs feature
                // 0 from AppFeaturesPrefs to be enabled.
                if(view.getId() == R.id.btnMobileScanReports){

                    if(lastMobileInfo){

                        startActivity(new Intent(getActivity(), MobileReportActivity.class));

                    }else {

                        // show no scanning performed snackbar
                        Utils.showInfoSnackBar(getActivity(), view,getString(R.string.No_scanning_performed));

                    }

                }else {

                    if(appFeatures.getFeatureEnableStatus(getActivity(), 0)){

                        startActivity(new Intent(getActivity(), MobileReportActivity.class));

                    }else {
                        // This fragment is the callback, so the user's choice arrives in onNotify;
                        // the dialog is kept so option 0 there can dismiss it.
                        upgradeDialog = Utils.notifyDialog(getActivity(), getString(R.string.Alert), getString(R.string.Upgrade_account_desc), "", getString(R.string.cancel_dialog), getString(R.string.Upgrade), true, true, this);
                    }
                }

                break;

        }
    }

    @Override
    public void callBack(View v, DataPacket request, DataPacket response, BlockDialogActivity dialog) {

        // Only the message type picks the case, but the totals refresh after the switch runs for
        // every type, errors included.
        switch (response.getMessageType()) {

            case Messages._ERROR:
                // The message text is resolved now, and the toast is posted so it is shown on the
                // handler's thread.
                final String err = ErrorMessage.getErrorMessage(getActivity(), response.getInt(Messages.ERROR_CODE));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case Messages.RESPONSE_SCAN_SUMMARY:

                Utils.myLogs(TAG, "Summary of Reports(RESPONSE_SCAN_SUMMARY)");
                // Each array holds one 8-byte value per user, with the same offset in every array
                // belonging to the same user.
                byte[] userId = response.getByteArray(Messages.USER_ID);
                byte[] infected = response.getByteArray(Messages.INFECTED);
                byte[] deleted = response.getByteArray(Messages.DELETED);
                byte[] quarantined = response.getByteArray(Messages.QUARANTINED);
                byte[] blocked = response.getByteArray(Messages.BLOCKED);
                byte[] lastScanTime = response.getByteArray(Messages.LAST_SCAN_TIME);
                byte[] lastBlockTime = response.getByteArray(Messages.LAST_BLOCK_TIME);
                // The per-user scan total is read by its raw key.
                byte[] totalScan = response.getByteArray(2318);

                // One DTO is reused for every user; each pass sets all the fields below before the
                // insert, so each row gets that user's values.
                ScanReportSummaryDTO dto = new ScanReportSummaryDTO();
                int count = 0;
                // Steps 8 bytes per user: a 24-byte userId array gives offsets 0, 8 and 16, three
                // inserts and count 3. Every other array must be at least as long as userId.
                for (int i = 0; i < userId.length; i = i + 8) {
                    dto.setUserId(DataLibrary.eightByteToLong(userId, i));
                    dto.setLastScanTime(DataLibrary.eightByteToLong(lastScanTime, i));
                    dto.setLastBlockTime(DataLibrary.eightByteToLong(lastBlockTime, i));
                    dto.setInfected(DataLibrary.eightByteToLong(infected, i));
                    dto.setDeleted(DataLibrary.eightByteToLong(deleted, i));
                    dto.setQuarantined(DataLibrary.eightByteToLong(quarantined, i));
                    dto.setBlocked(DataLibrary.eightByteToLong(blocked, i));
                    dto.setScanTotal(DataLibrary.eightByteToLong(totalScan, i));
                    Utils.myLogs(TAG, "total: " + dto.getScanTotal());
                    db.insertReportSummary(dto);
                    Log.e(TAG, "User Name: " + dto.getUserName() + " USER ID:" + dto.getUserId() + "LAST SCAN TIME " + dto.getLastScanTime() + "    LAST_BLOCK_TIME " + dto.getLastBlockTime());
                    count++;

                }
                // A count of 3 against 4 stored users triggers the user-list request below.
                if (count != mainDB.getUsersDataList().size()) {
                    /**
                     *  Check  the number of scan report summary is same as the number of pc users.
                     *  If not, then fetch the user list from server again.
                     */

                    Utils.myLogs(TAG, " Report prepareFullUserDetails not successful");
                    DataPacket pack = ServerCon.prepareFullUserDetails(mainDB.getLoginSessionDetails().getDeviceMac(), mainDB.getLoginSessionDetails().getSessionID());
                    // Sent with this fragment as listener, so its reply re-enters callBack as
                    // GET_ALL_USERS_SUCCESS.
                    ServerCon.sendRequestWithoutThread(getActivity(), handler, null, getString(R.string.Getting_User_Details), pack, this);
                }
                break;

            case Messages.GET_ALL_USERS_SUCCESS:

                // Writes the server's user list into mainDB, which the next count check compares
                // against.
                ParseGetAllUsers.parse(mainDB, request, response);
                break;
        }

        // Sums every stored report row on the calling thread; only the view and preference updates
        // are posted.
        final ScanReportSummaryDTO rpData = db.getTotalOfReport();

        handler.post(new Runnable() {

            @Override
            public void run() {

                final long totalInfected, totalDeleted, totalQuarantined, totalBlocked;
                totalInfected = rpData.getInfected();
                totalDeleted = rpData.getDeleted();
                totalQuarantined = rpData.getQuarantined();
                totalBlocked = rpData.getBlocked();

                // Saved so the next onViewCreated can show these sums before the server replies;
                // commit writes synchronously.
                editor.putLong(netInf, totalInfected);
                editor.putLong(netDel, totalDeleted);
                editor.putLong(netQua, totalQuarantined);
                editor.putLong(netBlock, totalBlocked);
                editor.commit();
                totInfected.setText("" + totalInfected);
                totDeleted.setText("" + totalDeleted);
                totQuarantined.setText("" + totalQuarantined);
                // Forces the PC section visible, since onViewCreated may have hidden it when no
                // users were stored.
                PCLayout.setVisibility(View.VISIBLE);
                tBlockedUrls.setText("" + totalBlocked);
            }
        });
    }

    @Override
    public void onNotify(int optionNumber) {

        // Options from the upgrade dialog: 0 closes it and 1 opens the license activation dialog.
        switch (optionNumber) {

            case 0:
                upgradeDialog.dismiss();
                break;

            case 1:
                // Uses its own callback, so these option numbers are separate from the outer ones.
                premiumDialog = Utils.notifyDialog(getActivity(), getString(R.string.Activate_License), getString(R.string.activate_license_to_use_Premium),
                        "", getString(R.string.Activate), getString(R.string.cancel_dialog), true, false, new NotifyCallback() {
                            @Override
                            public void onNotify(int optionNumber) {
                                // Option 0 opens the payment screen and option 1 closes this
                                // dialog.
                                switch (optionNumber) {
                                    case 0:
                                        Intent in = new Intent(getActivity(), PaymentWebViewOne.class);
                                        // NEW_TASK and CLEAR_TOP let the payment screen start in a
                                        // new task or reuse an instance already on the stack.
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(in);
                                        break;
                                    case 1:
                                        premiumDialog.dismiss();
                                        break;
                                }
                            }
                        });

                break;
        }

    }
}
