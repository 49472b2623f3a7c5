/*
 * Runs a full scan of installed packages through the scanner library's singleton and shows its
 * progress and outcome in a donut progress panel. A tap on the start button resets the panels and
 * passes the ScanResponse callback to ScanAllPackages. That callback moves the donut during the
 * scan; at the end it builds the threat list, saves one scan record plus its threats through
 * DBHelper and switches to the complete panel. The field showExitDialog tracks the phase, so Done
 * either asks before leaving a running scan or just closes the activity.
 */
package com.elvalio.reveantivirus.scanner.allScan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;
import com.elvalio.reveantivirus.scanner.threats.ThreatListFragment;
import com.elvalio.reveantivirus.scanner.ui.DonutProgress;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.WhiteListApps;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class PhoneScanFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "Scan_PhoneScanFragment";
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Shared by every instance; workerThreadHandler subtracts the reported remaining count from it
     * to show how many packages are done.
     */
    public static int totalpackages = 0;
    RelativeLayout scanProgress;
    RelativeLayout scannInteruppted;
    RelativeLayout scanComplete;
    DonutProgress donutProgress;
    Button startScanButton;
    DBHelper scanDB;
    ArrayList<PhoneThreatDTO> threatList;
    PhoneScanActivity pScanActivity;
    Button scanStart;
    TextView viewThreats,descHead,descText,bannerHead,scanStatus,scanned,infected,clean;
    /**
     * Scan phase: 0 after the view is built, 1 once a scan starts, 2 after results are saved; only
     * phase 1 makes Done open the confirm dialog.
     */
    int showExitDialog;
    ProgressDialog pd;
    Handler handler1;
    public ExecutorService executor;
    Future<?> future;
    Thread mainThread;
    /**
     * Threats found in the current scan; reset in startScan and checked by the view-threats link
     * to choose between a snackbar and the threat list.
     */
    int threatsCountCheck=0;
    int scanIndex=1;
    private Scanner scan;
    private ScanResponse callback;
    private String databasePath = null;
    private boolean m_abortScan = false;
    /**
     * Lock held by checkIfScanAllowed and by the status branch of workerThreadHandler so their
     * view changes do not interleave.
     */
    private final Object syncObject = new Object();
    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // PhoneScanActivity.
        pScanActivity= (PhoneScanActivity) getActivity();
        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.Please_wait));
        pd.setCancelable(false);
        handler1 = new Handler();
        // Path of the avdb entry under the app's private files directory.
        databasePath=pScanActivity.getFilesDir().getPath()+"/avdb";
        scanDB=DBHelper.getInstance(getActivity());
        // Created only when absent, so the same callback object is later handed to both
        // ScanAllPackages and StopScan.
        if (callback == null) {
            callback = new ScanResponse();
        }

        if (scan == null) {
            scan = Scanner.getInstance();
        }
    }


    @Override
    public void onDestroy() {

        // Stops any scan still reporting to this fragment's callback before the fragment goes
        // away; scan is set in onCreate alongside callback.
        if (callback != null) {
            scan.StopScan(callback);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ps_phone_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each new view starts in the idle phase, so Done closes the screen until a scan is
        // started.
        showExitDialog=0;
        bannerHead=view.findViewById(R.id.bannerHead);
        scanStatus=view.findViewById(R.id.scanStatus);
        scanned=view.findViewById(R.id.scanned);
        infected=view.findViewById(R.id.infected);
        clean=view.findViewById(R.id.clean);
        scanStart=view.findViewById(R.id.scanStart);
        scanStart.setOnClickListener(this);
        descHead=view.findViewById(R.id.descHead);
        descText=view.findViewById(R.id.desText);
        viewThreats=view.findViewById(R.id.viewThreats);
        viewThreats.setVisibility(View.INVISIBLE);
        viewThreats.setOnClickListener(this);
        descHead.setVisibility(View.GONE);
        descText.setVisibility(View.VISIBLE);
        scanProgress = view.findViewById(R.id.donut_progress_layout);
        scannInteruppted=view.findViewById(R.id.donut_interuptted);
        scanComplete = view.findViewById(R.id.donut_complete);

        //progress
        donutProgress = view.findViewById(R.id.donut_progress);
        // Progress starts at zero; the scan callback later pushes analysis progress into the
        // donut.
        donutProgress.setProgress(0);

        //button
        startScanButton = view.findViewById(R.id.scanStart);
        startScanButton.setOnClickListener(this);

        scanComplete.setOnClickListener(this);
        view.findViewById(R.id.DoneButton).setOnClickListener(this);

        bannerHead.setText(R.string.phone_scanner);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanStart:
                startScan();
                break;

            case R.id.donut_complete:
            case R.id.DoneButton:
                // During a scan, ask before leaving; before a scan or after results are saved,
                // close the activity at once.
                if(showExitDialog==1){
                    infoDialog(pScanActivity).show();
                }else{
                    pScanActivity.finish();
                }
                break;
            case R.id.viewThreats:
                // threatsCountCheck is only raised by the finish callback, so until a scan
                // finishes with a threat this shows the no-threats snackbar.
                if(threatsCountCheck==0){
                    com.elvalio.reveantivirus.utils.Utils.showInfoSnackBar(getActivity(),v,getString(R.string.No_Threats_detected));
                }else{
                    Bundle bundle=new Bundle();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_up);
                    Fragment threatListFragment = new ThreatListFragment();
                    bundle.putInt(ScanConstants.SOURCE_FRAGMENT,ScanConstants.FRAGMENT_PHONE); //pscan
                    threatListFragment.setArguments(bundle);
                    // Added to the back stack so Back returns to this scan screen instead of
                    // closing the activity.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.container, threatListFragment).commit();
                }
                break;
        }
    }


    /**
     * Returns true on every call; inside the lock it hides the interrupted and description panels,
     * shows the progress panel and blanks the three counters before a new scan.
     */
    private boolean checkIfScanAllowed() {
        boolean ret_val = false;

        synchronized (syncObject) {
            ret_val = true;
            scannInteruppted.setVisibility(View.GONE);
            descHead.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            scanProgress.setVisibility(View.VISIBLE);
            scanStatus.setText(getString(R.string.Starting_the_scan)+"\n");
            scanned.setText("");
            infected.setText("");
            clean.setText("");
        }
        return ret_val;
    }

    private void startScan() {
        threatsCountCheck=0;
          startScanPackages();
    }

    /**
     * The scan is started only after the panels are reset, so early progress callbacks land on a
     * visible, cleared progress panel.
     */
    private void startScanPackages(){

        boolean allowScan = checkIfScanAllowed();
        com.elvalio.reveantivirus.utils.Utils.myLogs(TAG, "------checkIfScanAllowed()?---------"+ allowScan);
        if (allowScan) {
            showExitDialog=1;
            scanStart.setEnabled(true);
            // A fresh list per scan; ResponseScanFinished appends to it, so it must exist before
            // ScanAllPackages is called.
            threatList = new ArrayList<>();
            PhoneScanDTO dto=new PhoneScanDTO();
            // Results arrive through callback: progress in ResponseScanInProgress and the full
            // result list in ResponseScanFinished.
            scan.ScanAllPackages(callback);
        }
    }

    boolean isFamousApp(String packageName){
        return WhiteListApps.whiteListApp.contains(packageName);
    }

    /**
     * Applies a status or progress message whose obj must be a Bundle; any other obj type fails
     * the cast.
     */
    private void workerThreadHandler(final Handler handler, Message msg) {

        // Returns early once the fragment is detached, since the view fields and getString need an
        // attached activity.
        if (getActivity() == null || !isAdded())
            return;

        Bundle bundle = (Bundle) msg.obj;
        synchronized (syncObject) {
            if (bundle.containsKey("status")) {

                // A terminated status swaps the progress panel for the complete panel;
                // scanComplete only logs.
                if(bundle.getString("status").equals("terminated")) {
                    Log.e("scanComplete","450");
                    scanProgress.setVisibility(View.GONE);
                    scanComplete.setVisibility(View.VISIBLE);
                    scanStatus.setText(getString(R.string.Scan_Terminated)+"\n");

                }else if(bundle.getString("status").equals("scanComplete")){
                    com.elvalio.reveantivirus.utils.Utils.myLogs("scan ", "Handler finished scan");
                }
            }
        }
        if (bundle.containsKey("percentage")) {
            // The percentage update is posted to the given handler, so the views change on that
            // handler's thread; with totalpackages 50 and count 12 the scanned label reads 38.
            handler.post(() -> {
                donutProgress.setProgress(bundle.getInt("percentage"));
                scanned.setText("" + (totalpackages - (int) bundle.getLong("count")));
                scanProgress.setVisibility(View.VISIBLE);
                scanComplete.setVisibility(View.GONE);
                scannInteruppted.setVisibility(View.GONE);
            });

        }
    }
    /**
     * Called from ResponseScanFinished after threatList is filled and the scan record is saved,
     * and replaces the progress panel with the complete panel plus fading-in summary text.
     */
    private void updateScanCompleteUI(PhoneScanDTO scanDTO){
        donutProgress.setProgress(0);
        donutProgress.setVisibility(View.GONE);

        scanProgress.setVisibility(View.GONE);
        Log.e("scanComplete","519");
        scanComplete.setVisibility(View.VISIBLE);
        scanStatus.setText(getString(R.string.Scan_finished));
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.test);
        scanned.setText(""+scanDTO.getTotalScanned());
        infected.setText(""+threatList.size());
        // Clean is derived, not counted: 10 scanned with 2 entries in threatList shows 8.
        clean.setText(""+(scanDTO.getTotalScanned()-threatList.size()));
        descHead.setText(threatList.size()+" "+getString(R.string.issues_found));
        // Built from the date of the last saved phone scan and the current formatted time.
        descText.setText(getString(R.string.Last_Scan)+" : "+ com.elvalio.reveantivirus.utils.Utils.getLastScanTime(pScanActivity,scanDB.getLastPScanInfo().getDate(),com.elvalio.reveantivirus.utils.Utils.getFormattedDate(System.currentTimeMillis())));
        descHead.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        descHead.startAnimation(fadeIn);
        descText.startAnimation(fadeIn);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.elvalio.reveantivirus.utils.Utils.myLogs(TAG,"Last scan  "+scanDB.isPScanPerformed());
        // Refreshes the last-scan line on every resume; when no phone scan has been recorded the
        // placeholder text is shown instead of a date.
        if(!scanDB.isPScanPerformed()){
            descText.setText(R.string.last_scan_not_yet);
        }else {
            descText.setText(getString(R.string.Last_Scan) + " : " + com.elvalio.reveantivirus.utils.Utils.getLastScanTime(pScanActivity, scanDB.getLastPScanInfo().getDate(), com.elvalio.reveantivirus.utils.Utils.getFormattedDate(System.currentTimeMillis())));
        }
        }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blank_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to the activity and other fragments.
        item.getItemId();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public Dialog infoDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.c_exit_dialog);
        // Before Lollipop the dialog's title divider is looked up by its framework id name and
        // made transparent.
        if (com.elvalio.reveantivirus.utils.Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            dialog.findViewById(dividerId).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }
        // A transparent window lets the c_exit_dialog layout draw its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        Button btn_yes_exit = (Button) dialog.findViewById(R.id.yes);
        btn_yes_exit.setText(getString(R.string.YES));
        btn_yes_exit.setOnClickListener(v -> {
            // Yes aborts only when both executor and future are set: it flags the abort,
            // interrupts the executor's tasks and lets AbortScanAsync finish the activity;
            // otherwise it closes the activity directly.
            if (executor != null && future != null) {
                m_abortScan = true;
                executor.shutdownNow();
                dialog.dismiss();
                new AbortScanAsync().execute();
            }else{
                dialog.dismiss();
               pScanActivity.finish();
            }
        });
        Button btn_no_exit = (Button) dialog.findViewById(R.id.no);
        btn_no_exit.setText(getString(R.string.NO));
        btn_no_exit.setOnClickListener(v -> {
            dialog.dismiss();
        });
        return dialog;
    }
    /**
     * Shows the blocking progress dialog, runs an empty background step, then on the main thread
     * cancels future, interrupts mainThread and finishes the activity if the fragment is still
     * attached.
     */
    class AbortScanAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing())
                pd.dismiss();
            if (future != null)
                future.cancel(true);
            if (mainThread != null)
                mainThread.interrupt();
            if (getActivity() != null) {
                pScanActivity.finish();
            }
        }

    }


    private class ScanResponse implements IResponseScan {

        /**
         * Code 2 carries analysis progress and is the only one that moves the donut; codes 1 and 3
         * are only logged and any other code is ignored.
         */
        @Override
        public void ResponseScanInProgress(int code, String data, int progress) {

            switch (code) {
                case 1:
                    Log.e("packageAnalyzed","packageAnalyzed :"+data);
                    break;
                case 2:
                    Log.e("donutProgress : ","ANALYZING"+progress);
                    donutProgress.setProgress(progress);
                    break;
                case 3:
                    Log.e("donutProgress : ","ASKING_CLOUD"+progress);
                    break;
            }
        }

        @Override
        public void ResponseScanFinished(final ArrayList<ResultInfo> scanResults) {
            // count starts at 1 and rises once per result, stopped ones included, so after the
            // loop it is one more than the number of results: three results leave count at 4 and
            // totalScanned at 3.
            int count=1;
            int infectedCount=0;
            PhoneThreatDTO threatDTO;
            Log.e("cleann","size :"+scanResults.size());


            for( ResultInfo scanResult : scanResults) {

                // results of a stopped scan are counted but not evaluated
                if(scanResult.result != -308) {
                    // Only result 1 becomes a threat; codes 2, 4 and 8, which Utils.getResult
                    // names adware and PUA, fall to the log branch.
                    if(scanResult.result == 1) {
                        threatDTO=new PhoneThreatDTO();
                        threatDTO.setScanID(-1);
                        // Any "Scanning" text is stripped from the package name; the md5 field is
                        // stored as the threat risk and scanID is -1 here.
                        threatDTO.setThreatPackage(scanResult.sPackage.replace("Scanning",""));
                        threatDTO.setThreatName(scanResult.sThreatName);
                        threatDTO.setThreatRisk(scanResult.md5);
                        threatDTO.setTime(com.elvalio.reveantivirus.utils.Utils.getFormattedDate(System.currentTimeMillis()));
                        threatList.add(threatDTO);
                        threatsCountCheck++;
                        infectedCount++;
                        // The infected label shows the running total, so it reads the final threat
                        // count after the last infected result.
                        infected.setText(""+infectedCount);
                    }else if(scanResult.result == 0){
                        // The clean label shows count, the 1-based position of this result in the
                        // list, so a clean third result sets it to 3.
                        clean.setText(""+count);
                    }else{
                        Log.e("scann ","result : "+count+". "+Utils.getResult(scanResult));
                    }
                }
                Log.e("cleann",""+scanResult.toString());
                count++;


            }


            // The saved date is taken when the results arrive, not when the scan started.
            long time=System.currentTimeMillis();
            PhoneScanDTO scanDTO=new PhoneScanDTO();
            scanDTO.setDate(com.elvalio.reveantivirus.utils.Utils.getFormattedDate(time));
            scanDTO.setScanStatus(ScanConstants.LAST_SCAN_COMPLETED);
            scanDTO.setTotalScanned(count-1);
            scanDTO.setThreatsDetected(infectedCount);
            // The scan record is inserted first, and the threat rows are then saved with the id
            // that getPScanInfo returns after that insert.
            scanDB.insertPScanInfo(scanDTO);
            scanDB.insertPThreatInfo(threatList,
                    scanDB.getPScanInfo().getId());

            // Results are saved even when the fragment is detached; only the view updates depend
            // on it being attached.
            if(getActivity()!=null && isAdded()) {
                viewThreats.setVisibility(View.VISIBLE);
                try {
                    updateScanCompleteUI(scanDTO);
                }catch (Exception e){
                    // UI update failures are ignored
                }


                // Phase 2: Done now closes the activity without the confirm dialog.
                showExitDialog =2;            }
        }
    }


}
