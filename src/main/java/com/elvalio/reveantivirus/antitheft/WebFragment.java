/*
 * Shows four switches for remote anti-theft actions (locate, lock, wipe, alarm) and keeps each one
 * as a boolean in the anti-theft preferences under a web_ key. The switches are loaded from those
 * preferences when the view is built and again on every resume. Each click writes back through a
 * single shared editor. Lock, wipe and alarm are saved only while a network connection exists;
 * otherwise the click is undone. Turning locate on also needs location services and, from
 * Marshmallow, fine location permission. When it succeeds, a broadcast is sent and the menu's
 * update item is enabled, which opens a dialog that picks a 0, 6, 12 or 24 hour repeating alarm
 * aimed at LocationReceiver.
 */
package com.elvalio.reveantivirus.antitheft;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.util.LocationReceiver;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;

/**
 * Implements NotifyCallback so the permission dialog built in toggleLocate can report its button
 * choice back through onNotify.
 */
public class WebFragment extends Fragment implements NotifyCallback {
    /**
     * Source of every switch state and of the location interval; it is created in onCreateView, so
     * it is null before the view exists.
     */
    AntiTheftPreferences webPrefs;
    /**
     * One editor shared by every handler; each handler commits it itself, so a change is saved
     * right after the click.
     */
    SharedPreferences.Editor prefEditor;

    Context context;

    ToggleButton toggleLocate, toggleLock, toggleWipe, toggleAlarm;
    String latitude, longitude;
    /**
     * selectedTime holds the update dialog's choice in hours, where 0 means no repeating alarm; it
     * stays -1 only until radioDialog first runs.
     */
    int locateUpdateDuration, selectedTime = -1;
    /**
     * Assigned in onPrepareOptionsMenu and enabled or disabled directly by toggleLocate, so that
     * handler depends on the menu having been prepared first.
     */
    MenuItem menuUpdate;


