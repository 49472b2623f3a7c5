/*
 * Shows one user's PC scan reports: a panel for the latest scan, a list of earlier ones, and
 * threat details opened on tap. onViewCreated either sends a recent-scan request through ServerCon
 * or, when the stored timestamp comparison is negative, reads scans straight from
 * ReportDataHelper. The server reply arrives in callBack, which stores the decoded records and
 * reloads the user's scans from the database. setUI then splits the loaded list: the first entry
 * fills the latest-scan panel and the rest go to the adapter. UI changes are posted through
 * handler, which initView creates.
 */
package com.elvalio.reveantivirus.reports.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.pc.dto.UserScanAdapter;
import com.elvalio.reveantivirus.reports.pc.dto.UserScanDTO;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;

import packet.DataPacket;

public class UserScanFragment extends Fragment implements View.OnClickListener, SendPacketInterface, UsersOnClickInterface {

    LinearLayout lastScanHeader, lastTenScanHeader, lastScanViewDetails, lastScanLayout, lastTenScanLayout, lastMargin;
    ListView lastTenScanList;
    TextView lastDate, lastMonth, totalCount, infected, deleted, quarantined, lastTime;
    UserScanAdapter scanAdapter;
    /**
     * Scans shown by the screen. setUI removes the first entry, so afterwards this holds only the
     * entries listed under the latest scan, and row taps index into it.
     */
    ArrayList<UserScanDTO> list = new ArrayList<UserScanDTO>();
    ReportDataHelper db;
    /**
     * Scan shown in the latest-scan panel. It stays null until setUI has run, which the
     * lastScanLayout click checks for.
     */
    UserScanDTO lastScanDetails;
    Handler handler;
    /**
     * Result of compareScanTimestamps, or 0 if that call throws. A negative value means local data
     * is used without a request, and callBack passes the value when deleting old reports.
     */
    long compareTime;
    LinearLayout noPCReportDetails, PCReportsDetails;
    DBHelper mainDB;
    long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainDB = new DBHelper(getActivity());
        db = ReportDataHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.report_pc_scan_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        lastScanHeader.setBackgroundResource(R.drawable.header_down);
        lastTenScanHeader.setBackgroundResource(R.drawable.header_down);

        // Defaults to true, so without the flag the fragment asks the server and uses
        // getLastThreatScanTime as the since-time.
        boolean isGCM = getArguments().getBoolean("isGCM", true);
        userId = Long.parseLong(getArguments().getString("USER_ID"));

        mainDB = DBHelper.getInstance(getActivity());
        db = ReportDataHelper.getInstance(getActivity());
        try {
            compareTime = db.compareScanTimestamps(userId);
        } catch (Exception e) {
            compareTime = 0;
        }
        AccountDTO a = mainDB.getLoginSessionDetails();
        if (isGCM) {

            Utils.myLogs("server_req", "isGCM");
            DataPacket dp = ServerCon.prepareRecentScanRequest(a.getDeviceMac(), a.getSessionID(), userId, db.getLastThreatScanTime(userId));
            ServerCon.sendRequest(getActivity(), null, "Fetching User's Report.....", dp, this);

        } else if (!isGCM) {
            Utils.myLogs("server_req","is no GCM  "+compareTime);
            // Only a negative comparison result skips the network; zero or positive values are
            // sent as the request's since-time.
            if (compareTime >= 0) {
                DataPacket dp = ServerCon.prepareRecentScanRequest(a.getDeviceMac(), a.getSessionID(), userId, compareTime);
                ServerCon.sendRequest(getActivity(), null, "Fetching User's Report.....", dp, this);
            } else {
                // setUI is called before scanAdapter is created below. This works because setUI
                // defers its adapter calls to a handler post, which runs after onViewCreated
                // returns.
                list = db.getUserScanList(userId);
                setUI();

            }
        }

        scanAdapter = new UserScanAdapter(getActivity(), getActivity().getLayoutInflater(), list, this);

