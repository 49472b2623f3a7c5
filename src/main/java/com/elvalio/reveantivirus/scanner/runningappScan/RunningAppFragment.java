/*
 * Runs a malware scan over apps the user has run recently and shows its progress and results. When
 * the scan starts, the installed apps are narrowed to the scan set. From Lollipop on, the set is
 * apps with usage stats in the last hour, minus whitelisted packages. Before Lollipop, it is apps
 * that appear in a running process. The package names go to the scanner, whose callbacks reach
 * workerThreadHandler through ScanResponse, update the donut and fill threatList. A completion
 * runnable then stores the scan and its threats in the database and shows the finished view.
 * threatList, threatsCountCheck, totalRunningPackages and showExitDialog are shared between these
 * steps, and infoDialog offers leaving mid-scan through AbortScanAsync.
 */
package com.elvalio.reveantivirus.scanner.runningappScan;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bitdefender.scanner.IResponseScan;
import com.bitdefender.scanner.ResultInfo;
import com.bitdefender.scanner.Scanner;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.runningappScan.dto.RunningScanDTO;
import com.elvalio.reveantivirus.scanner.runningappScan.dto.RunningThreatDTO;
import com.elvalio.reveantivirus.scanner.threats.ThreatListFragment;
import com.elvalio.reveantivirus.scanner.ui.DonutProgress;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.WhiteListApps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class RunningAppFragment extends Fragment implements View.OnClickListener {
    DonutProgress donutProgress;
    RelativeLayout scanProgress, scannInteruppted, scanComplete;
    Button scanStart;
    TextView scanStatus;
    TextView scanned;
    TextView infected;
    TextView clean;
    TextView viewThreats;
    TextView bannerHead, descHead, descText;
    RunningAppActivity pScanActivity;
    ProgressDialog pd;
    DBHelper scanDB;
    private boolean m_abortScan = false;
    /**
     * Lock held while checkIfScanAllowed resets the progress views and while workerThreadHandler
     * applies status bundles.
     */
    private final Object syncObject = new Object();
    private String databasePath = null;
    Handler handler1;
    /**
     * Set to 0 when the view is created, 1 when a scan starts and 2 once the completion runnable
     * has run.
     */
    int showExitDialog;
    Future<?> future;
    public ExecutorService executor;
    /**
     * Stays null until the first scan, which gives onViewCreated its test for a first display.
     * Each scan replaces it with a new list, so threats from an earlier run are not carried over.
     */
    ArrayList<RunningThreatDTO> threatList;
    /**
     * Number of threats added in the current scan. startScan resets it, and the viewThreats click
     * reads it to decide between a snackbar and the threat list.
     */
    int threatsCountCheck = 0;
    /**
     * Size of the filtered package list. It turns the scanner's analysed counts into the numbers
     * shown, and it is the total stored for the scan.
     */
    int totalRunningPackages;
    /**
     * Read once when the class loads and used as the thread count of each scan's executor.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    Thread mainThread;
    /**
     * Kept so onDestroy can stop the scan this fragment started; it is null until the first scan
     * begins.
     */
    private ScanResponse callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a RunningAppActivity; any other host throws
        // ClassCastException here.
        pScanActivity = (RunningAppActivity) getActivity();
        setHasOptionsMenu(true);
        // A no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread in onCreate.
        handler1 = new Handler();
        databasePath = pScanActivity.getFilesDir().getPath() + "/avdb";
        scanDB = DBHelper.getInstance(pScanActivity);

        // Shown by AbortScanAsync during an abort; it is not cancelable, so the user cannot
        // dismiss it by hand.
        pd = new ProgressDialog(pScanActivity);
        pd.setMessage(getString(R.string.Please_wait));
        pd.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ps_apps_scanner, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset on every view creation, including a return from the back stack.
        showExitDialog = 0;
        bannerHead = view.findViewById(R.id.bannerHead);
        scanStatus = view.findViewById(R.id.scanStatus);
        scanned = view.findViewById(R.id.scanned);
        infected = view.findViewById(R.id.infected);
        clean = view.findViewById(R.id.clean);
        scanStart = view.findViewById(R.id.scanStart);
        scanStart.setOnClickListener(this);
        descHead = view.findViewById(R.id.descHead);
        descText = view.findViewById(R.id.desText);
        viewThreats = view.findViewById(R.id.viewThreats);
        // Hidden until the completion runnable makes it visible.
        viewThreats.setVisibility(View.INVISIBLE);
        viewThreats.setOnClickListener(this);


        descHead.setVisibility(View.GONE);
        descText.setVisibility(View.VISIBLE);

        scanProgress = view.findViewById(R.id.donut_progress_layout);
        scannInteruppted = view.findViewById(R.id.donut_interuptted);

        scanComplete = view.findViewById(R.id.donut_complete);
        scanComplete.setOnClickListener(this);

        donutProgress = view.findViewById(R.id.donut_progress);
        donutProgress.setProgress(0);

        bannerHead.setText(R.string.apps_scanner);


        view.findViewById(R.id.DoneButton).setOnClickListener(this);

        // A scan starts the first time the view is created, without the start button being pressed,
        // but not when this fragment is shown again from the back stack.
        if (threatList == null) {
            startScan();
        }

        // Only logs task labels; it has no effect on which packages are scanned.
        ListOfRunningTasks();


    }


    /**
     * Walks the running tasks, derives each package name from the base activity, looks up the app
     * label and logs it. A package that cannot be resolved is logged as "???".
     */
    private void ListOfRunningTasks(){

        final String TAG="checking";

        PackageManager p = pScanActivity.getPackageManager();
        ActivityManager actvityManager = (ActivityManager) pScanActivity.getSystemService( Context.ACTIVITY_SERVICE );

        List<ActivityManager.RunningTaskInfo> taskList = actvityManager.getRunningTasks(Integer.MAX_VALUE);
        for(int i=0;i< taskList.size();i++){

            String Pname=taskList.get(i).baseActivity.toShortString();

            int start=Pname.indexOf("/");

            // short string has the form "{package/class}"
            if(-1!=start){
                // For "{com.example.app/com.example.app.Main}" the slash is at index 16, so
                // substring(1, 16) drops the brace and gives "com.example.app".
                Pname=Pname.substring(1,start);
            }

            ApplicationInfo applicationInformation = null;
            try {
                // A missing package leaves applicationInformation null, which selects the "???"
                // label below.
                applicationInformation = p.getApplicationInfo(Pname, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            String title = (String) (applicationInformation != null ? p.getApplicationLabel(applicationInformation) : "???");
            Log.e(TAG, "Name si " + title);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanStart:
                startScan();
                break;

            case R.id.viewThreats: {
                // The count comes from the last scan. Before any threat is found, including while
                // a scan is still running, the snackbar appears instead of the list.
                if (threatsCountCheck == 0) {
                    Utils.showInfoSnackBar(pScanActivity, v, getString(R.string.No_Threats_detected));
                } else {
                    Bundle arguments = new Bundle();
                    FragmentManager fraManager = getFragmentManager();
                    FragmentTransaction fraTransaction = fraManager.beginTransaction();
                    fraTransaction.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_up);
                    Fragment mFragment = new ThreatListFragment();
                    arguments.putInt(ScanConstants.SOURCE_FRAGMENT, 0);
                    mFragment.setArguments(arguments);
                    // Back returns to this fragment, and onViewCreated then finds threatList set
                    // and starts no new scan.
                    fraTransaction.addToBackStack(null);
                    fraTransaction.replace(R.id.container, mFragment).commit();
                }


                break;
            }
            case R.id.donut_complete:
            case R.id.DoneButton:
                // Both the finished donut and the Done button leave the screen through the
                // activity's back handling.
                pScanActivity.onBackPressed();
                break;
        }
    }

    /**
     * Clears the threat count before the new scan, so the View Threats button doesn't act on
     * results from an earlier run.
     */
    private void startScan() {
        threatsCountCheck = 0;
        startRunningPackageScan();
    }


    private void startRunningPackageScan() {
        // checkIfScanAllowed resets the progress views and always returns true, so every call
        // reaches this branch.
        if (checkIfScanAllowed()) {
            showExitDialog = 1;

            // Disabled so a second scan can't start; the completion runnable enables it again.
            scanStart.setEnabled(false);
            threatList = new ArrayList<>();
            final RunningScanDTO temp = new RunningScanDTO();

            // A new pool for each scan. The scan itself runs on mainThread, and the pool is only
            // touched through shutdownNow on abort.
            executor = Executors.newFixedThreadPool(NUMBER_OF_CORES);
            if (executor instanceof ThreadPoolExecutor) {
                Utils.sop("Pool size is now: " + ((ThreadPoolExecutor) executor).getActiveCount());
            }

            // Every installed app. The branches below remove entries in place until only the ones
            // to scan remain.
            List<ApplicationInfo> packages = pScanActivity.getPackageManager().getInstalledApplications(0);

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // needPermissionForUsageAccessSetting returns true when usage access is granted,
                // so this branch runs when it is not. It opens the usage-access settings screen
                // and ends this attempt without scanning.
                if (!needPermissionForUsageAccessSetting(pScanActivity)){
                    Intent intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    if (executor != null && future != null) {
                    m_abortScan = true;
                    executor.shutdownNow();
                    new AbortScanAsync().execute();
                }else {
                    pScanActivity.finish();
                }
                    // Returns before any thread is started, so the views stay in their reset state
                    // and the start button stays disabled.
                    return;

                }else {
                    // Only fetched on API 22 and later. On API 21 it stays null, stats stays
                    // empty, the filter below is skipped and every installed app is scanned.
                    @SuppressLint("WrongConstant") UsageStatsManager mUsageStatsManager = null;
                    List<UsageStats> stats = new ArrayList<>();

                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        mUsageStatsManager = (UsageStatsManager) pScanActivity.getSystemService(Context.USAGE_STATS_SERVICE);
                    }

                    long milisEnd = System.currentTimeMillis();
                    // 3600000 ms is one hour, so the window runs from an hour ago to now.
                    long milisStart = milisEnd - 3600000;

                    if (mUsageStatsManager != null) {
                        // INTERVAL_DAILY returns daily buckets that overlap the window, which can
                        // include usage older than an hour; the timestamp test below narrows that.
                        stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, milisStart, milisEnd);
                    }

                    Utils.sop("appList=1="+stats.size()+","+packages.size()+","+needPermissionForUsageAccessSetting(pScanActivity));

                    // keep only apps used in the last hour that are not whitelisted
                    if(stats.size()>0) {
                        // After remove(i) the next element shifts into slot i, so i-- makes the
                        // loop examine it. With [a, b, c], removing a at i=0 puts b at 0, and i
                        // goes to -1 and back to 0.
                        for (int i = 0; i < packages.size(); i++) {
                            String appPackageName = packages.get(i).packageName;

                            boolean foundFlag = false;
                            for (UsageStats s : stats) {
                                // A daily bucket that began before the last hour counts only when
                                // the app was last used within that hour.
                                if (s.getPackageName().equals(appPackageName) && (s.getFirstTimeStamp() >= milisStart || s.getLastTimeUsed() >= milisStart)) {
                                    // isFamousApp depends only on the package name, so a
                                    // whitelisted app never sets foundFlag and is always removed,
                                    // even when it was used in the window.
                                    if (isFamousApp(appPackageName)) {
                                        foundFlag = false;
                                    } else {
                                        foundFlag = true;
                                        break;
                                    }
                                }
                            }

                            if (!foundFlag) {
                                packages.remove(i);
                                i--;
                            }
                        }
                    }

                }
                Utils.sop("running app==10=packagesSize=="+packages.size());
            }else {
                // Used below Lollipop. An app is kept when any running process lists its package
                // in pkgList, and the break leaves only the inner loop, with foundFlag already
                // true.
                ActivityManager actvityManager=(ActivityManager) pScanActivity.getSystemService( Context.ACTIVITY_SERVICE );
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = actvityManager.getRunningAppProcesses();
                for (int i = 0; i < packages.size(); i++) {
                    String appPackageName = packages.get(i).packageName;

                    boolean foundFlag = false;

                    for (ActivityManager.RunningAppProcessInfo task : runningProcesses)
                    {
                        String[] taskPkgs = task.pkgList;
                        for (String name : taskPkgs)
                        {
                            if (name.equals(appPackageName))
                            {
                                foundFlag = true;
                                break;
                            }
                        }
                    }

                    // Same in-place removal as above; i-- re-examines the element that moved into
                    // slot i.
                    if (!foundFlag) {
                        packages.remove(i);
                        i--;
                    }
                }
            }




            // Taken after filtering, so it equals the number of package names handed to the
            // scanner.
            totalRunningPackages = packages.size();
            final ArrayList<String> runningPackages = new ArrayList<>();
            for (ApplicationInfo app : packages) {
                runningPackages.add(app.packageName);
            }
            mainThread = new Thread(new Runnable() {
                // The field initializer runs when the anonymous Runnable is created in this method
                // on the UI thread, so this Handler is bound to the main looper rather than to
                // mainThread.
                private Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        workerThreadHandler(handler, msg);
                    }
                };

                @Override
                public void run() {
                    // The scanner reports on the UI thread; callback hands its progress and results
                    // to workerThreadHandler and then posts this completion there, so the database
                    // writes and view updates below run once the scanner has finished.
                    Runnable completion = () -> {
                        // temp is the RunningScanDTO created when the scan started; it is filled
                        // only now, after all results have been added to threatList.
                        temp.setDate(Utils.getFormattedDate(System.currentTimeMillis()));
                        temp.setScanStatus(ScanConstants.LAST_SCAN_COMPLETED);
                        temp.setTotalScanned(totalRunningPackages);
                        temp.setThreatsDetected(threatList.size());

                        scanDB.insertRunningScanInfo(temp);
                        // The threats were built with scan id -1. The id passed here is read from
                        // scanDB.getPScanInfo() after the scan row has been inserted.
                        scanDB.insertRunningThreatInfo(threatList,scanDB.getPScanInfo().getId());

                        // The database writes above run even when the fragment has been detached;
                        // only the view updates need it attached.
                        if (getActivity() != null && isAdded()) {
                            viewThreats.setVisibility(View.VISIBLE);
                            scanStart.setEnabled(true);
                            // Exceptions from the finished-view update are ignored, so
                            // showExitDialog still reaches 2.
                            try {
                                updateScanCompleteUI(temp);
                            } catch (Exception ignored) {

                            }
                        }
                        showExitDialog = 2;


                    };
                    callback = new ScanResponse(handler, completion);
                    // Called on mainThread; the existing comments describe how progress and
                    // results come back.
                    Scanner.getInstance().ScanPackages(runningPackages, callback);
                }
            });
            mainThread.start();

        }
    }

    /**
     * True when the package name is in the static WhiteListApps.whiteListApp collection.
     */
    boolean isFamousApp(String appName) {
        return WhiteListApps.whiteListApp.contains(appName);
    }

    /**
     * Resets the status texts and shows the progress layout for a new scan, then always returns
     * true.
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
     * Returns true when usage access is granted. MODE_ALLOWED grants it; MODE_DEFAULT falls back
     * to checking the PACKAGE_USAGE_STATS permission; any other mode yields false.
     */
    public static boolean needPermissionForUsageAccessSetting(Context mContext)
    {
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);

        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), mContext.getPackageName());

        boolean granted = mode == AppOpsManager.MODE_ALLOWED;
        if(mode == AppOpsManager.MODE_DEFAULT)
        {
            granted = (mContext.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        }
        return  granted;
    }


    /**
     * Called directly by ScanResponse on the UI thread, with one of three bundle shapes: "status"
     * for termination or completion, "packageName" for a per-package result, and "percentage" for
     * progress.
     */
    private void workerThreadHandler(Handler handler1, Message msg) {
        // When the fragment is detached, progress and results are dropped here, so threats
        // reported then are not added to the list that completion stores.
        if(getActivity() == null || !isAdded()) {
            return;
        }

        Bundle bundle = (Bundle) msg.obj;

        synchronized (syncObject) {
            if (bundle.containsKey("status")) {
                if (bundle.getString("status").equals("terminated")) {
                    scanProgress.setVisibility(View.GONE);
                    scanComplete.setVisibility(View.VISIBLE);
                    scanStatus.setText(getString(R.string.Scan_Terminated) + "\n");
                } else if (bundle.getString("status").equals("scanComplete")) {
                    Utils.myLogs("scan ","Handler finished scan");

                }
            }
        }

        if (bundle.containsKey("packageName")) {
            // Posted to the handler's queue rather than applied at once, which is what places
            // these results ahead of the completion posted after them.
            handler1.post(()-> {
                // The text replaces "Scanning" with the localized word; a plain package name
                // without it is shown as is.
                scanStatus.setText(bundle.getString("packageName").replace("Scanning",getString(R.string.Scanning)) + "\n");

                if (bundle.containsKey("fileType")) {
                    // Only result code 1 creates a threat; any other code just updates the status
                    // line.
                    if (bundle.getInt("fileType") == 1) {
                        Log.e("scan", "***********threat generated***********");
                        RunningThreatDTO tempThreat = new RunningThreatDTO();
                        tempThreat.setScanID(-1);
                        // Removing "Scanning" leaves the bare package name; a result bundle with
                        // only sPackage passes through unchanged.
                        tempThreat.setThreatPackage(bundle.getString("packageName").replace("Scanning",""));
                        tempThreat.setThreatName(bundle.getString("threatName"));
                        tempThreat.setThreatRisk(bundle.getString("threatType"));
                        tempThreat.setTime(Utils.getFormattedDate(System.currentTimeMillis()));

                        threatList.add(tempThreat);
                        // Kept equal to threatList.size() for the current scan, and the
                        // viewThreats click tests it.
                        threatsCountCheck++;
                    }
                }
            });

        }


        if (bundle.containsKey("percentage")) {
            handler1.post(() -> {

                    donutProgress.setProgress(bundle.getInt("percentage"));

                // "count" is the number still to scan, so the scanned text shows the analysed
                // count. With 20 packages and 5 analysed, count is 15 and the text shows 20 - 15 =
                // 5.
                int remaining = (int) bundle.getLong("count");


                    scanned.setText(totalRunningPackages -  remaining + "");


                // Progress updates put the progress layout back in front in case a status bundle
                // had swapped it out.
                scanProgress.setVisibility(View.VISIBLE);
                scanComplete.setVisibility(View.GONE);
                scannInteruppted.setVisibility(View.GONE);


            });
        }

    }

    /**
     * Shows the final counts from the saved scan DTO and the live threatList. The clean count is
     * the total minus the threats, so 20 scanned with 3 threats shows 17 clean.
     */
    private void updateScanCompleteUI(RunningScanDTO packageScanInfo) {

        donutProgress.setProgress(0);

        donutProgress.setVisibility(View.GONE);
        scanProgress.setVisibility(View.GONE);

        scanComplete.setVisibility(View.VISIBLE);

        scanStatus.setText(getString(R.string.Scan_finished));

        Animation mAnimation = AnimationUtils.loadAnimation(pScanActivity, R.anim.test);

        scanned.setText(String.valueOf(packageScanInfo.getTotalScanned()));
        clean.setText(String.valueOf(packageScanInfo.getTotalScanned() - threatList.size()));

        infected.setText("" + threatList.size());

        descHead.setText(threatList.size() + " " + getString(R.string.issues_found));

        // The last scan date is read back from the record the completion runnable has just
        // inserted, and compared with the current time.
        String lastScan = getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(pScanActivity, scanDB.getLastRunningScanInfo().getDate(), "" + Utils.getFormattedDate(System.currentTimeMillis()));
        descText.setText(lastScan);

        descHead.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);

        descHead.startAnimation(mAnimation);
        descText.startAnimation(mAnimation);


    }

    @Override
    public void onResume() {
        super.onResume();

        Utils.myLogs("activity","Last scan  "+ scanDB.isRunningScanPerformed());
        // Runs on every resume, so the last-scan line reflects the database even after the scan
        // finished while the screen was away.
        if (!scanDB.isRunningScanPerformed()) {
            descText.setText(R.string.last_scan_not_yet);
        } else {
            String lastScan = getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(pScanActivity, scanDB.getLastRunningScanInfo().getDate(), Utils.getFormattedDate(System.currentTimeMillis()));
            descText.setText(lastScan);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blank_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; returning false leaves every menu item to other handlers.
        switch (item.getItemId()) {

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops a scan still reporting into this fragment, as when the exit dialog closes the screen.
        if (callback != null) {
            Scanner.getInstance().StopScan(callback);
        }
        super.onDestroy();
    }

    /**
     * Builds the exit confirmation but does not show it; the caller decides when to call show().
     */
    public  Dialog infoDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.c_exit_dialog);

        // Below Lollipop the title divider is looked up by its framework identifier name and
        // tinted transparent.
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button yesBtn = dialog.findViewById(R.id.yes);
        yesBtn.setText(getString(R.string.YES));
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes aborts through AbortScanAsync only when a scan future exists. Otherwise it
                // closes the activity, whose onDestroy stops the scanner.
                if (executor != null && future != null) {
                    m_abortScan = true;
                    executor.shutdownNow();
                    dialog.dismiss();
                    new AbortScanAsync().execute();
                }else {
                    dialog.dismiss();
                    pScanActivity.finish();
                }
            }
        });

        Button noBtn = dialog.findViewById(R.id.no);
        noBtn.setText(getString(R.string.NO));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog, and any running scan continues.
                dialog.dismiss();
            }
        });



        return dialog;

    }



    /**
     * Runs the abort on the UI thread. doInBackground does nothing, so onPostExecute follows at
     * once, hiding the progress dialog, cancelling the future, interrupting mainThread and leaving
     * the screen.
     */
    class AbortScanAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (future != null) {
                // cancel(true) asks for an interrupt of the task if it is already running.
                future.cancel(true);
            }
            if (mainThread != null) {
                mainThread.interrupt();
            }

            // Leaves the screen through the activity's back handling once the scan threads have
            // been signalled.
            if (pScanActivity != null)
                pScanActivity.onBackPressed();

        }
    }

    /**
     * Passes the scanner's progress and each result to workerThreadHandler in the Bundle form it
     * reads, then posts the completion on the same handler. The scanner calls both methods on the
     * UI thread, so the threats the results add are queued before the completion.
     */
    private class ScanResponse implements IResponseScan {
        private final Handler handler;
        private final Runnable completion;
        /**
         * Counts state-1 callbacks. A new ScanResponse is made for each scan, so the count starts
         * at 0 each time.
         */
        private int analysed;

        ScanResponse(Handler handler, Runnable completion) {
            this.handler = handler;
            this.completion = completion;
        }

        @Override
        public void ResponseScanInProgress(int state, String data, int progress) {
            // State 1 is one package analysed, state 2 the percentage. "count" is the number of
            // packages still to scan.
            if (state == 1) {
                analysed++;
            } else if (state == 2) {
                Bundle bundle = new Bundle();
                bundle.putInt("percentage", progress);
                // Worked example: 12 packages with 4 analysed gives a count of 8.
                bundle.putLong("count", totalRunningPackages - analysed);
                workerThreadHandler(handler, handler.obtainMessage(0, bundle));
            }
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> results) {
            for (ResultInfo result : results) {
                // fileType is the result code; only 1 (infected) is taken as a threat. The md5 is
                // stored as the threat risk, as the other scans do.
                Bundle bundle = new Bundle();
                bundle.putString("packageName", result.sPackage);
                bundle.putInt("fileType", result.result);
                bundle.putString("threatName", result.sThreatName);
                bundle.putString("threatType", result.md5);
                workerThreadHandler(handler, handler.obtainMessage(0, bundle));
            }
            // Posted, not run directly, so it runs after the result updates queued by
            // workerThreadHandler above.
            handler.post(completion);
        }
    }

}
