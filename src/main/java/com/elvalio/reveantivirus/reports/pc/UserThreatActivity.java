/*
 * Fetches and lists the threats found in one scan of one user, identified by the TIMESTAMP and
 * USER_ID string extras. onCreate parses both, sends a threat-details request through ServerCon
 * and binds an initially empty list to UserThreatAdapter. The reply arrives in callBack, which
 * decodes the path and threat-name strings into ThreatDTO entries and stores each one in
 * ReportDataHelper under the user and scan timestamp. It then appends them to the shown list on
 * the handler's thread.
 */
package com.elvalio.reveantivirus.reports.pc;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;
import com.elvalio.reveantivirus.reports.pc.dto.ThreatDTO;
import com.elvalio.reveantivirus.reports.pc.dto.UserThreatAdapter;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import java.util.ArrayList;

import packet.DataPacket;

public class UserThreatActivity extends AppCompatActivity implements SendPacketInterface {

    ArrayList<ThreatDTO> list;
    UserThreatAdapter threatAdapter;
    ListView threatListView;
    Handler handler;
    DBHelper mainDB;
    ReportDataHelper db;
    long timeStamp;
    long userID;
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything that posts to it. The no-arg Handler binds to the UI thread's
        // looper because onCreate runs there.
        handler = new Handler();

        setContentView(R.layout.report_pc_threat_layout);

        threatListView = (ListView) findViewById(R.id.listView1);

        initToolbar();

        String TIMESTAMP = getIntent().getStringExtra("TIMESTAMP");
        String USER_ID = getIntent().getStringExtra("USER_ID");

        db = ReportDataHelper.getInstance(this);
        mainDB = DBHelper.getInstance(this);

        // A missing or non-numeric extra makes parseLong throw. The activity then shows a toast
        // and finishes, and the return stops it from sending a request with unset ids.
        try {

            timeStamp = Long.parseLong(TIMESTAMP);
            userID = Long.parseLong(USER_ID);

        } catch (Exception e) {
            Toast.makeText(this, "Please Try Again Later!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        list = new ArrayList<ThreatDTO>();

        AccountDTO a = mainDB.getLoginSessionDetails();

        if (list.size() == 0) {

            DataPacket dp = ServerCon.prepareThreatsRequest(a.getDeviceMac(), a.getSessionID(), userID, timeStamp);

            ServerCon.sendRequest(this, null, "Getting Threat Details..", dp, this);
        }
        // callBack appends to this same list object and then notifies the adapter.
        threatAdapter = new UserThreatAdapter(this, getLayoutInflater(), list);
        threatListView.setAdapter(threatAdapter);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Threat Details");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    @Override
    public void callBack(View view, DataPacket dpRequest, DataPacket dpResponse, BlockDialogActivity dialog) {
        int packetType = dpResponse.getMessageType();

        switch (packetType) {

            // threat details response
            case Messages.RESPONSE_THREAT_DETAILS:

                String path = dpResponse.getString(Messages.ATTRIBUTE_FILE_NAME);
                String desc = dpResponse.getString(Messages.ATTRIBUTE_THREAT_NAME);
                Utils.myLogs("server_req", "Threat name is" + desc + " ,fileName is " + path);

                // getThreatList fills fetched from the path and description strings in the response.
                final ArrayList<ThreatDTO> fetched = new ArrayList<ThreatDTO>();
                ThreatDTO.getThreatList(false, path, desc, fetched);

                // Every decoded threat is saved with the scan's userID and timeStamp before the UI
                // update is posted, so the database write does not wait for the posted update.
                for (ThreatDTO t : fetched) {
                    db.insertThreatDetails(userID, timeStamp, t);
                }

                // list is changed only inside this post, so the adapter's data changes on the UI
                // thread together with its notification.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.addAll(fetched);
                        threatAdapter.notifyDataSetChanged();
                    }
                });
                break;

            // error response
            case Messages._ERROR:
                int errorCode = dpResponse.getInt(Messages.ERROR_CODE);
                // The error code becomes a localized message here, and only the toast is posted to
                // the UI thread.
                final String message = ErrorMessage.getErrorMessage(UserThreatActivity.this, errorCode);
                handler.post(() -> Toast.makeText(UserThreatActivity.this, message, Toast.LENGTH_SHORT).show());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts as back. Returning true for every item marks all menu selections as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
