/*
 * Runs the external-storage malware scan screen. When the view is first created it resets the
 * progress views and calls the bitdefender Scanner's ScanAll with a ScanResponse callback.
 * ResponseScanFinished turns each infected ResultInfo into an SDThreatDTO, stores the scan summary
 * and threats through DBHelper, then redraws the result views if the fragment is still attached.
 * threatList and threatsCountCheck are filled by that callback and read by the click handler,
 * which opens ThreatListFragment only after at least one threat was counted. infoDialog offers to
 * leave during a scan; AbortScanAsync stops the worker threads behind a progress dialog before
 * finishing the activity.
 */
package com.elvalio.reveantivirus.scanner.sdScan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bitdefender.scanner.IResponseScan;
import com.bitdefender.scanner.ResultInfo;
import com.bitdefender.scanner.Scanner;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDScanDTO;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDThreatDTO;
import com.elvalio.reveantivirus.scanner.threats.ThreatListFragment;
import com.elvalio.reveantivirus.scanner.ui.DonutProgress;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SDScanFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SDScanFragment";
    TextView bannerHead;
    TextView scanStatus, scanned, infected, clean;
    TextView descText, descHead, viewThreats;
    Button startScanButton;
    RelativeLayout scanProgress, scanComplete;
    DonutProgress donutProgress;
    ArrayList<SDThreatDTO> threatList;
    ArrayList<File> apkFileList;
    SDScanActivity appActivity;
    Handler handler1;
    DBHelper scanDB;
    Thread mainThread;
    /**
     * Sets the size of the fixed thread pool that scanSDcard creates: one thread per available
     * processor.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    ProgressDialog pd;
    int  totalApks;
    Future<?> future;
    ExecutorService executor;
    /**
     * Set only by the Yes button of infoDialog, just before the executor is shut down.
     */
    private boolean m_abortScan = false;
    private ScanResponse callback;
    private com.bitdefender.scanner.Scanner scanner;
    /**
     * Counts results with result code 1 in the last finished scan. startScan resets it to zero,
     * and the viewThreats click uses zero to show a snackbar instead of the list.
     */
    int threatsCountCheck = 0;
    /**
     * Lock shared by checkIfScanAllowed and the "terminated" branch of workerThreadHandler, so a
     * view reset and a terminated-status update never touch the views at the same time.
     */
    private final Object syncObject = new Object();
    /**
     * Scan phase marker: 0 after the view is created, 1 once a scan has started, 2 after
     * ResponseScanFinished has stored its results.
     */
    int showExitDialog;
    private  String databasePath = null;
    int k = 1;

    RelativeLayout scannInteruppted;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        handler1 = new Handler();
        // The cast fails at runtime if this fragment is attached to any activity other than
        // SDScanActivity.
        appActivity = (SDScanActivity) getActivity();
        databasePath = appActivity.getFilesDir().getPath() + "/avdb";
        scanDB = DBHelper.getInstance(appActivity);
        // Non-cancelable dialog that AbortScanAsync shows while it stops the scan threads, so the
        // user cannot interact during that time.
        pd = new ProgressDialog(appActivity);
        pd.setMessage(getString(R.string.Please_wait));
        pd.setCancelable(false);

        // The callback and scanner are created once per fragment instance. onDestroy passes this
        // same callback to StopScan.
        if (this.callback == null)
            this.callback = new ScanResponse();

        if (this.scanner == null)
            this.scanner = com.bitdefender.scanner.Scanner.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ps_sdcard_scanner, container, false);

    }

    public  void onViewCreated(View view, Bundle savedInstanceState) {
        showExitDialog = 0;
        bannerHead = (TextView) view.findViewById(R.id.bannerHead);

        scanStatus = (TextView) view.findViewById(R.id.scanStatus);
        scanned = (TextView) view.findViewById(R.id.scanned);
        infected = (TextView) view.findViewById(R.id.infected);
        clean = (TextView) view.findViewById(R.id.clean);

        descHead = (TextView) view.findViewById(R.id.descHead);
        descText = (TextView) view.findViewById(R.id.desText);
        viewThreats = (TextView) view.findViewById(R.id.viewThreats);
        viewThreats.setVisibility(View.INVISIBLE);
        viewThreats.setOnClickListener(this);
        descHead.setVisibility(View.GONE);
        descText.setVisibility(View.VISIBLE);


        scanProgress = (RelativeLayout) view.findViewById(R.id.donut_progress_layout);
        scannInteruppted =(RelativeLayout) view.findViewById(R.id.donut_interuptted);
        scanComplete = (RelativeLayout) view.findViewById(R.id.donut_complete);
        scanComplete.setOnClickListener(this);

        donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        donutProgress.setProgress(0);

        startScanButton = (Button) view.findViewById(R.id.scanStart);
        startScanButton.setOnClickListener(this);

        Button btn1 = (Button) view.findViewById(R.id.DoneButton);
        btn1.setOnClickListener(this);
        bannerHead.setText(R.string.sd_scanner);

        // A scan starts the first time the view is created, not when this fragment is shown again
        // from the back stack. It has to run after all the findViewById calls, because
        // checkIfScanAllowed writes to those views.
        if (threatList == null) {
            // threatList is still null only before the first scan; scanSDcard assigns it, so a
            // recreated view keeps its earlier results.
            startScan();
        }
    }


    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.scanStart:
                startScan();
                break;

            // Opens the threat list only when the last scan counted at least one threat; otherwise
            // it shows an info snackbar and stays here.
            case R.id.viewThreats:
                if (threatsCountCheck == 0) {
                    Utils.showInfoSnackBar(appActivity, view, getString(R.string.No_Threats_detected));
                    return;
                }

                Bundle bundle = new Bundle();
                // SOURCE_FRAGMENT set to FRAGMENT_SD tells ThreatListFragment which scan type
                // opened it.
                bundle.putInt(ScanConstants.SOURCE_FRAGMENT, ScanConstants.FRAGMENT_SD);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_up);
                Fragment newFragment = new ThreatListFragment();
                bundle.putInt(ScanConstants.SOURCE_FRAGMENT, ScanConstants.FRAGMENT_SD);
                newFragment.setArguments(bundle);
                // Added to the back stack, so pressing Back returns to this fragment and its view
                // is recreated without starting a new scan.
                ft.addToBackStack(null);
                ft.replace(R.id.container, newFragment).commit();
                break;

            // Both the Done button and the completed-donut layout leave the screen through the
            // activity's back handling.
            case R.id.DoneButton:
                appActivity.onBackPressed();
                break;

            case R.id.donut_complete:
                appActivity.onBackPressed();

                break;

        }

    }

    private void startScan() {
        // Clears the previous scan's threat count before new results arrive, so an old count
        // cannot enable the threat list.
        threatsCountCheck = 0;
        scanSDcard();
    }
    private void scanSDcard(){
        // New empty lists on every scan, so results of an earlier scan are never mixed into this
        // one.
        threatList = new ArrayList<>();
        apkFileList = new ArrayList<>();
        // checkIfScanAllowed always returns true after resetting the progress and result views, so
        // the block below always runs.
        boolean startsdScan = checkIfScanAllowed();
        Utils.myLogs("scan ", "startSDScan()" + startsdScan);

        if (startsdScan) {
            showExitDialog = 1;
            Utils.myLogs("SDScanFragment", "--------List populated->No of apks in external storage-------->>>" + apkFileList.size());

            // Starts the engine scan. Progress and final results come back through ScanResponse,
            // not through the thread built below.
            scanner.ScanAll(callback);

           totalApks = apkFileList.size();
            SDScanDTO scanInfo = new SDScanDTO();

            // A new pool is created on each scan. infoDialog checks this executor, together with
            // future, to choose between aborting and simply finishing.
            executor = Executors.newFixedThreadPool(NUMBER_OF_CORES);
            mainThread = new Thread(new Runnable() {
                Handler handler = new Handler() {
                    public void handleMessage(Message message) {
                        workerThreadHandler(handler, message);
                    }
                };

                // Copies the absolute path of each collected file into a local list on a separate
                // thread, keeping that work off the UI thread.
                public void run() {
                    final ArrayList<String> apkPaths = new ArrayList();
                    {
                        Log.e("pathh:", "size :" + apkFileList.size());
                        for (int i = 0; i < apkFileList.size(); i++) {
                            String file = apkFileList.get(i).getAbsolutePath();
                            apkPaths.add(file);
                        }
                    }


                }
            });
            mainThread.start();

        }
    }


    /**
     * Asks the scanner to stop the scan registered with this callback before the fragment goes
     * away. callback is always set by onCreate, so the call is always made.
     */
    public void onDestroy() {
        if (this.callback != null) {
            this.scanner.StopScan(this.callback);
        }

        super.onDestroy();
    }
    /**
     * Hides the interrupted and description views, shows the progress donut with a "starting"
     * status, and blanks the three counters, all under syncObject.
     */
    private boolean checkIfScanAllowed() {
        synchronized (syncObject) {
            scannInteruppted.setVisibility(View.GONE);
            descHead.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            scanProgress.setVisibility(View.VISIBLE);
            scanStatus.setText(getString(R.string.Starting_the_scan) + "\n");
            scanned.setText("");
            infected.setText("");
            clean.setText("");
            return true;
        }
    }

    /**
     * Wraps populateApkList so that an exception in one subdirectory is only logged and the
     * caller's loop moves on to the next sibling.
     */
    private void scanDirectory(File fileDir){

        try {
            populateApkList(fileDir);
        } catch (Exception e) {
            Utils.myLogs(TAG, Log.getStackTraceString(e));
        }

    }
    /**
     * Walks fileDir depth-first through scanDirectory, appending regular files to apkFileList. A
     * null dir returns at once, and a null listFiles result (not a directory, or unreadable) adds
     * nothing.
     */
    public void populateApkList(File fileDir) throws Exception {

        if (fileDir == null) {
            Utils.myLogs(TAG, "File dir is null");
            return;

        }

        File[] children = fileDir.listFiles();
        Utils.myLogs(TAG, "File[] children size" + (children == null ? 0 : children.length));

        if (children != null) {

            for (final File file : children) {

                if (file.isDirectory()) {
                    scanDirectory(file.getAbsoluteFile());
                }
                else if (file.isFile()) {

                    String fileName = file.getName().toLowerCase();
                    // Both branches add the file, so every regular file is listed whatever its
                    // extension; only a name ending in .apk is logged.
                    if (!fileName.endsWith(".apk")) {
                            apkFileList.add(file);
                    } else {
                        Utils.myLogs("scan ", "Apk found = " + file.getName());
                        apkFileList.add(file);
                    }
                }

            }

        }
    }


    /**
     * Ignores messages that arrive after the fragment is detached, because the views and getString
     * would no longer be usable.
     */
    private void workerThreadHandler(Handler handler, Message message) {

        if (getActivity() == null || !isAdded()) {
            return;
        }


            Utils.myLogs("SDScanFragment", "Handler" + message);
            // message.obj must be a Bundle. A "status" of "terminated" switches to the completed
            // layout; a "percentage" key updates the donut and the scanned counter.
            Bundle bundle = (Bundle) message.obj;
            synchronized (syncObject) {
                if (bundle.containsKey("status") && bundle.getString("status").equals("terminated")) {
                    scanProgress.setVisibility(View.GONE);
                    scanComplete.setVisibility(View.VISIBLE);
                    scanStatus.setText(getString(R.string.Scan_Terminated) + "\n");
                }
            }
            if (bundle.containsKey("percentage")) {
                handler.post(() -> {
                    donutProgress.setProgress(bundle.getInt("percentage"));
                    scanProgress.setVisibility(View.VISIBLE);
                    scanComplete.setVisibility(View.GONE);
                    // Shows the files already handled as totalApks minus the remaining "count";
                    // for example, 40 files with count 15 shows 25.
                    scanned.setText("" + (totalApks - ((int) bundle.getLong("count"))));
                    scanned.setVisibility(View.VISIBLE);
                    scannInteruppted.setVisibility(View.GONE);
                });
            }
    }


    /**
     * Shows the final summary. The clean count is totalScanned minus threatList.size(); for
     * example, 120 scanned with 3 threats shows 117 clean. The last-scan line reads its time from
     * the database.
     */
    private void updateScanCompleteUI(SDScanDTO currentScanInfo) {
        donutProgress.setProgress(0);
        donutProgress.setVisibility(View.GONE);
        scanProgress.setVisibility(View.GONE);
        scanComplete.setVisibility(View.VISIBLE);
        scanStatus.setText(getString(R.string.Scan_finished));
        // The same animation object is started on both description views so they animate together.
        Animation animn = AnimationUtils.loadAnimation(appActivity, R.anim.test);
        scanned.setText("" + currentScanInfo.getTotalScanned());
        int totalThreatsDetected = threatList.size();
        infected.setText("" + totalThreatsDetected);
        int totalCleanApps = currentScanInfo.getTotalScanned() - totalThreatsDetected;
        clean.setText("" + totalCleanApps);
        descHead.setText(totalThreatsDetected + " " + getString(R.string.issues_found));
        descText.setText(getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(appActivity, scanDB.getLastSDTime(), "" + Utils.getFormattedDate(System.currentTimeMillis())));
        descHead.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        descHead.startAnimation(animn);
        descText.startAnimation(animn);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Until DBHelper reports an SD scan, shows the "not yet scanned" text instead of a
        // last-scan time.
        if (!scanDB.isSDScanPerformed()) {
            descText.setText(getString(R.string.last_scan_not_yet));
        } else {
            descText.setText("" + Utils.getLastScanTime(appActivity, scanDB.getLastSDTime(), Utils.getFormattedDate(System.currentTimeMillis())));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blank_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Returning false leaves every menu item to the activity's own handling.
        return false;
    }

    /**
     * Builds the leave-during-scan confirmation dialog, which cannot be dismissed with Back or a
     * touch outside.
     */
    public Dialog infoDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.c_exit_dialog);
        // Before Lollipop the platform dialog draws a title divider; its color is set to
        // transparent so it does not show.
        if(Utils.androidVersion()<Build.VERSION_CODES.LOLLIPOP){
            Resources resources = dialog.getContext().getResources();
            int color = context.getResources().getColor(R.color.colorTransparent);
            int mDividerId = resources.getIdentifier("android:id/titleDivider", null, null);
            View mDivider = dialog.findViewById(mDividerId);
            mDivider.setBackgroundColor(color);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button yes = (Button) dialog.findViewById(R.id.yes);
        yes.setText(getString(R.string.YES));
        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Takes the abort path only when both the executor and a pending future exist;
                // otherwise it closes the dialog and finishes the activity directly.
                if (executor != null && future != null) {
                    m_abortScan = true;
                    executor.shutdownNow();
                    dialog.dismiss();
                    new AbortScanAsync().execute();
                }else{
                    dialog.dismiss();
                    appActivity.finish();
                }
           }
        });
        Button no = (Button) dialog.findViewById(R.id.no);
        no.setText(getString(R.string.NO));
        no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                        dialog.dismiss();
                                   }
            });

        return dialog;
    }

    /**
     * Stops the scan in UI-thread steps: shows pd first, does no background work, then in
     * onPostExecute cancels the future, interrupts mainThread and finishes the activity.
     */
    class AbortScanAsync  extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute(){
            pd.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if(future!=null){
                // cancel(true) interrupts the worker if it is already running, as well as
                // preventing a queued task from starting.
                future.cancel(true);
            }
            if(mainThread!=null){
                mainThread.interrupt();
            }
            if(appActivity!=null){
                appActivity.finish();
            }
        }
    }

    private class ScanResponse implements IResponseScan
    {

        public ScanResponse()
        {

        }

        /**
         * Reports progress of the engine scan. Negative progress values are drawn as 0; states 1–3
         * are only logged.
         */
        public void ResponseScanInProgress(int scanState, String packageName, int progress)
        {
            if(progress < 0)
                donutProgress.setProgress(0);
            else
                donutProgress.setProgress(progress);
            switch(scanState)
            {
                // State 1 reports a single package that has just been analyzed, with its name.
                case 1:
                    Log.e("packageAnalyzed", "packageAnalyzed :"+packageName+"progress :"+progress);
                    if(packageName.contains(".apk")){
                    }
                    break;
                case 2: // ANALYZING
                    Log.e("donutProgress : ", "ANALYZING"+progress);
                    break;
                case 3: // ASKING_CLOUD
                    Log.e("donutProgress : ", "ASKING_CLOUD"+progress);
                    break;
                default:
                    break;
            }

        }

        /**
         * Runs once with every result of the engine scan. It records threats, then stores the
         * summary and threats before updating the UI.
         */
        public void ResponseScanFinished(ArrayList<ResultInfo> result)
        {
          Log.e("cleann", "size :"+ result.size());
          // i is the 1-based position of the current result; it is used only in the clean text and
          // the log lines.
          int i = 1;
            for (ResultInfo resultInfo : result)
            {
                // Result code -308 is skipped without recording a threat or logging.
                if (resultInfo.result == -308)
                {

                }
                else if (resultInfo.result == 1)
                {
                    SDThreatDTO threatDto = new SDThreatDTO();
                    // -1 is placeholder scan ID. insertSDThreatInfo below receives the real ID of
                    // the stored scan row.
                    threatDto.setScanID(-1);
                    threatDto.setApkName(resultInfo.sPackage);
                    threatDto.setThreatName(resultInfo.sThreatName);
                    // The md5 from the result is stored in the risk field of the DTO.
                    threatDto.setThreatRisk(resultInfo.md5);
                    threatDto.setTime(Utils.getFormattedDate(System.currentTimeMillis()));
                    threatList.add(threatDto);
                    threatsCountCheck++;
                }
                else if (resultInfo.result == 0) {
                    clean.setText(""+i);
                }

                else{
                    Log.e("scann ", "result : "+i+". "+ com.elvalio.reveantivirus.scanner.allScan.Utils.getResult(resultInfo));
                }
                Log.e("cleann",""+resultInfo.toString());
                i++;
            }

            final long unixTime = System.currentTimeMillis();
            SDScanDTO currentScanInfo = new SDScanDTO();
            currentScanInfo.setDate(Utils.getFormattedDate(unixTime));
            currentScanInfo.setScanStatus(ScanConstants.LAST_SCAN_COMPLETED);
            // totalScanned counts every result of every code, including skipped ones, so the clean
            // total in updateScanCompleteUI also includes them.
            currentScanInfo.setTotalScanned(result.size());
            currentScanInfo.setThreatsDetected(threatList.size());

            {
                // The scan row is inserted first so that getSDScanInfo can return its ID, which
                // links the threat rows to it.
                scanDB.insertSDScanInfo(currentScanInfo);
                scanDB.insertSDThreatInfo(threatList, scanDB.getSDScanInfo().getId());
                // Database writes happen even when the fragment is detached; only the view updates
                // need it attached.
                if (getActivity() != null && isAdded()) {
                    viewThreats.setVisibility(View.VISIBLE);
                    try {
                        // Any exception thrown while redrawing the summary is swallowed, so the
                        // stored results stay as written and the phase still moves to 2.
                        updateScanCompleteUI(currentScanInfo);
                    } catch (Exception e) {
                    }
                }
            }
               showExitDialog = 2;
            return;




        }
    }
}
