/*
 * Lets the user pick which web categories are filtered for one stored user, and saves the choice
 * to the server and the local database. onCreate reads the user's filter mask from DBHelper and
 * turns its set bits into per-category flags. It then hands CategoryAdapter a list of CategoryDTO
 * rows, labelled in the saved language. Saving reads the rows back from the adapter, rebuilds the
 * mask with FilterTypes.value, and sends it only if it differs from the stored one; on success the
 * user object and database are updated and the screen closes. A HidingScrollListener slides the
 * toolbar and save button away while the list scrolls.
 */
package com.elvalio.reveantivirus.parental.c;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.custom_permission.FilterTypes;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;

import constants.Messages;

import java.util.ArrayList;
import java.util.List;

import packet.DataPacket;

public class CategoryActivity extends AppCompatActivity {
    RelativeLayout layout;
    /**
     * One flag per entry of FilterTypes.catagory, filled from the filter mask in onCreate; index i
     * is the category shown in row i.
     */
    public boolean categoryValue[];
    Toast mLockedToast;
    UserDataDTO user;
    DBHelper db;
    private FloatingActionButton saveSettings;
    private List<CategoryDTO> checkList;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    public static final String TAG = "default_category";
    /**
     * userID comes from the USER_ID extra, or 0 if it is missing. filters is the working mask,
     * which saveSettings changes in place before comparing it with the stored one.
     */
    long userID, filters;
    public Toolbar mToolbar;
    /**
     * Created while the activity is built on the main thread, so runnables posted to it from the
     * server callback run on the UI thread.
     */
    Handler handler = new Handler();


