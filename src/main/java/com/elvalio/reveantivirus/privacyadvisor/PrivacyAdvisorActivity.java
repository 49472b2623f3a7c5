/*
 * Lists launcher apps with a privacy score computed from the permissions each one requests, and
 * rates the whole device from the average score. onCreate wires up the list and a local broadcast
 * receiver, then starts LoaderClass. LoaderClass's background step runs loadAppsIntoList to refill
 * applicationList and the score fields. Its main-thread step reattaches the adapter and turns
 * privacyScore into a Good, Medium or Low label, which it saves to HomePreferences. A broadcast
 * with action "Reciever" zeroes the running totals and repeats the scan. A returned result
 * carrying a package name opens the system uninstall screen.
 */
package com.elvalio.reveantivirus.privacyadvisor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.home.dto.HomePreferences;
import com.elvalio.reveantivirus.privacyadvisor.dto.PrivacyAppAdapter;
import com.elvalio.reveantivirus.privacyadvisor.dto.PrivacyAppDTO;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyAdvisorActivity extends AppCompatActivity {
    public Toolbar mToolbar;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Shared with PrivacyAppAdapter. loadAppsIntoList clears and refills this same instance rather
     * than replacing it, so the adapter built in onCreate sees each new scan.
     */
    ArrayList<PrivacyAppDTO> applicationList;
    /**
     * initDisplay-style parsing applies here too: each entry is split on ':' and its second field
     * is compared with a permission name, so every entry needs at least one colon.
     */
    String[] importantPermissions; //array of permissions which are taken from resource
    /**
     * Score of the app currently being scanned. It is reset to 0 after each app is added, so it
     * must be 0 when a scan starts.
     */
    double score = 0;
    /**
     * Sum of all app scores in one scan. loadAppsIntoList only adds to it, so a rescan must zero
     * it first.
     */
    double totalScoreDevice = 0;
    TextView privacyScoreView;
    /**
     * Average score per launcher entry. onPostExecute maps below 5 to Good, 5 up to 8 to Medium,
     * and 8 or more to Low.
     */
    double privacyScore = 0;
    HomePreferences homePreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_applist_layout);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar();

        importantPermissions = getResources().getStringArray(R.array.permissions_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        privacyScoreView = (TextView) findViewById(R.id.privacyScoreView);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));


        applicationList = new ArrayList<PrivacyAppDTO>();

        mAdapter = new PrivacyAppAdapter(this, applicationList);
        // Registered before the first scan and unregistered in onDestroy. Senders must use this
        // exact action string for a rescan to happen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("Reciever"));

        new LoaderClass().execute();


    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both accumulators are zeroed before rescanning because loadAppsIntoList adds to them
            // rather than assigning them.
            totalScoreDevice = 0;
            score = 0;
            new LoaderClass().execute();

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK is handled. PrivacyDetailActivity returns RESULT_OK
        // with a packageName extra when its uninstall button is pressed.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {

            String pkg = data.getStringExtra("packageName");

            // ACTION_DELETE identifies the app to remove through a package: URI. The system then
            // asks the user to confirm.
            Uri packageURI = Uri.parse("package:" + pkg);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);

        }

    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the destroyed activity no longer receives
        // rescan broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and installs it as the action
     * bar before the up arrow is configured.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final String title = getString(R.string.Privacy_Advisor);
        setTitle(title);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar's up arrow acts as Back. Other items return false so default handling
        // continues.
        switch (id) {
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return false;
    }

    /**
     * Runs on LoaderClass's background thread. One entry is built per launcher activity, so a
     * package with two launcher activities appears twice and is counted twice in totalScoreDevice.
     * When a package lookup throws, the exception is logged and that app is not added.
     */
    public void loadAppsIntoList() {

        applicationList.clear();
        PackageManager pm = getPackageManager();
        // ACTION_MAIN with CATEGORY_LAUNCHER limits the query to activities that show an icon in
        // the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo ri : pkgAppsList) {

            //This condition neglects privacy advisor application
            if (!getPackageName().equals(ri.activityInfo.packageName)) {
                PackageManager localPackageManager = getPackageManager();
                String packageName = ri.activityInfo.packageName;

                try {

                    ApplicationInfo localApplicationInfo = localPackageManager.getPackageInfo(packageName, 0).applicationInfo;
                    String appApkPath = localApplicationInfo.sourceDir;
                    PrivacyAppDTO appInstance = new PrivacyAppDTO();
                    appInstance.setAppName(ri.loadLabel(pm).toString());
                    appInstance.setAppApkPath(appApkPath);
                    appInstance.setAppPackageName(ri.activityInfo.packageName);

                    try {

                        String appPkgName = ri.activityInfo.packageName;
                        // A second lookup with GET_PERMISSIONS is needed because the first call,
                        // with flags 0, does not fill requestedPermissions.
                        PackageInfo packInfo = localPackageManager.getPackageInfo(appPkgName, PackageManager.GET_PERMISSIONS);

                        String[] requestedPermissions = packInfo.requestedPermissions;
                        if (requestedPermissions != null) {
                            // Each requested permission adds 0.5 when, after trimming, it equals
                            // the permission part of an entry of permissions_list, and 0.1 otherwise. For example, 3
                            // listed and 2 unlisted permissions give 3 × 0.5 + 2 × 0.1 = 1.7. An
                            // app that requests nothing scores 0.
                            for (String permission : requestedPermissions) {

                                //for loop traverses importantPermission array (which are taken from list of permissions array resource)
                                //whenever any permission doesn't match with ImportantPermission it awards 0.1 score
                                //and in other case it awards 0.5 score

                                boolean unlisted = false;
                                // If permissions_list is empty, this loop never runs, unlisted
                                // stays false, and the permission adds nothing.
                                for (String importantPermission : importantPermissions) {

                                    if (permission.trim().equals(importantPermission.split(":")[1].trim())) {
                                        unlisted = false;
                                        score += 0.5;
                                        break;
                                    }
                                    unlisted = true;
                                }
                                // unlisted is true only when the loop finished without a match,
                                // since a match sets it false and breaks out of the loop.
                                if (unlisted)
                                    score += 0.1;


                            }
                        }

                        appInstance.setScore(score);
                        appInstance.setIcon(ri.activityInfo.loadIcon(pm));
                        appInstance.setSelected(false);
                        Utils.myLogs("privacyscore", "Score ( " + ri.loadLabel(pm).toString() + " )  :" + score);

                        applicationList.add(appInstance);
                        totalScoreDevice += score;
                        // Resetting here keeps the next app's score from starting at this app's
                        // total.
                        score = 0;


                    } catch (Exception localException) {
                        Utils.sop("Exception: " + localException);

                    }

                } catch (Exception localException) {
                    Utils.sop("Exception: " + localException);

                }


            }
        }

        // Example: apps scoring 1.7 and 4.3 across 2 launcher entries give 6.0 / 2 = 3.0, which
        // rates Good. The divisor is the full query size, which includes this app's own skipped
        // entry. With no entries, 0.0 / 0 yields NaN, which matches none of the rating branches.
        privacyScore = totalScoreDevice / pkgAppsList.size();
        Utils.myLogs("privacy_score", "Total device Score ( " + privacyScore + " ) ");
        // The order comes from PrivacyAppDTO's own compareTo.
        Collections.sort(applicationList);
    }

    private class LoaderClass extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progress;


        @Override
        protected void onPreExecute() {

            // The list is refilled off the main thread, so a rescan detaches the adapter until
            // onPostExecute attaches it again.
            mRecyclerView.setAdapter(null);
            progress = ProgressDialog.show(
                    PrivacyAdvisorActivity.this, null,
                    getString(R.string.Loading_Applications));
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            loadAppsIntoList();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // progress is always set, because AsyncTask runs onPreExecute before this method.
            // Reattaching the adapter afterwards shows the refilled list.
            progress.dismiss();
            mRecyclerView.setAdapter(mAdapter);

            homePreferences = new HomePreferences();
            // Counts apps whose own score is 8 or more, for example 16 listed permissions at 0.5
            // each. The count is saved even when it is zero.
            int highScoredApp = 0;
            for (PrivacyAppDTO appDTO : applicationList) {
                if (appDTO.getScore() >= 8)
                    ++highScoredApp;
            }
            // Example: an average of 6.2 fails this test and passes the next one, so the label is
            // Medium in orange.
            if (privacyScore < 5) {
                privacyScoreView.setText(getString(R.string.Good));
                privacyScoreView.setTextColor(getResources().getColor(R.color.textGreen));
                homePreferences.savePrivacyScore(PrivacyAdvisorActivity.this, getString(R.string.Good));
            } else if (privacyScore >= 5 && privacyScore < 8) {
                privacyScoreView.setText(getString(R.string.Medium));
                privacyScoreView.setTextColor(getResources().getColor(R.color.textOrange));
                homePreferences.savePrivacyScore(PrivacyAdvisorActivity.this, getString(R.string.Medium));
            } else if (privacyScore >= 8) {
                privacyScoreView.setText(getString(R.string.Low));
                privacyScoreView.setTextColor(getResources().getColor(R.color.textRed));
                homePreferences.savePrivacyScore(PrivacyAdvisorActivity.this, getString(R.string.Low));
            }
            homePreferences.saveHighPrivacyAppNo(PrivacyAdvisorActivity.this, highScoredApp);


        }
    }

}