        lastTenScanList.setAdapter(scanAdapter);
    }

    /**
     * Returns early on an empty list, which leaves the latest-scan panel hidden as initView set
     * it. Otherwise the first entry is taken out of list for the panel, so the remaining entries
     * are what the adapter receives and what row positions refer to.
     */
    private void setUI() {

        if (list.size() == 0) return;

        lastScanDetails = list.get(0);
        list.remove(0);

        handler.post(new Runnable() {

            @Override
            public void run() {

                // Date reads getTIMESTAMP as epoch milliseconds. getDate gives the day of the
                // month and getMonth gives a zero-based month, which getMonth below turns into a
                // name cut to three letters; for example, month 0 gives Jan in an English locale.
                Date date = new Date(lastScanDetails.getTIMESTAMP());

                lastDate.setText(date.getDate() + "");
                lastMonth.setText(getMonth(date.getMonth()).substring(0, 3) + ", " + Utils.getFormatedYear(lastScanDetails.getTIMESTAMP()).substring(3, 5));
                lastTime.setText(Utils.getFormatedTime(lastScanDetails.getTIMESTAMP()) + "");

                totalCount.setText(lastScanDetails.getTOTAL() + "");
                infected.setText(lastScanDetails.getINFECTED() + "");

                // A zero or negative infected count shows green. Only a positive count turns the
                // margin red and, below, makes the panel clickable to open threat details.
                if (lastScanDetails.getINFECTED() <= 0) lastMargin.setBackgroundColor(getResources().getColor(R.color.textGreen));
                else lastMargin.setBackgroundColor(getResources().getColor(R.color.textRed));

                deleted.setText(lastScanDetails.getDELETED() + "");
                quarantined.setText(lastScanDetails.getQUARANTINED() + "");

                if (lastScanDetails.getINFECTED() > 0) {
                    lastScanLayout.setClickable(true);
                }

                lastScanHeader.setBackgroundResource(R.drawable.header_up);
                lastScanLayout.setVisibility(View.VISIBLE);

                // If no earlier scans remain after the first was removed, the no-reports view
                // replaces the earlier-scans view.
                if (list.size() == 0) {

                    lastScanLayout.setVisibility(View.VISIBLE);
                    noPCReportDetails.setVisibility(View.VISIBLE);
                    PCReportsDetails.setVisibility(View.GONE);

                } else {

                    lastScanLayout.setVisibility(View.VISIBLE);
                    noPCReportDetails.setVisibility(View.GONE);
                    PCReportsDetails.setVisibility(View.VISIBLE);
                }

                scanAdapter.addAll(list);

                scanAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Maps a zero-based month index to its full name in the default locale; for example, 11 gives
     * December in English.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * Must run before any handler post or click, since it creates handler and binds every view
     * field. The no-arg Handler attaches to the calling thread's looper, so when this is called
     * from onViewCreated, posts run on the UI thread.
     */
    public void initView(View view) {

        handler = new Handler();

        lastScanLayout = (LinearLayout) view.findViewById(R.id.lastScanLayout);
        lastTenScanLayout = (LinearLayout) view.findViewById(R.id.lastTenLayout);
        lastScanHeader = (LinearLayout) view.findViewById(R.id.lastScanHeader);
        lastTenScanHeader = (LinearLayout) view.findViewById(R.id.lastTenHeader);
        lastScanViewDetails = (LinearLayout) view.findViewById(R.id.lastScanViewDetails);

        noPCReportDetails = (LinearLayout) view.findViewById(R.id.noReports);
        PCReportsDetails = (LinearLayout) view.findViewById(R.id.viewPCReports);

        lastTime = (TextView) view.findViewById(R.id.lastTime);
        lastMonth = (TextView) view.findViewById(R.id.lastMonth);
        lastMargin = (LinearLayout) view.findViewById(R.id.lastMargin);
        lastDate = (TextView) view.findViewById(R.id.lastDate);
        totalCount = (TextView) view.findViewById(R.id.totalCount);
        infected = (TextView) view.findViewById(R.id.infected);
        deleted = (TextView) view.findViewById(R.id.deleted);
        quarantined = (TextView) view.findViewById(R.id.quarantined);

        lastScanHeader.setOnClickListener(this);
        lastTenScanHeader.setOnClickListener(this);
        lastScanLayout.setOnClickListener(this);

        lastTenScanList = (ListView) view.findViewById(R.id.lastTenList);

        lastScanLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lastScanHeader:

                if (lastTenScanLayout.getVisibility() == View.VISIBLE) {
                    lastTenScanLayout.setVisibility(View.GONE);
                }

                if (lastScanLayout.getVisibility() == View.VISIBLE) {
                    lastScanHeader.setBackgroundResource(R.drawable.header_down);
                    lastScanLayout.setVisibility(View.GONE);
                } else {
                    lastScanHeader.setBackgroundResource(R.drawable.header_up);
                    lastScanLayout.setVisibility(View.VISIBLE);
                    if (list.size() == 0) {
                        noPCReportDetails.setVisibility(View.VISIBLE);
                        PCReportsDetails.setVisibility(View.GONE);
                    } else {
                        noPCReportDetails.setVisibility(View.GONE);
                        PCReportsDetails.setVisibility(View.VISIBLE);
                    }
                }

                if (list.size() == 0) lastScanLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

                break;

            case R.id.lastTenHeader:
                if (lastScanLayout.getVisibility() == View.VISIBLE) {
                    lastScanHeader.setBackgroundResource(R.drawable.header_down);
                    lastScanLayout.setVisibility(View.GONE);
                }

                if (lastTenScanLayout.getVisibility() == View.VISIBLE) {
                    lastTenScanHeader.setBackgroundResource(R.drawable.header_down);
                    lastTenScanLayout.setVisibility(View.GONE);
                } else {
                    lastTenScanHeader.setBackgroundResource(R.drawable.header_up);
                    lastTenScanLayout.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.lastScanLayout:

                // no scan loaded yet: nothing to open
                if (lastScanDetails == null || lastScanDetails.getINFECTED() == 0) {
                    // A scan with zero infections has no threats to list, so the panel is made
                    // unclickable and no activity opens.
                    lastScanLayout.setClickable(false);
                } else {
                    lastScanLayout.setClickable(true);

                    Intent intent = new Intent(getActivity(), UserThreatActivity.class);
                    // Both extras go as strings because UserThreatActivity parses them with
                    // Long.parseLong and finishes if that fails.
                    intent.putExtra("USER_ID", userId + "");
                    intent.putExtra("TIMESTAMP", lastScanDetails.getTIMESTAMP() + "");
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void callBack(View view, DataPacket dpRequest, DataPacket dpResponse, BlockDialogActivity dialog) {

        int packetType = dpResponse.getMessageType();

        switch (packetType) {

            // recent scan report response
            case Messages.RESPONSE_RECENT_SCAN_REPORT:

                Utils.myLogs("server_req"," RESPONSE_RECENT_SCAN_REPORT");
                byte[] reportScan = dpResponse.getByteArray(Messages.REPORT_SCAN);

                // An empty or absent payload leaves stored data untouched. It only swaps in the
                // no-reports view when nothing is loaded.
                if (reportScan == null || reportScan.length == 0) {
                    Utils.myLogs("server_req", "reportScan null");
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (list.size() == 0) {
                                noPCReportDetails.setVisibility(View.VISIBLE);
                                PCReportsDetails.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }

                // each scan record is 18 bytes
                int noOfPackets = reportScan.length / UserScanDTO.PACKET_LENGTH;

                Utils.myLogs("server_req", "noOfPackets " + noOfPackets);

                // The adapter shows this list, so it is cleared on the UI thread.
                handler.post(list::clear);

                Utils.myLogs("server_req", "------------old reports count------- " + db.getAllOldScanCount(compareTime));
                db.deleteOldScanReports(userId, compareTime);

                long maxTimeStamp = 0;

                // One DTO is reused for every record: setPacket refills it from offset i *
                // PACKET_LENGTH before each insert.
                UserScanDTO tmp = new UserScanDTO();

                int j = 0;
                for (int i = 0; i < noOfPackets; i++) {
                    tmp.setPacket(reportScan, i * UserScanDTO.PACKET_LENGTH);
                    Utils.myLogs("server_req","tmp data  : "+tmp.toString());

                    // Records with a non-positive timestamp are skipped and do not advance j, so j
                    // numbers only stored records from 0. For example, timestamps 5, 0, 9 are
                    // inserted with j values 0 and 1.
                    if(tmp.getTIMESTAMP() > 0){
                        if(maxTimeStamp < tmp.getTIMESTAMP()) maxTimeStamp = tmp.getTIMESTAMP();

                        db.insertReportDetails(userId, tmp, j);
                        j++;
                    }
                }

                // The stored report timestamp is updated only when at least one record carried a
                // positive timestamp, and it is set to the newest one; for example, 5 and 9 store
                // 9.
                if (noOfPackets > 0 && maxTimeStamp > 0) {
                    db.updateScanReportTimestamp(userId, maxTimeStamp);
                }

                list = db.getUserScanList(userId);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        setUI();
                    }
                });

                break;

            // error response
            case Messages._ERROR:

                Utils.myLogs("server_req", "_ERROR");
                int errorCode = dpResponse.getInt(Messages.ERROR_CODE);
                // The error code becomes a user-facing string here, and only the toast itself is
                // posted to the UI thread.
                final String message = ErrorMessage.getErrorMessage(getActivity(), errorCode);
                handler.post(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
                break;
        }
        Utils.myLogs("server_req", "User List size is " + list.size());
    }

    @Override
    public void onClick(int position, View view) {

        Intent intent = new Intent(getActivity(), UserThreatActivity.class);
        intent.putExtra("USER_ID", userId + "");
        intent.putExtra("TIMESTAMP", list.get(position).getTIMESTAMP() + "");
        startActivity(intent);

    }
}
