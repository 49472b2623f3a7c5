/*
 * Runs a scan of the packages chosen on the app list and shows its progress and outcome. onCreate
 * reads the selected package names and APK paths from the arguments. onViewCreated binds the views
 * and, while threatList is still null, starts a scan. scanPackages resets the UI and hands the
 * package list, with a ScanResponse callback, to the Scanner engine on a separate Thread.
 * ScanResponse collects threats into threatList, stores one scan row and its threat rows through
 * DBHelper, then updateScanCompleteUI shows the totals. threatList and threatsCount are shared
 * state: the callback and the message handler fill them, and the view-threats button reads them.
 */
package com.elvalio.reveantivirus.scanner.customScan;

import android.content.Context;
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
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomScanDTO;
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomThreatDTO;
import com.elvalio.reveantivirus.scanner.threats.ThreatListFragment;
import com.elvalio.reveantivirus.scanner.ui.DonutProgress;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.WhiteListApps;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CustomScanFragment extends Fragment implements View.OnClickListener {

    TextView bannerHead;
    TextView scanStatus;
    TextView scanned;
    TextView infected;
    TextView clean;
    TextView descHead;
    TextView descText;
    TextView viewThreats;
    RelativeLayout scanProgress;
    DonutProgress donutProgress;
    RelativeLayout scanComplete;
    RelativeLayout scannInteruppted;
    Button startScanButton;
    ArrayList<String> selectedPackageList;
    ArrayList<String> selectedApkPathList;
    /**
     * Number of packages handed to the engine; the progress handler subtracts the reported count
     * from it to get the scanned figure.
     */
    int totalpackages;
    /**
     * Replaced by every scanPackages call, so a new scan drops the threats of the one before; both
     * the message handler and ScanResponse add to it.
     */
    ArrayList<CustomThreatDTO> threatList;
    DBHelper scanDB;
    AppListActivity appActivity;

    private boolean m_abortScan = false;
    /**
     * startScan resets this to 0; viewThreats opens the threat list only when it is above zero.
     */
    int threatsCount = 0;
    /**
     * This lock is shared by checkIfScanAllowed and the status branch of workerThreadHandler, so
     * the UI reset and the terminated/complete updates cannot run at the same time.
     */
    private final Object syncObject = new Object();

    Handler handler1;

    private String databasePath = null;
    int k = 1;

    private Scanner scan;
    private ScanResponse callback;
    Thread mainThread;

    /**
     * Sets the size of the fixed thread pool that scanPackages creates for each scan.
     */
    private static int NUMBER_OF_CORES =Runtime.getRuntime().availableProcessors();
    ExecutorService executor;
    Future<?> future;

    public CustomScanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler1 = new Handler();
        // The host must be an AppListActivity, or this cast throws ClassCastException; the
        // activity is kept for finish(), the database and string lookups.
        appActivity = (AppListActivity) getActivity();

        scanDB = DBHelper.getInstance(appActivity);
        // Needs the arguments set by AppListFragment: the two lists come under these keys, with
        // index i of one paired to index i of the other. If there are no arguments, getArguments()
        // returns null and the next line throws.
        Bundle bundle = getArguments();
        selectedPackageList = bundle.getStringArrayList("selectedPackages");
        selectedApkPathList = bundle.getStringArrayList("selectedApkPath");
        databasePath = appActivity.getFilesDir().getPath() + "/avdb";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ps_custom_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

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
        scannInteruppted = (RelativeLayout) view.findViewById(R.id.donut_interuptted);
        scanComplete = (RelativeLayout) view.findViewById(R.id.donut_complete);
        scanComplete.setOnClickListener(this);

        donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        donutProgress.setProgress(0);
        startScanButton = (Button) view.findViewById(R.id.scanStart);
        startScanButton.setOnClickListener(this);
        view.findViewById(R.id.DoneButton).setOnClickListener(this);
        bannerHead.setText(R.string.custom_scanner);

        // Init the engine and the response callback (if necessary).
        if (callback == null) {
            callback = new ScanResponse();
        }
        if(scan == null){
            scan = Scanner.getInstance();
        }

        // A new scan starts only the first time the view is created, not when this fragment is
        // shown again from the back stack.
        if (threatList == null) {
            startScan();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Starts another scan over the same package list, after threatsCount is reset.
            case R.id.scanStart:
                startScan();
                break;
            case R.id.donut_complete:
            // Both the completed-scan circle and Done finish the whole activity, not just this
            // fragment.
            case R.id.DoneButton:
                appActivity.finish();
                break;
            case R.id.viewThreats:
                // With no threats a snackbar is shown instead of navigating.
                if (threatsCount == 0) {
                    Utils.showInfoSnackBar(appActivity, v, getString(R.string.No_Threats_detected));
                } else {
                    Bundle bundle = new Bundle();
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_up);
                    Fragment threatFrag = new ThreatListFragment();
                    // Tags the arguments with the custom-scan source constant, so the threat list
                    // fragment is told which scan opened it.
                    bundle.putInt(ScanConstants.SOURCE_FRAGMENT, ScanConstants.FRAGMENT_CUSTOM);
                    threatFrag.setArguments(bundle);
                    trans.addToBackStack(null);
                    trans.replace(R.id.container, threatFrag).commit();
                }
                break;
        }
    }

    /**
     * threatsCount is cleared here, before scanPackages replaces threatList, so counts from an
     * earlier run don't carry over.
     */
    private void startScan() {

        threatsCount = 0;
        //get the package names to be scanned
        scanPackages();
    }


    /**
     * Switches the status views to the in-progress layout under syncObject and returns true, so
     * scanPackages goes on to start the engine.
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

        }
        return true;
    }

    //========================= functions related to engine ============================
    private void scanPackages() {

        boolean startScanPackages = checkIfScanAllowed();
        if (startScanPackages) {
            Utils.myLogs("scan ", "startScan()?" + startScanPackages);
            threatList = new ArrayList<>();
            CustomScanDTO cs = new CustomScanDTO();
            // A new pool is created on every scan.
            executor =Executors.newFixedThreadPool(NUMBER_OF_CORES);
            // Taken from the selected list before the thread starts; an empty selection gives 0.
            totalpackages = selectedPackageList.size();
            Utils.myLogs("custom", "*****no of packages******" + selectedPackageList.size());

            // The engine is called on this thread, not the UI thread; results arrive through
            // callback rather than as a return value.
            mainThread = new Thread(new Runnable() {

                // Created when this Runnable is built on the calling UI thread, so the no-argument
                // Handler binds to that thread's Looper and handleMessage runs there.
                private Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        workerThreadHandler(handler, msg);
                    }
                };

                @Override
                public void run() {
                    // Start the scan.
                    // The source will run inside a new thread.
                    scan.ScanPackages(selectedPackageList, callback);

                    // Logged after ScanPackages returns on this thread.
                    Utils.myLogs("scan ", "All tasks completed");

                }

            });
            mainThread.start();

        } else {
            Utils.myLogs("scan ", "------dont startScanPackages---------");
        }


    }

    /**
     * Returns true when the package name is in WhiteListApps.whiteListApp.
     */
    boolean isFamousApp(String pack) {
        if (WhiteListApps.whiteListApp.contains(pack)) {
            return true;
        }
        return false;
    }

    /**
     * Reads a message whose obj is a Bundle. A status key reports termination or completion;
     * packageName updates the status line and, with fileType 1, records a threat; percentage and
     * count update the progress. Once isAdded() is false, the message is ignored and no views are
     * touched.
     */
    private void workerThreadHandler(Handler handler, Message msg) {

        if (isAdded()) {
            Utils.myLogs("scan ", "Handler" + msg);
            final Bundle bundle = (Bundle) msg.obj;
            synchronized (syncObject) {
                if (bundle.containsKey("status")) {
                    // On terminated, the completed layout shows with the terminated text;
                    // scanComplete only logs, and ResponseScanFinished updates the UI.
                    if (bundle.getString("status").equals("terminated")) {
                        scanProgress.setVisibility(View.GONE);
                        scanComplete.setVisibility(View.VISIBLE);
                        scanStatus.setText(getString(R.string.Scan_Terminated) + "\n");
                    } else if (bundle.getString("status").equals("scanComplete")) {
                        Utils.myLogs("scan ", "Handler finished scan");
                    }
                }
            }
            if (bundle.containsKey("packageName")) {
                // Posted to the same handler, so the work runs after the current message, on that
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The leading word Scanning is replaced by the localized string; for
                        // example, "Scanning com.example.app" shows the translation followed by "
                        // com.example.app".
                        scanStatus.setText(bundle.getString("packageName").replace("Scanning", getString(R.string.Scanning)) + "\n");

                        // fileType 1 marks an infected item; its package is the message text with
                        // Scanning removed, and it counts toward threatsCount like the threats
                        // from ScanResponse.
                        if (bundle.containsKey("fileType") && bundle.getInt("fileType") == 1) {
                            Log.e("scan", "***********threat generated***********");
                            CustomThreatDTO appThreat = new CustomThreatDTO();
                            appThreat.setScanID(-1);
                            appThreat.setThreatPackage(bundle.getString("packageName").replace("Scanning", ""));
                            appThreat.setThreatName(bundle.getString("threatName"));
                            appThreat.setThreatRisk(bundle.getString("threatType"));
                            appThreat.setTime(Utils.getFormattedDate(System.currentTimeMillis()));
                            threatList.add(appThreat);
                            threatsCount++;
                        }
                    }
                });
            }
            if (bundle.containsKey("percentage")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        donutProgress.setProgress(bundle.getInt("percentage"));
                        // Shows totalpackages minus the reported count: 10 packages with count 3
                        // display 7. count is read as a long and cast to int.
                        scanned.setText("" + (totalpackages -  (int)bundle.getLong("count")));
                        scanProgress.setVisibility(View.VISIBLE);
                        scanComplete.setVisibility(View.GONE);
                        scannInteruppted.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.blank_menu, menu);

    }

    /**
     * Returning false leaves every menu selection to the activity or other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return false;
    }

    private class ScanResponse implements IResponseScan {
        @Override
        public void ResponseScanInProgress(int currentOp, String source, int note) {
            // currentOp 1 only logs the analysed package, 2 passes note straight to the donut as a
            // percentage, and any other code is ignored.
            switch (currentOp) {
                case 1:
                    Log.e("packageAnalyzed", "packageAnalyzed :" + source);
                    break;
                case 2:
                    Log.e("donutProgress : ", "" + note);
                    donutProgress.setProgress(note);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> pResults) {
            Log.e("cleann", "size :" + pResults.size());
            int count = 1;
            for (ResultInfo result : pResults) {
                if (result.result == -308) {
                    // ignored
                }
                else if (result.result == 1) {
                    CustomThreatDTO appThreat = new CustomThreatDTO();
                    appThreat.setScanID(-1);
                    appThreat.setThreatPackage(result.sPackage);
                    appThreat.setThreatName(result.sThreatName);
                    appThreat.setThreatRisk(result.md5);
                    appThreat.setTime(Utils.getFormattedDate(System.currentTimeMillis()));
                    threatList.add(appThreat);
                    threatsCount++;
                } else if (result.result == 0) {
                    // This is the position, not a tally: results [0, 1, 0] set clean to "1" and
                    // then "3". updateScanCompleteUI later overwrites it with total minus threats,
                    // 3 - 1 = 2.
                    clean.setText("" + count);
                } else {
                    Log.e("scann ", "result : " + count + ". " + com.elvalio.reveantivirus.scanner.allScan.Utils.getResult(result));

                }

                Log.e("cleann", "" + result.toString());
                count++;
            }

            // PREPARE DATA FOR DB
            CustomScanDTO cs = new CustomScanDTO();
            // totalScanned counts every result, including the skipped -308 ones and other codes;
            // threatsDetected also includes entries the message handler added during this scan.
            cs.setDate(Utils.getFormattedDate(System.currentTimeMillis()));
            cs.setScanStatus(ScanConstants.LAST_SCAN_COMPLETED);
            cs.setTotalScanned(pResults.size());
            cs.setThreatsDetected(threatList.size());
            // The scan row is inserted first so that getLastCustomScanInfo() returns it, and its
            // id links the threat rows inserted next.
            scanDB.insertCustomScanInfo(cs);
            scanDB.insertCustomThreatInfo(threatList, scanDB.getLastCustomScanInfo().getId());
            // The database writes happen even if the fragment was detached during the scan; only
            // the view updates are skipped.
            if(isAdded()){
                viewThreats.setVisibility(View.VISIBLE);
                updateScanCompleteUI(cs);
            }
        }
    }

    /**
     * Switches to the completed layout and fills in the totals. clean is total minus threats, so
     * 12 scanned with 2 threats shows 10. The last-scan text uses the date of the row just stored,
     * compared with the current time.
     */
    private void updateScanCompleteUI(CustomScanDTO customScan) {
        donutProgress.setProgress(0);
        donutProgress.setVisibility(View.GONE);
        scanProgress.setVisibility(View.GONE);
        scanComplete.setVisibility(View.VISIBLE);
        scanStatus.setText(getString(R.string.Scan_finished));
        // One animation instance is started on both description views so they animate together.
        Animation uptodown = AnimationUtils.loadAnimation(appActivity, R.anim.test);
        scanned.setText("" + customScan.getTotalScanned());
        infected.setText("" + threatList.size());
        clean.setText("" + (customScan.getTotalScanned() - threatList.size()));
        descHead.setText(threatList.size() + " " + getString(R.string.issues_found));
        descText.setText(getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(appActivity, scanDB.getLastCustomScanInfo().getDate(), "" + Utils.getFormattedDate(System.currentTimeMillis())));
        descHead.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        descHead.startAnimation(uptodown);
        descText.startAnimation(uptodown);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so it overwrites any descText set earlier; it reads the P-scan
        // records from DBHelper, not the custom-scan ones.
        if (!scanDB.isPScanPerformed()) {
            descText.setText(R.string.last_scan_not_yet);
        } else {
            descText.setText(getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(appActivity, scanDB.getLastPScanInfo().getDate(), Utils.getFormattedDate(System.currentTimeMillis())));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