    public WebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.at_web_frgament, container, false);
        latitude = "0";
        longitude = "0";

        webPrefs = new AntiTheftPreferences(getActivity());
        // The editor is created once per view creation and reused by all handlers and by the
        // update dialog.
        prefEditor = webPrefs.prefsAntiTheft().edit();

        initView(view);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Keeps the permission explanation dialog so onNotify can dismiss it; radioDialog uses its own
     * local dialog instead.
     */
    Dialog dialog;

    public void initView(View view) {
        toggleLocate = (ToggleButton) view.findViewById(R.id.toggleLocate);
        toggleLock = (ToggleButton) view.findViewById(R.id.toggleLock);
        toggleWipe = (ToggleButton) view.findViewById(R.id.toggleWipe);
        toggleAlarm = (ToggleButton) view.findViewById(R.id.toggleAlarm);

        // A ToggleButton has already flipped its state when onClick runs, so each handler reads
        // isChecked() as the newly requested state.
        toggleLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLocate(v);
            }
        });

        toggleLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock(v);
            }
        });

        toggleWipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWipe(v);
            }
        });

        toggleAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(v);
            }
        });

        // Brings the switches in line with the stored values before the user can touch them.
        setToggleButtons();
    }

    private void setToggleButtons() {
        toggleLocate.setChecked(webPrefs.getBoolean("web_locate"));
        toggleLock.setChecked(webPrefs.getBoolean("web_lock"));
        toggleWipe.setChecked(webPrefs.getBoolean("web_wipe"));
        toggleAlarm.setChecked(webPrefs.getBoolean("web_alarm"));
    }

    private void toggleLocate(View v) {
        Utils.myLogs("antitheft", "toggleLocate");
        if (toggleLocate.isChecked()) {
            boolean isLocationEnabled = isLocationEnabled(getActivity());
            if (isLocationEnabled) {
                // From Marshmallow, fine location permission is checked at runtime; on older
                // versions the else branch enables locate straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionGranted = PermissionModel.isPermissionEnbled(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!isPermissionGranted) {
                        Utils.myLogs("antitheft", "Locate permission is not enabled");
                        // When enablePermission returns 1, the switch is turned back off and an
                        // explanation dialog with Allow and Deny buttons is shown; its choice
                        // arrives in onNotify.
                        int permissionRequestResult = PermissionModel.enablePermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, PermissionModel.REQUEST_LOCATION);
                        if (permissionRequestResult == 1) {
                            toggleLocate.setChecked(false);
                            dialog = Utils.notifyDialog(getActivity(), getString(R.string.location_permission_required), getString(R.string.LOCATION_MESSAGE_STRING), "", getString(R.string.Allow), getString(R.string.Deny), true, false, this);
                        }
                    } else {
                        Utils.myLogs("antitheft", "******Locate enabled 12*******");
                        // Locate is stored as on only in this branch and the pre-Marshmallow
                        // branch, and the update menu item becomes usable at the same moment.
                        prefEditor.putBoolean("web_locate", true);
                        menuUpdate.setEnabled(true);
                        Intent i = new Intent("com.elvalio.antitheft.location");
                        getActivity().sendBroadcast(i);
                    }
                } else {
                    Utils.myLogs("antitheft", "******Locate enabled 1*******");
                    prefEditor.putBoolean("web_locate", true);
                    menuUpdate.setEnabled(true);
                    Intent i = new Intent("com.elvalio.antitheft.location");
                    getActivity().sendBroadcast(i);
                }
            } else {
                // With location services off, nothing is written and the user is only sent to the
                // settings alert.
                Utils.myLogs("antitheft", "******Locate not enabled*******");
                showSettingsAlert();
            }
        } else {
            menuUpdate.setEnabled(false);
            prefEditor.putBoolean("web_locate", false);
        }
        // Commits on every path, including those that wrote nothing.
        prefEditor.commit();
    }

    private void toggleLock(View v) {
        Utils.myLogs("antitheft", "toggleLock");
        // Lock, wipe and alarm share this pattern: the new state is stored only while connected.
        if (Utils.isNetworkConnected(context)) {
            if (toggleLock.isChecked()) {
                prefEditor.putBoolean("web_lock", true);
            } else {
                prefEditor.putBoolean("web_lock", false);
            }
            prefEditor.commit();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            // Negating the current state restores the value from before the click, because the
            // button had already toggled.
            toggleLock.setChecked(!toggleLock.isChecked());
        }
    }

    private void toggleWipe(View v) {
        Utils.myLogs("antitheft", "toggleWipe");
        if (Utils.isNetworkConnected(context)) {
            if (toggleWipe.isChecked()) {
                Utils.myLogs("", "******Wipe enabled*******");
                prefEditor.putBoolean("web_wipe", true);
            } else {
                prefEditor.putBoolean("web_wipe", false);
            }
            prefEditor.commit();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            toggleWipe.setChecked(!toggleWipe.isChecked());
        }


    }

    private void toggleAlarm(View v) {
        Utils.myLogs("antitheft", "toggleAlarm");
        if (Utils.isNetworkConnected(context)) {
            if (toggleAlarm.isChecked()) {
                Utils.myLogs("", "******Alarm enabled*******");
                prefEditor.putBoolean("web_alarm", true);
            } else {
                prefEditor.putBoolean("web_alarm", false);
            }
            prefEditor.commit();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            toggleAlarm.setChecked(!toggleAlarm.isChecked());
        }

    }

    /**
     * From KitKat, the LOCATION_MODE setting is read, and 0 means off; if the setting is missing,
     * locationMode stays 0 and the result is false. Older versions treat a null or empty
     * allowed-providers string as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != 0;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared, so the update item's enabled state is refreshed
        // from the stored locate flag and the reference used by toggleLocate is set.
        menuUpdate = menu.findItem(R.id.update);
        menuUpdate.setEnabled(webPrefs.getBoolean("web_locate"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_at_web, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.update:
                radioDialog();
                break;
        }
        return false;
    }

    @Override
    public void onNotify(int value) {
        // Value 0 dismisses the permission dialog and opens the phone's settings screen; 1 only
        // dismisses it; any other value is ignored.
        switch (value) {
            case 0:
                dialog.dismiss();
                PermissionModel.openPhoneSettings(getActivity());
                break;

            case 1:
                dialog.dismiss();
                break;
        }
    }

    // Repeats the location broadcast every given number of hours
    public void scheduleAlarm(int hour) {
        Utils.myLogs("location", "Locate Alarm scheduled for interval:" + hour);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Trigger time 0 on the elapsed-realtime clock is already past, so the first delivery is
        // due at once. The interval for 6 hours is 6*60*60*1000 = 21,600,000 ms, and for 24 hours
        // it is 86,400,000 ms, which fits in an int. The intent and request code 0 match those
        // used by the cancel call in radioDialog.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0L, hour * 60 * 60 * 1000, PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(), LocationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(getString(R.string.LOCATION_SETTINGS));
        alertDialog.setMessage(getString(R.string.enable_location_setting));

        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings so the user can enable a provider and then
                // switch locate on again.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.myLogs("antitheft", "onActivityResult -> F");


    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.myLogs("antitheft", "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.myLogs("antitheft", "onResume");
        // Reloads the switches from preferences on every resume, for example after returning from
        // the settings screen.
        setToggleButtons();
    }

    private void radioDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.at_update_dialog);
        // Before Lollipop, the framework title divider is found by its resource name and made
        // transparent.
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            divider.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTransparent));
        }
        // A transparent window background lets the dialog layout's own background define its look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton none = (RadioButton) dialog.findViewById(R.id.none);
        RadioButton six = (RadioButton) dialog.findViewById(R.id.six);
        RadioButton twelve = (RadioButton) dialog.findViewById(R.id.twelve);
        RadioButton twentyFour = (RadioButton) dialog.findViewById(R.id.twentyFour);

        // Preselects the stored interval; any value other than 6, 12 or 24 selects none and sets
        // selectedTime to 0.
        int currentSelect = webPrefs.getInt("web_loc_dur");
        switch (currentSelect) {
            case 6:
                six.setChecked(true);
                selectedTime = 6;
                break;

            case 12:
                twelve.setChecked(true);
                selectedTime = 12;
                break;

            case 24:
                twentyFour.setChecked(true);
                selectedTime = 24;
                break;

            default:
                none.setChecked(true);
                selectedTime = 0;
                break;
        }

        // Keeps selectedTime in step with the checked radio button; any id other than six, twelve
        // or twentyFour maps to 0.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.six) {
                    selectedTime = 6;
                } else if (checkedId == R.id.twelve) {
                    selectedTime = 12;
                } else if (checkedId == R.id.twentyFour) {
                    selectedTime = 24;
                } else {
                    selectedTime = 0;
                }
            }
        });

        dialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the choice, then cancels or reschedules. For example, choosing 12 stores
                // 12 and schedules repeats every 43,200,000 ms, while choosing none stores 0 and
                // cancels the alarm.
                dialog.dismiss();
                prefEditor.putInt("web_loc_dur", selectedTime);
                prefEditor.commit();
                if (selectedTime == 0) {
                    AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    // Cancelling matches the alarm by the same LocationReceiver intent and request
                    // code 0 that scheduleAlarm uses.
                    manager.cancel(PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(), LocationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                } else {
                    scheduleAlarm(selectedTime);
                }
            }
        });
        // Closes the dialog without saving; the interval is read from preferences again the next
        // time it opens.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
