/*
 * Presents the app-lock settings screen, backed by a private SharedPreferences file that the
 * PreferenceManager is pointed at before the XML preferences are inflated. onCreate looks up each
 * preference by key. initialSettings then sets up the camera-capture switch from front-camera
 * availability, and initialize shows either the password or pattern category and registers this
 * fragment as click, change and shared-preference listener. Changes to the background list,
 * vibrate box and camera switch go through onPreferenceChange, while clicks on lock type, captured
 * images and forgot password go through onPreferenceClick. The camera switch and captured-images
 * entry are static fields, so updateIntruder can toggle them from outside on whichever instance
 * last ran onCreate, and onResume refreshes the camera and category state.
 */
package com.elvalio.reveantivirus.applock.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.applock.appselect.PrefUtils;
import com.elvalio.reveantivirus.applock.pictureManager.PictureListFragment;
import com.elvalio.reveantivirus.applock.preference.PreferenceFragment;
import com.elvalio.reveantivirus.applock.services.LockService;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;

public class ApplockSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int SET_LOCK_TYPE = 1;
    private static final int FORGOT_PASSWORD = 0;

    private PreferenceScreen mPrefScreen;

    private ListPreference mBackground;

    private CheckBoxPreference mKeyVibrate;

    private Preference mLockTypePref;

    private PreferenceCategory mCatPattern;

    private PreferenceCategory mCatPassword;

    private PreferenceCategory mIntruder;

    AppLockMainActivity activity;

    SharedPreferences.Editor mEditor;
    SharedPreferences mPrefs;

    private PrefUtils mPrefUtils;
    private Preference mForgotPassword;

    /**
     * Static so that updateIntruder can reach them without an instance; each onCreate overwrites
     * them with the current fragment's preferences.
     */
    private static SwitchPreference cameraCapture;
    public static Preference viewCapturedImages;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    Dialog cameraPermissionDialog;
    /**
     * Checked before the permission dialog is built; onPreferenceChange resets it to false when
     * the switch is turned off.
     */
    boolean isCameraDialogShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // create a PrefUtils to handle SharedPreferences
        mPrefUtils = new PrefUtils(getActivity());

        // PreferenceManager
        PreferenceManager pm = getPreferenceManager();
        // The file name and mode must be set before addPreferencesFromResource, so that the
        // inflated preferences read and persist their values in this file rather than the default
        // one.
        pm.setSharedPreferencesName("com.elvalio.lock.prefs.default");
        pm.setSharedPreferencesMode(Context.MODE_PRIVATE);

        // inflate the preferences from xml file
        addPreferencesFromResource(R.xml.prefs);

        // get the key of the preferences
        mPrefs = pm.getSharedPreferences();
        // mPrefs and mEditor refer to the same file the preferences are bound to, so values
        // committed through mEditor land in the file the preference widgets read from.
        mEditor = pm.getSharedPreferences().edit();
        mLockTypePref = findPreference(getString(R.string.pref_key_lock_type));
        mPrefScreen = (PreferenceScreen) findPreference(getString(R.string.pref_key_screen));
        mCatPassword = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_password));
        mCatPattern = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_pattern));
        mIntruder = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_intruder));
        mKeyVibrate = (CheckBoxPreference) findPreference(getString(R.string.pref_key_vibrate));
        mBackground = (ListPreference) findPreference(getString(R.string.pref_key_background));
        cameraCapture = (SwitchPreference) findPreference(getString(R.string.pref_key_camera_capture));
        mForgotPassword = findPreference(getString(R.string.pref_key_forget_password));
        viewCapturedImages = findPreference(getString(R.string.pref_key_camera_view));
        // initialSettings must come after the lookups above, since it uses cameraCapture and
        // viewCapturedImages.
        initialSettings();

        initialize();

        AppLockMainActivity.returnActivitySettings = true;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be an AppLockMainActivity, or the cast fails. The reference is used for
        // the permission dialog, the permission request and the fragment manager when opening
        // captured pictures.
        activity = (AppLockMainActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.fragment_title_settings);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.blank_menu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button behaves like Back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Returns true to consume Home; any other item returns false so the activity or other
            // fragments can handle it.
            getActivity().onBackPressed();
            return true;
        }

        return false;
    }


    /**
     * Set up the UI and start listening for events
     */
    protected void initialize() {
        // Listeners are registered after the category is chosen; the shared-preference listener is
        // removed again in onDestroy.
        showCategory();
        mPrefs.registerOnSharedPreferenceChangeListener(this);

        mBackground.setOnPreferenceChangeListener(this);
        mLockTypePref.setOnPreferenceClickListener(this);
        mKeyVibrate.setOnPreferenceChangeListener(this);
        cameraCapture.setOnPreferenceChangeListener(this);
        viewCapturedImages.setOnPreferenceClickListener(this);
        mForgotPassword.setOnPreferenceClickListener(this);
    }

    /**
     * Show pattern and password PreferenceCategory depending on the current
     * LockType.
     */
    private void showCategory() {
        // 1 is the password lock type
        if (mPrefUtils.getCurrentLockTypeInt() == 1) {
            // Exactly one of the two categories stays on the screen: lock type 1 shows the
            // password group, and any other value, e.g. 0 or 2, shows the pattern group. onResume
            // calls this again so a lock type changed in the dialog is reflected on return.
            mLockTypePref.setSummary(R.string.pref_list_lock_type_password);
            mPrefScreen.removePreference(mCatPattern);
            mPrefScreen.addPreference(mCatPassword);
        } else {
            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
            mPrefScreen.removePreference(mCatPassword);
            mPrefScreen.addPreference(mCatPattern);
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        String keyMainBackground = getString(R.string.pref_key_background);
        String keyVibrate = getString(R.string.pref_key_vibrate);
        String keyCameraCapture = getString(R.string.pref_key_camera_capture);
        final String valGallery = getString(R.string.pref_val_bg_gallery);

        // Every branch ends in returning true, so the preference always keeps newValue; choosing
        // the gallery value in the background list also opens the image picker.
        if (key.equals(keyMainBackground)) {
            if (newValue.equals(valGallery)) {
                backgroundFromGallery();
            }
        } else if (key.equals(keyVibrate)) {
            // The boolean is also written through mEditor and committed synchronously before
            // returning.
            if ((Boolean) newValue) {
                mEditor.putBoolean(getString(R.string.pref_key_vibrate),true);
            } else {
                mEditor.putBoolean(getString(R.string.pref_key_vibrate),false);
            }

            mEditor.commit();

        } else if (key.equals(keyCameraCapture)) {
            if ((Boolean) newValue) {
                mEditor.putBoolean(getString(R.string.pref_key_camera_capture),true);
            } else {
                mEditor.putBoolean(getString(R.string.pref_key_camera_capture),false);
            }
            mEditor.commit();
            // isChecked still reports the value from before this change, because the switch
            // updates its state only after this listener returns true. A true result therefore
            // means the switch is being turned off, which disables the captured-images entry;
            // false means it is being turned on, which asks for camera permission first.
            if (cameraCapture.isChecked()) {
                isCameraDialogShow = false;
                viewCapturedImages.setEnabled(false);
            } else {
                if (!isCameraDialogShow) {
                    cameraPermissionDialog = Utils.notifyDialog(activity, getString(R.string.Camera_Permission_required), getString(R.string.camera_persmission_msg), "", getString(R.string.Allow), getString(R.string.Deny), true, false, new NotifyCallback() {
                        @Override
                        public void onNotify(int whichBtn) {
                            // 0 = Allow, 1 = Deny
                            switch (whichBtn) {
                                case 0: {
                                    cameraPermissionDialog.dismiss();
                                    // Below API 23 the camera permission is granted at install
                                    // time, so Allow enables the captured-images entry at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!PermissionModel.isPermissionEnbled(getActivity(), Manifest.permission.CAMERA)) {
                                            if (ContextCompat.checkSelfPermission(activity,
                                                    Manifest.permission.CAMERA)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                // The request goes through the activity with code
                                                // 100, so the grant result is delivered to the
                                                // activity, not to this fragment.
                                                ActivityCompat.requestPermissions(activity,
                                                        new String[]{Manifest.permission.CAMERA},
                                                        MY_PERMISSIONS_REQUEST_CAMERA);
                                            } else {
                                                viewCapturedImages.setEnabled(true);
                                            }
                                        } else {
                                            viewCapturedImages.setEnabled(true);
                                        }
                                    } else {
                                        viewCapturedImages.setEnabled(true);
                                    }
                                    break;
                                }
                                case 1: {
                                    cameraPermissionDialog.dismiss();
                                    // Deny reverts the change this listener already accepted;
                                    // setChecked also persists false for the switch's key.
                                    cameraCapture.setChecked(false);
                                    viewCapturedImages.setEnabled(false);
                                    break;
                                }
                            }
                        }
                    });

                }
            }
        }

        return true;
    }


    /**
     * Scans camera indices in order and returns the first front-facing one. With a back camera at
     * 0 and a front camera at 1 it returns 1; with no front camera, or no cameras at all, it
     * returns -1.
     */
    int getFrontCameraId() {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0 ; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return -1; // No front-facing camera found
    }
    /**
     * Start an activity resolving images, it lists the gallery apps and
     * any activity supplying images.
     */
    private void backgroundFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The picker is launched with request code 22 only when at least one activity resolves the
        // image pick intent; otherwise a toast reports that no gallery app exists.
        if (getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivityForResult(Intent.createChooser(intent, null), 22);
        } else {
            Toast.makeText(getActivity(), getString(R.string.Error_No_gallery_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize.
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only keeps mPrefs pointing at the file that changed; no UI is updated here.
        mPrefs = sharedPreferences;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        String keyLockType = getString(R.string.pref_key_lock_type);
        String forget_pass = getString(R.string.pref_key_forget_password);
        String view = getString(R.string.pref_key_camera_view);
        // Returns false from every branch, so the click is not reported as consumed.
        if (key.equals(keyLockType)) {
            AppLockMainActivity.getChangePasswordDialogNew(getActivity(), false).show();
        } else if (key.equals(view)) {
            // The picture list opens only when the stored camera-capture flag is true, with
            // R.bool.pref_def_cam as the default when unset. The transaction replaces the
            // container and is added to the back stack, so Back returns to these settings.
            boolean isCameraCapture = mPrefUtils.getBoolean(R.string.pref_key_camera_capture, R.bool.pref_def_cam);
            if (isCameraCapture) {
                activity.fm.beginTransaction()
                        .replace(R.id.container, new PictureListFragment())
                        .addToBackStack(null)
                        .commit();
            }
        }else if(key.equals(forget_pass)){
            // Uses the same lock type number that showCategory checks.
            LockService.showReCreate(getActivity(),mPrefUtils.getCurrentLockTypeInt());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs both checks so that state changed while the screen was away, such as the lock
        // type or the switch, shows when it returns.
        initialSettings();
        showCategory();
    }

    /**
     * The first block sets the switch from camera support, but the second block alone decides the
     * final enabled state of the captured-images entry: enabled when the switch is checked,
     * disabled when it is not.
     */
    public void initialSettings(){
        if(getFrontCameraId()==-1){
            cameraCapture.setSummary(getString(R.string.front_camera_not_supported));
            cameraCapture.setEnabled(false);
            viewCapturedImages.setEnabled(false);
        }else{
            cameraCapture.setSummary(getString(R.string.pref_camera_capture_summary));
            cameraCapture.setEnabled(true);
            viewCapturedImages.setEnabled(true);
        }
        if(cameraCapture.isChecked()){
            viewCapturedImages.setEnabled(true);
        }else{
            viewCapturedImages.setEnabled(false);
        }
    }
    /**
     * Works on the static preferences of the instance that last ran onCreate, so onCreate must
     * have run first. true only enables the captured-images entry; false also unchecks the switch,
     * which persists false.
     */
    public static void updateIntruder(boolean isChecked) {
        if(isChecked){
            viewCapturedImages.setEnabled(true);
        }else{
            cameraCapture.setChecked(false);
            viewCapturedImages.setEnabled(false);
        }
    }
}
