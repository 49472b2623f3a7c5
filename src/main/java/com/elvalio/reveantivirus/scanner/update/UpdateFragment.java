/*
 * Shows the malware scan database state in a donut-style status area, with one button that
 * launches a scan and one that relates to updating. onViewCreated binds the views, resolves
 * database and cache paths and calls updateUI with scanDatabaseStatus to pick the complete, absent
 * or error layout. A main-looper Handler accepts Bundles keyed "status", "message", "returnCode"
 * and "percentage" and switches among the progress, complete and interrupted layouts.
 * showExitDialog is shared with UpdateActivity: the value 1 makes the back key show infoDialog,
 * while 0 and 2 let the activity finish.
 */
package com.elvalio.reveantivirus.scanner.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.ui.DonutProgress;
import com.elvalio.reveantivirus.scanner.ui.ScannerActivity;
import com.elvalio.reveantivirus.scanner.utils.ScanUtils;
import com.elvalio.reveantivirus.utils.Utils;

import java.io.File;

public class UpdateFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "Scan_UpdateFragment";
    TextView updateStatus;
    TextView updateHead;
    TextView footerStatus;
    RelativeLayout donutComplete;
    RelativeLayout donutInteruptted;
    DonutProgress donutProgress;
    private String updateURL;
    private String databasePath = null;
    private String tempPath = null;
    Button updateStartButton, startScanButton;
    /**
     * Values written here are 0, 1 and 2; only 1 makes UpdateActivity ask for confirmation before
     * leaving.
     */
    int showExitDialog;
    private Handler automaticUpdateHandler = new Handler();
    /**
     * Lock held while the handler processes the "status" key.
     */
    private final Object syncObject = new Object();
    String updateDate = "";
    boolean startUpdate = false;
    DBHelper scanDB;
    /**
     * No code in this class assigns it, so unless it is set from elsewhere in the package it keeps
     * the int default 0 and updateUI takes its case 0 branch.
     */
    int scanDatabaseStatus;

    UpdateActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is UpdateActivity; any other host throws ClassCastException. onCreate
        // runs after attachment, so getActivity is non-null here.
        activity = (UpdateActivity) getActivity();
        if(getArguments() != null)
            startUpdate = getArguments().getBoolean("START_UPDATE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ps_update_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset on every view creation so a fresh view lets back finish until an update marks
        // itself running.
        showExitDialog = 0;

        Utils.sop("Build.CPU_ABI=="+Build.CPU_ABI);
        // Picks the update source by whether the primary ABI string contains "x86"; every other
        // ABI, including arm64, gets the second source.
        if (Build.CPU_ABI.contains("x86"))
            updateURL = "http://update.vendor.example/x86-apk";
        else
            updateURL = "http://update.vendor.example/av32bit-arm";

        updateStatus = (TextView) view.findViewById(R.id.updateStatus);
        updateHead = (TextView) view.findViewById(R.id.updateStatusHead);
        footerStatus = (TextView) view.findViewById(R.id.finalStatus);

        donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        donutComplete = (RelativeLayout) view.findViewById(R.id.donut_complete);
        donutInteruptted = (RelativeLayout) view.findViewById(R.id.donut_interuptted);
        updateStartButton = (Button) view.findViewById(R.id.updateButton);

        startScanButton = (Button) view.findViewById(R.id.startScanButton);
        startScanButton.setOnClickListener(this);
        updateStartButton.setOnClickListener(this);

        scanDB = DBHelper.getInstance(activity);

        // Relies on activity, which is set in onCreate before the view exists, to resolve the
        // files and cache directories.
        setupScanDatabase();
        Utils.sop("sdkError=2==" + scanDatabaseStatus);
        updateUI(scanDatabaseStatus);
        // Applied after updateUI, so with START_UPDATE the interrupted layout replaces whatever
        // updateUI chose and the button reads UPDATING.
        if (startUpdate) {
            donutComplete.setVisibility(View.GONE);
            donutProgress.setVisibility(View.GONE);
            donutInteruptted.setVisibility(View.VISIBLE);
            updateStartButton.setText(getString(R.string.UPDATING));

            if (updateStartButton.getText().equals(getString(R.string.STOP))) {
                showExitDialog = 0;
            }
        }
    }

    /**
     * Codes 2 and 3 produce the same error layout and also hide the update button; code 1 shows
     * the database-absent text. Any code outside 0 to 3 leaves every view unchanged.
     */
    private void updateUI(int errCode)
    {
        switch (errCode)
        {
            case 1:
                updateHead.setText(getString(R.string.Scan_Database_Absent));
                footerStatus.setText(R.string.update_database_absent);
                updateStatus.setVisibility(View.INVISIBLE);
                donutComplete.setVisibility(View.GONE);
                donutProgress.setVisibility(View.GONE);
                donutInteruptted.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateHead.setText(getString(R.string.Scan_not_possible));
                footerStatus.setText(getString(R.string._something_wrong_Scan_not_possible) + '\n');
                updateStatus.setVisibility(View.INVISIBLE);
                donutComplete.setVisibility(View.GONE);
                donutProgress.setVisibility(View.GONE);
                donutInteruptted.setVisibility(View.VISIBLE);
                updateStartButton.setVisibility(View.GONE);
                break;
            case 3:
                updateHead.setText(getString(R.string.Scan_not_possible));
                footerStatus.setText(getString(R.string._something_wrong_Scan_not_possible) + '\n');
                updateStatus.setVisibility(View.INVISIBLE);
                donutComplete.setVisibility(View.GONE);
                donutProgress.setVisibility(View.GONE);
                donutInteruptted.setVisibility(View.VISIBLE);
                updateStartButton.setVisibility(View.GONE);
                break;
            case 0:
                updateHead.setText(getString(R.string.Scan_Database_Updated));
                footerStatus.setText(R.string.update_ready_for_scan);
                updateStatus.setVisibility(View.VISIBLE);
                donutComplete.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.GONE);
                donutInteruptted.setVisibility(View.GONE);
                // Runs each time the view is built with status 0, recording the update in the
                // database with updateDate, which is "" unless assigned elsewhere; showExitDialog
                // becomes 2, which still lets back finish.
                scanDB.insertUpdateDbInfo(false, 0, null);
                scanDB.updateDbStatus(1, updateDate);
                showExitDialog = 2;
                break;
        }
    }

    /**
     * databasePath becomes the app's private files directory plus "/avdb" and tempPath the cache
     * directory; neither call creates a directory.
     */
    private void setupScanDatabase() {

        //set database path
        databasePath = activity.getFilesDir().getPath() + "/avdb";
        new File(databasePath);
        tempPath = activity.getCacheDir().getAbsolutePath();
        Utils.sop("UPDATE DB EXISTS? " + new File(tempPath).exists());
    }

    private void startUpdate() {

        // Skips all view work once the fragment is detached, because getString needs an attached
        // fragment.
        if(getActivity() != null && isAdded()) {
            // Marks an update as running so back now asks for confirmation, and the button label
            // becomes STOP.
            showExitDialog = 1;
            updateStartButton.setText(getString(R.string.STOP));
            updateStartButton.setVisibility(View.VISIBLE);
            updateStatus.setText(getString(R.string.Starting_malware_db_update) + "\n");
            updateStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the main looper so senders on any thread get their view changes applied on the UI
     * thread. Each message's obj must be a Bundle; anything else throws ClassCastException.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            if(getActivity() != null && isAdded()) {
                Bundle bundle = (Bundle) inputMessage.obj;
                synchronized (syncObject) {
                    if (bundle.containsKey("status")) {
                        if (bundle.getString("status").equals("update")) {
                            updateStartButton.setText(getResources().getString(R.string.UPDATE));
                            updateStartButton.setEnabled(true);
                            // 6,000,000 ms divided by 60,000 ms per minute schedules
                            // automaticUpdateRunnable 100 minutes later.
                            automaticUpdateHandler.postDelayed(automaticUpdateRunnable, 6000000L);
                        }
                    }
                }

                // a result has been returned, check for 'message'
                if (bundle.containsKey("message")) {
                    // A returnCode alongside a message means failure: the error is shown, the exit
                    // confirmation is cleared and the interrupted donut replaces the progress
                    // donut, reset to 0.
                    if (bundle.containsKey("returnCode")) {
                        showExitDialog = 0;
                        ScanUtils.displayErrorMessage(getActivity(), bundle.getInt("returnCode"));
                        donutProgress.setProgress(0);
                        donutInteruptted.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        donutComplete.setVisibility(View.GONE);
                    } else if (bundle.getString("message").equalsIgnoreCase(
                            "Database Updated Successfully")) {
                        updateStatus
                                .setText(getResources().getString(R.string.database_updated_successfully));
                        donutProgress.setProgress(0);
                    } else if (bundle.getString("message").equalsIgnoreCase(
                            "The database is already up-to-date.")) {
                        updateStatus.setText(getResources().getString(R.string.database_already_up_to_date));
                        donutProgress.setProgress(0);
                    }
                }
                // Checked independently of "message", so a bundle carrying both keys ends in the
                // progress layout. For example, returnCode plus percentage 40 first shows the
                // interrupted donut, then the progress donut at 40 with showExitDialog back at 1.
                if (bundle.containsKey("percentage")) {
                    updateStatus.setText(getResources().getString(R.string.malware_db_being_updated));
                    footerStatus.setText(getResources().getString(R.string.update_in_progress));
                    showExitDialog = 1;
                    updateHead.setText(getResources().getString(R.string.Scan_Database_Update));
                    donutProgress.setProgress(bundle.getInt("percentage"));
                    donutProgress.setVisibility(View.VISIBLE);
                    donutComplete.setVisibility(View.GONE);
                    donutInteruptted.setVisibility(View.GONE);
                }
            }
        }
    };

    private final Runnable automaticUpdateRunnable = new Runnable() {
        public void run() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.startScanButton:
                // Finishing this activity after launching the scanner keeps back from returning to
                // the update screen.
                startActivity(new Intent(activity, ScannerActivity.class));
                activity.finish();
                break;

            case R.id.updateButton:

                // Only a button labelled STOP clears the exit confirmation; any other label does
                // nothing on click.
                if (updateStartButton.getText().equals(getString(R.string.STOP))) {
                    showExitDialog = 0;
                }

                break;
        }

    }

    /**
     * Builds a confirmation dialog that cannot be cancelled with back or an outside tap, so the
     * user must choose. Yes clears showExitDialog so the next back press finishes; No only
     * dismisses and leaves it at 1. It uses the fragment's getString, so the fragment must be
     * attached, which UpdateActivity checks with isAdded.
     */
    public Dialog infoDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.c_exit_dialog);
        // Below Lollipop the platform title divider is looked up by resource name and painted
        // transparent.
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        // A transparent window background lets only the c_exit_dialog layout's own drawing show
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView head = (TextView) dialog.findViewById(R.id.head);
        TextView desc = (TextView) dialog.findViewById(R.id.desc);
        head.setText(getString(R.string.STOP_UPDATE));
        desc.setText(getString(R.string.want_stop_scan_db_update));

        Button btnOk = (Button) dialog.findViewById(R.id.yes);
        btnOk.setText(getString(R.string.YES));
        btnOk.setOnClickListener(v -> {
            showExitDialog = 0;
            dialog.dismiss();
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.no);
        btnCancel.setText(getString(R.string.NO));
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }
}