    SharedPreferences languagePreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_category_activity);

        initToolbar();

        saveSettings = (FloatingActionButton) findViewById(R.id.saveSettings);
        layout = (RelativeLayout)findViewById(R.id.display);
        checkList = new ArrayList<>();
        db = DBHelper.getInstance(CategoryActivity.this);
        categoryValue = new boolean[FilterTypes.catagory.length];

        // The user looked up with this ID must exist, because its default setting is read straight
        // away.
        userID  = getIntent().getLongExtra("USER_ID", 0);
        user = db.getUserDataForUserID(userID);
        filters = user.getDefaultSetting();

        Utils.myLogs(TAG, "-------User ID received-------- "+ userID);
        Utils.myLogs(TAG, "-------Settings is-------- "+ filters);

        printBits(filters);

        languagePreferences = Utils.createPreference(this, "LANGUAGE_PREF");
        String selectedLanguage = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");

        // Mark each category whose bit is set in the filter mask
        long longValue=filters;
        long previous;
        int count=0;
        // Each pass tests the lowest bit before shifting right by one. For filters = 5 (binary
        // 101) this sets categoryValue[0] and [2] and stops after three passes. Bits beyond the
        // number of categories are skipped by the count check.
        while (longValue>0){
            previous=longValue;
            longValue>>=1;
            if(previous%2==1 && count<categoryValue.length){
                categoryValue[count]=true;
            }
            count++;
        }

        // Rows follow FilterTypes.catagory order, so the uk and ru label arrays must be at least
        // as long; any other language gets the default labels.
        for(int i = 0; i < FilterTypes.catagory.length; i++) {
            
            if(selectedLanguage.equalsIgnoreCase("uk")){
                CategoryDTO st = new CategoryDTO(FilterTypes.catagory_uk[i], categoryValue[i]);
                checkList.add(st);

            }else if(selectedLanguage.equalsIgnoreCase("ru")){
                CategoryDTO st = new CategoryDTO(FilterTypes.catagory_ru[i], categoryValue[i]);
                checkList.add(st);

            }else{
                CategoryDTO st = new CategoryDTO(FilterTypes.catagory[i], categoryValue[i]);
                checkList.add(st);

            }

        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Hides the toolbar and save button while scrolling down, and restores them when scrolling
        // up or at the top of the list.
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        // The adapter keeps this same list, so checkbox changes land in checkList and saveSettings
        // reads them back.
        mAdapter = new CategoryAdapter(checkList);
        mRecyclerView.setAdapter(mAdapter);

        saveSettings.setOnClickListener(v -> {
            saveSettings(v);
        });
    }

    /**
     * Called with the clicked button, or with null from the menu item; this decides whether a
     * no-change notice is a snackbar or a dialog. Row i sets or clears bit FilterTypes.value[i] in
     * the working mask, and bits not tied to any row keep whatever the mask already holds.
     */
    public void saveSettings(View view){
        List<CategoryDTO> stList = ((CategoryAdapter) mAdapter).getCategoryList();

        for(int i=0;i<stList.size();i++) {
            CategoryDTO category = stList.get(i);

            if(category.isSelected()) {
                Utils.myLogs(TAG, "Setting chnaged "+ i);
                filters |= FilterTypes.value[i];
            }else{
                filters &= ~FilterTypes.value[i];
            }
        }
        // Equal masks mean there is nothing to send, so no request is made.
        if(filters == user.getDefaultSetting()){
            if(view == null) {
                Utils.infoDialog(
                        CategoryActivity.this,
                        getString(R.string.Alert),
                        getString(R.string.No_changes_to_current_settings)
                );
            }
            else{
                Utils.showInfoSnackBar(CategoryActivity.this,view, getString(R.string.No_changes_to_current_settings));
            }
            return;
        }

        if (Utils.checkInternetConnection(CategoryActivity.this)) {
            DataPacket packet = ServerCon.prepareChangeDefaultCategoryRequest(
                    db.getLoginSessionDetails().getDeviceMac(),
                    db.getLoginSessionDetails().getSessionID(),
                    Long.valueOf(user.getUserID()),
                    filters

            );

            // The callback is posted to handler so that all UI work runs on the main thread.
            ServerCon.sendRequest(CategoryActivity.this, null, packet, (v, request, response, waitDialog) -> {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Any reply type other than Messages._ERROR counts as success: the mask is
                        // stored on the user object and in the database, the wait dialog is
                        // dismissed, and the screen closes.
                        if (response.getMessageType() != Messages._ERROR) {
                            user.setDefaultSetting(filters);
                            db.updateDefaultForID(userID, filters);
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }

                            Utils.displayInfoToast(
                                    CategoryActivity.this,
                                    mLockedToast,
                                    getString(R.string.Settings_saved_successfully)
                            );
                            finish();
                        } else {
                            // On error the screen stays open with the edited checkboxes, and
                            // filters keeps the unsent mask.
                            Utils.displayInfoToast(
                                    CategoryActivity.this,
                                    mLockedToast,
                                    getString(R.string.Settings_Update_failed)
                            );
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    }
                });
            });
        }
        else{
            // Without a connection nothing is sent and the stored mask is unchanged.
            Toast.makeText(CategoryActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Installs the toolbar as the action bar with a white title and a custom back arrow;
     * onOptionsItemSelected handles the home button.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        String title = getString(R.string.Web_Category);
        setTitle(title);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //noinspection deprecation
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    /**
     * The toolbar moves up by its own height, and the content layout moves up by the same amount
     * from wherever it is. The button drops by its height plus its bottom margin so it leaves the
     * screen fully. The cast requires the button to sit in a FrameLayout.
     */
    private void hideViews() {
        mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        layout.animate().translationYBy(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) saveSettings.getLayoutParams();
        int fabMargin = lp.bottomMargin;
        saveSettings.animate().translationY(saveSettings.getHeight() + fabMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * The toolbar and button return to zero offset, while the content layout goes to an absolute
     * offset of 20 pixels.
     */
    private void showViews() {
        mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        layout.animate().translationY(20).setInterpolator(new DecelerateInterpolator(2));
        saveSettings.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.category_menu, menu);
        return true;

    }


    /**
     * The a_Select item saves with a null view, so a no-change notice shows as a dialog. The
     * method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.a_Select:

                saveSettings(null);
                break;

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }
    /**
     * Logs each bit at error level under the activity's tag, from the lowest bit up to the highest
     * set bit; a mask of 0 or a negative mask logs nothing.
     */
    static void printBits(long num) {

        int count=0;
        while (num>0){
            if((num&1)==1) {
                Log.e("default_category", "Bits("+count+") = 1");
            }else{
                Log.e("default_category", "Bits("+count+") = 0");
            }
            count++;
            num >>=1;
        }
    }
}
