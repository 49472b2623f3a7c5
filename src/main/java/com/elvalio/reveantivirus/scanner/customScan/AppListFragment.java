/*
 * Shows the launchable apps on the device as a selectable list, leaving out this app itself, and
 * starts a custom scan of the chosen ones. onViewCreated fills the banner and the last-scan line,
 * builds the adapter around an empty list and starts LoaderClass. LoaderClass fills that list in
 * its background step through loadAppsIntoList, then attaches the adapter in its UI step. onClick
 * reads the selection back from the adapter and passes package names and APK paths, in matching
 * order, to CustomScanFragment. That fragment replaces this one in the container and is added to
 * the back stack.
 */
package com.elvalio.reveantivirus.scanner.customScan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.scanner.customScan.dto.AppListAdapter;
import com.elvalio.reveantivirus.scanner.customScan.dto.AppListDTO;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment implements View.OnClickListener {

    View rootView;
    TextView bannerHead;
    ImageView bannerImage;
    TextView textView4;
    TextView scanStatus;
    TextView lastScanTime;
    Button scanApps;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    /**
     * The adapter is built on this list while it is still empty; the background load fills it
     * before the adapter is attached to the RecyclerView.
     */
    List<AppListDTO> applicationList;

    SharedPreferences languagePreferences;
    DBHelper scanDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDB = DBHelper.getInstance(getActivity());
        // The chosen language only changes the layout of the last-scan line in onViewCreated.
        languagePreferences = Utils.createPreference(getActivity(), "LANGUAGE_PREF");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.ps_custom_applist, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bannerHead = (TextView) view.findViewById(R.id.bannerHead);
        bannerImage = (ImageView) view.findViewById(R.id.bannerImage);
        scanStatus = (TextView) view.findViewById(R.id.scanStatus);
        lastScanTime = (TextView) view.findViewById(R.id.lastScanTime);

        // English keeps " : " and the value on one line; any other language puts the value after a
        // line break.
        if (Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE").equalsIgnoreCase("en")) {
            if (!scanDB.isCustomScanPerformed()) {
                lastScanTime.setText(getString(R.string.Last_Scan) + " : " + getString(R.string.last_scan_not_yet));
            } else {
                // Utils.getLastScanTime builds the text by comparing the stored custom-scan time
                // with the current formatted time.
                lastScanTime.setText(getString(R.string.Last_Scan) + " : " + Utils.getLastScanTime(getActivity(), scanDB.getLastCustomScanTime(), Utils.getFormattedDate(System.currentTimeMillis())));
            }
        } else {
            if (!scanDB.isCustomScanPerformed()) {
                lastScanTime.setText(getString(R.string.Last_Scan) + " :\n" + getString(R.string.last_scan_not_yet));
            } else {
                lastScanTime.setText(getString(R.string.Last_Scan) + " :\n" + Utils.getLastScanTime(getActivity(), scanDB.getLastCustomScanTime(), Utils.getFormattedDate(System.currentTimeMillis())));
            }
        }


        bannerHead.setText(R.string.custom_scanner);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        scanApps = (Button) view.findViewById(R.id.scanPhone);

        textView4.setText(R.string.apps_scanner_desc);

        bannerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_scan_icon));
        // These are raw layout values, so the image is 70 by 70 pixels whatever the screen
        // density.
        bannerImage.getLayoutParams().height = 70;
        bannerImage.getLayoutParams().width = 70;

        scanApps.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //add devider
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The list is created before the adapter so that the adapter and loadAppsIntoList work on
        // this one list instance; the adapter is attached only in onPostExecute, after loading
        // ends.
        applicationList = new ArrayList<>();

        mAdapter = new AppListAdapter(getActivity(), applicationList);
        // This runs on every view creation, so coming back from the back stack reloads the app
        // list from the start.
        new LoaderClass().execute();

    }

    /**
     * Shows a progress dialog on the UI thread, loads apps off it, then attaches the adapter back
     * on the UI thread.
     */
    private class LoaderClass extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(getActivity(), null, getString(R.string.Loading_Applications));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadAppsIntoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If the fragment lost its activity during loading, this returns before touching the
            // dialog or the views.
            if (getActivity() == null) {
                return;
            }
            if (progress != null) {
                progress.dismiss();
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Queries every activity in the launcher category, so there is one entry per launcher activity
     * rather than per package; entries from this app's own package are skipped.
     */
    public void loadAppsIntoList() {

        final Context context = getActivity();
        // Runs off the UI thread; a detached fragment has no context, so the method returns and
        // the list stays empty.
        if (context == null) {
            return;
        }
        final PackageManager pm = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> ril = pm.queryIntentActivities(i, 0);

        Log.e("size apps", ril.size() + "");

        for (final ResolveInfo ri : ril) {
            if (!context.getPackageName().equals(ri.activityInfo.packageName)) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = ri.activityInfo.packageName;

                String sourceDir = null;
                // Any failure while reading package info or loading the label and icon drops only
                // that app; the loop goes on with the next one.
                try {
                    ApplicationInfo ai = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                    sourceDir = ai.sourceDir;

                    AppListDTO appInfo = new AppListDTO();
                    appInfo.setAppName(ri.loadLabel(pm).toString());
                    appInfo.setAppApkPath(sourceDir);
                    appInfo.setAppPackageName(ri.activityInfo.packageName);
                    appInfo.setIcon(ri.activityInfo.loadIcon(pm));
                    // Every app starts unselected, so the user must pick apps before Scan does
                    // anything.
                    appInfo.setSelected(false);
                    applicationList.add(appInfo);

                } catch (Exception e) {
                    //Name Not FOund Exception
                }
            }
        }


        // sort the apps
        Collections.sort(applicationList);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scanPhone:
                // The adapter's list is filtered again by isSelected. Both output lists are
                // appended in the same step, so index i in each refers to the same app.
                List<AppListDTO> selectedAppsList = ((AppListAdapter) mAdapter).getSelectedAppList();
                ArrayList<String> selectedPackages = new ArrayList<>();
                ArrayList<String> selectedApkPath = new ArrayList<>();

                for (int i = 0; i < selectedAppsList.size(); i++) {
                    AppListDTO singleApp = selectedAppsList.get(i);
                    if (singleApp.isSelected()) {
                        selectedPackages.add(singleApp.getAppPackageName());
                        selectedApkPath.add(singleApp.getAppApkPath());
                        Utils.sop("custom Package Name : " + singleApp.getAppPackageName() + "   , ApakPathName" + singleApp.getAppApkPath()+" /n");
                    }
                }
                // With nothing selected, only a snackbar appears and no navigation happens.
                if (selectedPackages.size() == 0) {
                    Utils.showInfoSnackBar(getActivity(), rootView, getString(R.string.no_application_selected));
                } else {
                    Bundle bundle = new Bundle();

                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.setCustomAnimations(R.anim.fragment_in_up, R.anim.fragment_out_up);
                    Fragment scanningFrag = new CustomScanFragment();
                    // These keys must match the ones CustomScanFragment.onCreate reads.
                    bundle.putStringArrayList("selectedPackages", selectedPackages);
                    bundle.putStringArrayList("selectedApkPath", selectedApkPath);
                    scanningFrag.setArguments(bundle);

                    // The back-stack entry lets Back return to this list from the scan screen.
                    trans.addToBackStack(null);
                    // Commit the transaction
                    trans.replace(R.id.container, scanningFrag).commit();

                }

                break;
        }

    }
}
