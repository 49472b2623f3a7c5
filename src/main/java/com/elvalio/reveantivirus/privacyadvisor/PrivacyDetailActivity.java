/*
 * Shows one app's requested permissions grouped into categories, each group holding the
 * descriptions found in the permissions_list resource. onCreate reads the package name and label
 * from the starting intent and fetches the package's requested permissions into permissonList. It
 * then calls initDisplay, which matches each permission against the resource entries, gathers the
 * descriptions into one string per category, and builds groupedList for PrivacyGroupAdapter.
 * initDisplay must run after permissonList is filled and before the adapter is created, since the
 * adapter receives groupedList as it stands then. The uninstall button hands the package name back
 * to the caller as a RESULT_OK result.
 */
package com.elvalio.reveantivirus.privacyadvisor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.privacyadvisor.dto.PrivacyGroupAdapter;
import com.elvalio.reveantivirus.privacyadvisor.dto.PrivacyGroupDTO;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar mToolbar;
    StringBuffer appNameAndPermissions = new StringBuffer();
    /**
     * Requested permission names in the package's own order. Filled in onCreate and read only by
     * initDisplay.
     */
    ArrayList<String> permissonList = new ArrayList<String>();
    /**
     * Each entry is read as CATEGORY:permission:description, split on ':'. initDisplay uses the
     * first three fields.
     */
    String[] permissionArray; //list of permission description which is taken from resource
    /**
     * Stays null if the package lookup fails. In that case no permissions are listed and the
     * screen shows the name above an empty group list.
     */
    PackageInfo packageInfo;
    String packageName;

    List<PrivacyGroupDTO> groupedList;
    Button uninstall;
    ImageView appIcon;
    TextView appName;
    String appNameString;
    /**
     * Each ...Desc string collects the descriptions for one category, each prefixed with a
     * newline. An empty string means the category had no matched permission, and its group is left
     * out.
     */
    String accountDesc = "";
    String affectBatteryDesc = "";
    String audioDesc = "";
    String bluetoothDesc = "";
    String developmentDesc = "";
    String hardwareDesc = "";
    String locationDesc = "";
    String messageDesc = "";
    String networkDesc = "";
    String personalDesc = "";
    String phoneDesc = "";
    String mediaDesc = "";
    String wallpaperDesc = "";
    String storageDesc = "";
    String syncDesc = "";
    String systemToolDesc = "";
    String otherDesc = "";

    /**
     * Category titles shown as group heads. They are loaded from string resources in onCreate
     * before initDisplay reads them.
     */
    public String accountHead, batteryHead, audioHead, bluetoothHead, developmentHead,
            hardwareHead, locationHead, messageHead, networkHead, phoneHead, mediaHead,
            wallpaperHead, storageHead, syncHead, systemToolHead, personalHead, otherHead;


    Context context;
    /**
     * Set once the first OTHERS description is appended, so the Others group holds one line
     * however many permissions fall into it.
     */
    boolean isOtherDcrpnAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_detail_layout);

        accountHead = getString(R.string.Accounts);
        batteryHead = getString(R.string.Battery);
        audioHead = getString(R.string.Audio);
        bluetoothHead = getString(R.string.Bluetooth);
        developmentHead = getString(R.string.Development);
        hardwareHead = getString(R.string.Hardware);
        locationHead = getString(R.string.Location);
        messageHead = getString(R.string.Messages);
        networkHead = getString(R.string.Network);
        personalHead = getString(R.string.Personal_Info);
        phoneHead = getString(R.string.Phone);
        mediaHead = getString(R.string.Photos_Videos);
        wallpaperHead = getString(R.string.Wallpaper);
        storageHead = getString(R.string.Storage);
        syncHead = getString(R.string.Sync);
        systemToolHead = getString(R.string.System_Tools);
        otherHead = getString(R.string.Others);


        context = getApplicationContext();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar();
        // The starting intent must carry packageName and appName extras. packageName is also what
        // onClick returns for uninstalling.
        Bundle bundle = getIntent().getExtras();
        packageName = bundle.getString("packageName");
        appNameString = bundle.getString("appName");

        appIcon = (ImageView) findViewById(R.id.appIcon);
        appName = (TextView) findViewById(R.id.appName);
        uninstall = (Button) findViewById(R.id.uninstall);
        uninstall.setOnClickListener(this);


        permissionArray = getResources().getStringArray(R.array.permissions_list);

        PackageManager pm = getApplicationContext().getPackageManager();

        // Any failure here, such as NameNotFoundException for a package no longer installed, is
        // ignored and leaves packageInfo null.
        try {

            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            appIcon.setImageBitmap(Utils.getBitmapFromDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager())));

        } catch (Exception e) {

        }


        appName.setText(appNameString);

        String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        if (requestedPermissions != null)
            for (int i = 0; i < requestedPermissions.length; i++) {

                Utils.myLogs("privacy", "Permission ( " + i + " )  :" + requestedPermissions[i]);
                appNameAndPermissions.append(requestedPermissions[i] + "\n");
                permissonList.add(requestedPermissions[i]);

            }


        // Must run before the adapter is built below, because initDisplay assigns groupedList.
        initDisplay();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        RecyclerView.Adapter adapter = new PrivacyGroupAdapter(this, groupedList);
        // This only has effect if PrivacyGroupAdapter returns a distinct id per item from
        // getItemId.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);


    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final String title = getString(R.string.Privacy_Advisor);
        setTitle(title);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }


    /**
     * Runs once from onCreate. It builds one CATEGORY:permission:description string per requested
     * permission and sorts them. It then appends each description to its category's string and
     * adds a PrivacyGroupDTO for each non-empty category in a fixed order.
     */
    private void initDisplay() {

        ArrayList<String> matchedPermissionList = new ArrayList<String>();

        for (String appPermission : permissonList) {

            //traverse all the permissions of every app and compared with permission
            //list to increase match time inner loop break after matching a permission and goes to outer loop
            //which is permissions of an app and continue to the next permission
            //finally take that permission taken from application permission and its description in arraylist
            boolean isOther = false;
            for (String permission : permissionArray) {

                // Example: an entry LOCATION:android.permission.ACCESS_FINE_LOCATION:text splits
                // into the category, the permission compared below, and the description used
                // later.
                String[] permissionTokens = permission.split(":");

                if (permissionTokens[1].trim().equals(appPermission.trim())) {

                    isOther = false;
                    Utils.myLogs("privacy", "matched permission " + permissionTokens[1].trim());
                    matchedPermissionList.add(permission);
                    break;
                }
                // If permissionArray is empty, this loop never runs, isOther stays false, and the
                // permission is dropped.
                isOther = true;


            }


            if (isOther) {
                // Permissions not found in the resource get a synthetic entry in the same
                // three-field shape, so the grouping step below treats them like matched ones.
                matchedPermissionList.add(getString(R.string.OTHERS) + ":" + appPermission + ":" + getString(R.string.No_Description));
            }


        }

        //sorted the list in defined order. so, that get data by categorizing them
        Collections.sort(matchedPermissionList);

        //part that take data on the basis of group from captured list
        for (String matchedPermission : matchedPermissionList) {

            //get separated text in splitedData array
            String[] splitedData = matchedPermission.split(":");

            // Categories are matched without regard to case. The list was sorted as whole strings,
            // so descriptions within a category are appended in order of permission name. An entry
            // whose category matches none of these tests is dropped.
            if (splitedData[0].equalsIgnoreCase("ACCOUNTS")) {

                accountDesc += "\n" + splitedData[2]; //each description is separated with \n

            }

            if (splitedData[0].equalsIgnoreCase("AFFECTS_BATTERY")) {

                affectBatteryDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("AUDIO_SETTINGS")) {
                audioDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("BLUETOOTH")) {
                bluetoothDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("DEVELOPMENT_TOOLS")) {
                developmentDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("HARDWARE_CONTROLS")) {
                hardwareDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("LOCATION")) {
                locationDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("MESSAGES")) {
                messageDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("NETWORK")) {
                networkDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("PERSONAL_INFO")) {
                personalDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("PHOTOS_AND_VIDEOS")) {
                mediaDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("PHONE_CALLS")) {
                phoneDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("SET_WALLPAPER")) {
                wallpaperDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("STORAGE")) {
                storageDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("SYNC_SETTINGS")) {
                syncDesc += "\n" + splitedData[2];
            }
            if (splitedData[0].equalsIgnoreCase("SYSTEM_TOOLS")) {
                systemToolDesc += "\n" + splitedData[2];
            }
            // The synthetic entries start with the R.string.OTHERS text, while this test compares
            // with a literal. They only land here when that text equals OTHERS, ignoring case.
            if (splitedData[0].equalsIgnoreCase("OTHERS")) {
                // Only the first Others description is kept. Synthetic entries all carry the same
                // No_Description text, so one line stands for all of them.
                if (!isOtherDcrpnAdded) {
                    isOtherDcrpnAdded = true;
                    otherDesc += "\n" + splitedData[2];
                }

            }


        }


        //This part puts information in a list which will be shown to the user
        groupedList = new ArrayList<PrivacyGroupDTO>();
        //if description is not found against any group then those list aren't added to the list.
        // e.g. if tab accounts descriptions not found then accounts tab is not shown to the user
        if (!accountDesc.equals("")) {
            // Groups are added in this fixed order, not in the sorted order of the category names.
            // For example, Photos and Videos is listed before Phone, although PHONE_CALLS sorts
            // first.
            PrivacyGroupDTO accDesc = new PrivacyGroupDTO();
            accDesc.setHead(accountHead);
            // The stored text begins with a newline, because every description was appended as a
            // newline plus text. Two matched account entries give a leading newline followed by
            // two lines.
            accDesc.setDesc(accountDesc);
            groupedList.add(accDesc);
        }
        if (!affectBatteryDesc.equals("")) {
            PrivacyGroupDTO battDesc = new PrivacyGroupDTO();
            battDesc.setHead(batteryHead);
            battDesc.setDesc(affectBatteryDesc);
            groupedList.add(battDesc);
        }
        if (!audioDesc.equals("")) {
            PrivacyGroupDTO audDesc = new PrivacyGroupDTO();
            audDesc.setHead(audioHead);
            audDesc.setDesc(audioDesc);
            groupedList.add(audDesc);
        }

        if (!bluetoothDesc.equals("")) {
            PrivacyGroupDTO btDesc = new PrivacyGroupDTO();
            btDesc.setHead(bluetoothHead);
            btDesc.setDesc(bluetoothDesc);
            groupedList.add(btDesc);
        }

        if (!developmentDesc.equals("")) {
            PrivacyGroupDTO dveDesc = new PrivacyGroupDTO();
            dveDesc.setHead(developmentHead);
            dveDesc.setDesc(developmentDesc);
            groupedList.add(dveDesc);
        }

        if (!hardwareDesc.equals("")) {
            PrivacyGroupDTO hrwrDesc = new PrivacyGroupDTO();
            hrwrDesc.setHead(hardwareHead);
            hrwrDesc.setDesc(hardwareDesc);
            groupedList.add(hrwrDesc);
        }

        if (!locationDesc.equals("")) {
            PrivacyGroupDTO locDesc = new PrivacyGroupDTO();
            locDesc.setHead(locationHead);
            locDesc.setDesc(locationDesc);
            groupedList.add(locDesc);
        }

        if (!messageDesc.equals("")) {
            PrivacyGroupDTO msgDesc = new PrivacyGroupDTO();
            msgDesc.setHead(messageHead);
            msgDesc.setDesc(messageDesc);
            groupedList.add(msgDesc);
        }

        if (!networkDesc.equals("")) {
            PrivacyGroupDTO netDesc = new PrivacyGroupDTO();
            netDesc.setHead(networkHead);
            netDesc.setDesc(networkDesc);
            groupedList.add(netDesc);
        }

        if (!personalDesc.equals("")) {
            PrivacyGroupDTO prsnlDesc = new PrivacyGroupDTO();
            prsnlDesc.setHead(personalHead);
            prsnlDesc.setDesc(personalDesc);
            groupedList.add(prsnlDesc);
        }

        if (!mediaDesc.equals("")) {
            PrivacyGroupDTO mdaDesc = new PrivacyGroupDTO();
            mdaDesc.setHead(mediaHead);
            mdaDesc.setDesc(mediaDesc);
            groupedList.add(mdaDesc);
        }


        if (!phoneDesc.equals("")) {
            PrivacyGroupDTO phnDesc = new PrivacyGroupDTO();
            phnDesc.setHead(phoneHead);
            phnDesc.setDesc(phoneDesc);
            groupedList.add(phnDesc);
        }


        if (!wallpaperDesc.equals("")) {
            PrivacyGroupDTO wlpprDesc = new PrivacyGroupDTO();
            wlpprDesc.setHead(wallpaperHead);
            wlpprDesc.setDesc(wallpaperDesc);
            groupedList.add(wlpprDesc);
        }

        if (!storageDesc.equals("")) {
            PrivacyGroupDTO strgDesc = new PrivacyGroupDTO();
            strgDesc.setHead(storageHead);
            strgDesc.setDesc(storageDesc);
            groupedList.add(strgDesc);
        }

        if (!syncDesc.equals("")) {
            PrivacyGroupDTO synceDise = new PrivacyGroupDTO();
            synceDise.setHead(syncHead);
            synceDise.setDesc(syncDesc);
            groupedList.add(synceDise);
        }


        if (!systemToolDesc.equals("")) {
            PrivacyGroupDTO syTlDesc = new PrivacyGroupDTO();
            syTlDesc.setHead(systemToolHead);
            syTlDesc.setDesc(systemToolDesc);
            groupedList.add(syTlDesc);
        }


        if (!otherDesc.equals("")) {
            // This local PrivacyGroupDTO shadows the otherDesc field, so the field is reached
            // through this.otherDesc.
            PrivacyGroupDTO otherDesc = new PrivacyGroupDTO();
            otherDesc.setHead(otherHead);
            otherDesc.setDesc(this.otherDesc);
            groupedList.add(otherDesc);
        }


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

    @Override
    public void onClick(View view) {

        // Only the uninstall button is handled. The package name goes back as a RESULT_OK extra
        // and the activity closes. PrivacyAdvisorActivity then opens the system uninstall screen
        // if it started this activity with request code 11.
        switch (view.getId()) {
            case R.id.uninstall:
                Intent intent = new Intent();
                intent.putExtra("packageName", packageName);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }
    }
}
