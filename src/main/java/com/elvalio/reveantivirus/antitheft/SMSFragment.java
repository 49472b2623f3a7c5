/*
 * Screen for the SMS part of the anti-theft feature: four toggles store on/off flags, and a PIN
 * and a trusted phone number are kept in the anti-theft preferences. When either the PIN or the
 * trusted number is missing, the view opens a setup chain. The PIN dialog saves a PIN and then
 * opens the trusted-number dialog, which can hand off to the system contact picker.
 * onActivityResult then reopens the same dialog pre-filled with the picked number. Every change
 * goes through one shared preferences editor and is committed at once, and the trusted-number
 * label is refreshed after saves and in onResume.
 */
package com.elvalio.reveantivirus.antitheft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.CountryUtils;
import com.elvalio.reveantivirus.utils.CustomEditText;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;

public class SMSFragment extends Fragment implements View.OnClickListener {

    /**
     * PICK_CONTACT is the request code matched in onActivityResult. TRUSTED_SET and TRUSTED_CHANGE
     * are the modes of showTrustedDialog. The request code and the first mode share the value 1,
     * but they are only compared in separate switches.
     */
    public static final int PICK_CONTACT = 1, TRUSTED_SET = 1, TRUSTED_CHANGE = 2;
    /**
     * A single editor is created in onCreate and reused by every handler, and each handler commits
     * right after writing.
     */
    SharedPreferences.Editor prefEditor;
    public Dialog trustedDilaog, changePINDialog, setPINDialog;
    /**
     * The host activity is cast directly, so this fragment must be attached to an
     * AntiTheftActivity or onCreate throws.
     */
    AntiTheftActivity context;
    ToggleButton toggleSIM, toggleLock, toggleWipe, toggleAlarm;
    Button phoneBook;
    /**
     * True only while a TRUSTED_CHANGE dialog is open or its contact pick is pending.
     * onActivityResult uses it so that cancelling a pick during a change does not undo the
     * first-time setup.
     */
    boolean isTrustedChange;
    Toast mLockedToast, mDisplayToast;
    TextView trustedNumberView;
    /**
     * Country code chosen in the spinner, shared between the spinner listener and the save
     * handler. It is reset to empty when the spinner is hidden, so the number is then stored
     * without a prefix.
     */
    String countryCode = "";
    AntiTheftPreferences antiTheftPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The activity is captured here, so any use of context before onCreate would hit null.
        context = (AntiTheftActivity) getActivity();
        antiTheftPreferences = new AntiTheftPreferences(context);
        prefEditor = antiTheftPreferences.prefsAntiTheft().edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.at_sms_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Setup is considered incomplete if either key is absent, which starts the PIN dialog and
        // then the trusted-number dialog. Otherwise the toggles are restored from the saved flags.
        if (antiTheftPreferences.getString("sms_pin") == null || antiTheftPreferences.getString("sms_trusted_Number") == null) {
            setPINDialog();
            trustedNumberView.setText(antiTheftPreferences.getString("sms_trusted_Number"));
        } else {
            setToggleButtons();
        }
    }

    public void initView(View rootView) {
        toggleSIM = (ToggleButton) rootView.findViewById(R.id.toggleSIM);
        toggleLock = (ToggleButton) rootView.findViewById(R.id.toggleLock);
        toggleWipe = (ToggleButton) rootView.findViewById(R.id.toggleWipe);
        toggleAlarm = (ToggleButton) rootView.findViewById(R.id.toggleAlarm);
        // Each toggle writes its flag on click rather than on state change, so the setChecked
        // calls in setToggleButtons do not write back to preferences.
        toggleSIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSIM(v);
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
        trustedNumberView = (TextView) rootView.findViewById(R.id.trustedNumber);
        // The label may be set to null here before setup finishes; TextView shows that as empty
        // text.
        trustedNumberView.setText(antiTheftPreferences.getString("sms_trusted_Number"));
    }

    private void toggleSIM(View v) {
        if (toggleSIM.isChecked()) {
            Utils.myLogs("antitheft", "******toggleSIM*******");
            // The SIM serial read when the option is switched on is saved under "sms_old_sim".
            // Switching it off only clears the flag and leaves the saved serial in place.
            prefEditor.putBoolean("sms_sim", true);
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simID = phoneMgr.getSimSerialNumber();
            Utils.myLogs("antitheft", "current SIM Id " + simID);
            prefEditor.putString("sms_old_sim", simID);
            prefEditor.commit();
        } else
            prefEditor.putBoolean("sms_sim", false);
        prefEditor.commit();
    }


    private void toggleLock(View v) {
        if (toggleLock.isChecked()) {
            Utils.myLogs("", "******toggleLock*******");
            prefEditor.putBoolean("sms_lock", true);
        } else
            prefEditor.putBoolean("sms_lock", false);
        prefEditor.commit();
    }

    private void toggleWipe(View v) {
        if (toggleWipe.isChecked()) {
            Utils.myLogs("", "******toggleLock*******");
            prefEditor.putBoolean("sms_wipe", true);
        } else
            prefEditor.putBoolean("sms_wipe", false);
        prefEditor.commit();
    }

    private void toggleAlarm(View v) {
        if (toggleAlarm.isChecked()) {
            Utils.myLogs("", "******toggleLock*******");
            prefEditor.putBoolean("sms_alarm", true);
        } else
            prefEditor.putBoolean("sms_alarm", false);
        prefEditor.commit();
    }

    private void setToggleButtons() {
        // The flags are read back under the same keys the toggle handlers write, so the switches
        // show the last committed state.
        toggleSIM.setChecked(antiTheftPreferences.getBoolean("sms_sim"));
        toggleLock.setChecked(antiTheftPreferences.getBoolean("sms_lock"));
        toggleWipe.setChecked(antiTheftPreferences.getBoolean("sms_wipe"));
        toggleAlarm.setChecked(antiTheftPreferences.getBoolean("sms_alarm"));
    }

    public void setPINDialog() {
        setPINDialog = new Dialog(context);
        setPINDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setPINDialog.setContentView(R.layout.at_sms_pin_dialog);
        Window window = setPINDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
        // setCancelable(false) runs after setCanceledOnTouchOutside(true), so neither the back key
        // nor an outside touch closes the dialog; only its buttons do.
        setPINDialog.setCanceledOnTouchOutside(true);
        setPINDialog.setCancelable(false);
        final CustomEditText pin = (CustomEditText) setPINDialog.findViewById(R.id.pin);
        Button save = (Button) setPINDialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pinCode = pin.getText().toString();
                // Any text of four or more characters is accepted: "1234" and "123456" pass, "123"
                // is rejected. The PIN is committed before the trusted-number step starts.
                if (pinCode.length() <= 3) {
                    Utils.displayInfoToast(context, mDisplayToast, "Please enter a valid 4 digit PIN");
                } else {
                    prefEditor.putString("sms_pin", pinCode);
                    prefEditor.commit();
                    setPINDialog.dismiss();
                    // Passing an empty number opens the dialog in set mode with the country
                    // spinner visible, for manual entry.
                    showTrustedDialog(TRUSTED_SET, "");
                }
            }
        });
        setPINDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPINDialog.dismiss();
                // Cancelling the first PIN step leaves the screen, because the toggles are
                // meaningless without a PIN.
                context.onBackPressed();
            }
        });
        setPINDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the number on resume picks up values saved while the fragment was paused, for
        // example around the contact picker.
        trustedNumberView.setText(antiTheftPreferences.getString("sms_trusted_Number"));
        trustedNumberView.invalidate();
    }

    public void showTrustedDialog(final int id, String trustedNumber) {
        trustedDilaog = new Dialog(context);
        trustedDilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trustedDilaog.setContentView(R.layout.at_sms_trusted_dialog);
        WindowManager.LayoutParams params = trustedDilaog.getWindow().getAttributes();
        Window window = trustedDilaog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
        trustedDilaog.setCanceledOnTouchOutside(true);
        trustedDilaog.setCancelable(false);
        TextView trustedDesc = (TextView) trustedDilaog.findViewById(R.id.trustedDesc);
        final Spinner spinner = (Spinner) trustedDilaog.findViewById(R.id.spinner);
        switch (id) {
            case TRUSTED_SET:
                isTrustedChange = false;
                trustedDesc.setText(R.string.at_trusted_set);
                // In set mode the spinner shows only when no number was pre-filled. A number from
                // the phonebook hides it, and the number is then saved as picked, without a
                // prefix.
                spinner.setVisibility(TextUtils.isEmpty(trustedNumber) ? View.VISIBLE : View.GONE);
                break;
            case TRUSTED_CHANGE:
                isTrustedChange = true;
                trustedDesc.setText(R.string.at_trusted_change);
                break;
        }
        final CustomEditText trustedNoField = (CustomEditText) trustedDilaog.findViewById(R.id.trustedNo);
        if (trustedNumber != null) {
            trustedNoField.setText(trustedNumber);
        }
        final String countryList[] = getResources().getStringArray(R.array.country_code);
        ArrayList<String> ccArray = new ArrayList<>();
        ccArray.addAll(Arrays.asList(countryList));
        // The adapter and listener are attached only to a visible spinner. In change mode the
        // visibility is whatever the layout declares.
        if (spinner.getVisibility() == View.VISIBLE) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ccArray);
            spinner.setAdapter(dataAdapter);
            // The spinner is preselected only when a default country code could be resolved from
            // the SIM or fallback.
            String defaultCountry = settingByDefaultCountry();
            if (defaultCountry != null) {
                spinner.setSelection(dataAdapter.getPosition(defaultCountry));
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner also reports its initial selection, so countryCode takes the
                    // preselected entry even if the user never touches the spinner.
                    countryCode = parent.getItemAtPosition(position).toString();
                    TextView selectedText = (TextView) view;
                    selectedText.setTextColor(ContextCompat.getColor(context, R.color.textCardSecondary));
                    selectedText.setTextSize(14);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            countryCode = "";
        }
        Button save = (Button) trustedDilaog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared on save, so a later cancelled contact pick is treated as
                // part of setup again.
                isTrustedChange = false;
                // Spaces are stripped before validation, so "98 7654 3210" is checked as
                // "9876543210".
                String trustedNo = trustedNoField.getText().toString().replaceAll(" ", "");
                Utils.myLogs("contact", "************trustedNO**********" + trustedNo);
                if (TextUtils.isEmpty(trustedNo) || !isValidMobile(trustedNo)) {
                    Utils.displayInfoToast(context, mDisplayToast, "Please enter a valid phone number");
                } else if (spinner.getVisibility() == View.VISIBLE && countryCode.equalsIgnoreCase("")) {
                    Utils.displayInfoToast(context, mDisplayToast, "Please select country code");
                } else {
                    // Drop a leading zero before prefixing the country code
                    if (!countryCode.isEmpty() && String.valueOf(trustedNo.charAt(0)).equalsIgnoreCase("0")) {
                        trustedNo = trustedNo.substring(1, trustedNo.length());
                    }
                    // With a selected code C and entry "09876543210", the leading zero is dropped
                    // and C followed by "9876543210" is stored. With no code, the number is stored
                    // unchanged.
                    prefEditor.putString("sms_trusted_Number", countryCode + trustedNo);
                    prefEditor.commit();
                    trustedDilaog.dismiss();
                    // Logs the stripped number, the code and the stored value side by side for
                    // checking the concatenation.
                    Utils.sop("trustedNumber==" + trustedNo + "," + countryCode + "," + antiTheftPreferences.getString("sms_trusted_Number"));
                    trustedNumberView.setText(antiTheftPreferences.getString("sms_trusted_Number"));
                    trustedNumberView.invalidate();
                }
            }
        });
        phoneBook = (Button) trustedDilaog.findViewById(R.id.phonebook);
        phoneBook.setOnClickListener(this);
        Button cancel = (Button) trustedDilaog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTrustedChange = false;
                switch (id) {
                    case TRUSTED_SET:
                        trustedDilaog.dismiss();
                        // In set mode, cancelling leaves the screen if the trusted number was
                        // never saved; the PIN from the first step is already stored by then.
                        if (antiTheftPreferences.getString("sms_pin") == null || antiTheftPreferences.getString("sms_trusted_Number") == null) {
                            context.onBackPressed();
                        }
                        break;
                    case TRUSTED_CHANGE:
                        trustedDilaog.dismiss();
                        // Cancelling a change keeps the previous trusted number untouched.
                        trustedNumberView.invalidate();
                        break;
                }

            }
        });
        trustedDilaog.show();
    }

    private String settingByDefaultCountry() {
        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (teleMgr != null) {
            try {
                // "India" is the fallback when there is no SIM, and it stays in place if the
                // locale lookup throws MissingResourceException.
                country = "India";
                if (teleMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                    // With a SIM present, the country returned by Utils.getUserCountry becomes a
                    // Locale whose display name is used for the lookup.
                    Locale loc = new Locale("", Utils.getUserCountry(context));
                    country = loc.getDisplayCountry();
                }
            } catch (MissingResourceException e) {

            }
        }
        // The display name is mapped to the spinner's code string. If teleMgr is null, country
        // stays null when passed in.
        return CountryUtils.getCountryCode(CountryUtils.countryMap(), country);
    }

    private boolean isValidMobile(String phone2) {
        boolean check = false;
        // The length check admits 8 to 20 characters, but the pattern narrows this further.
        // "+919876543210" (plus and 12 digits) passes; "12345678" passes the length test but fails
        // the pattern, which needs 10 to 13 digits.
        if (phone2.length() < 8 || phone2.length() > 20) {
            check = false;
        } else {
            String regex = "^[+]?[0-9]{10,13}$";
            if (phone2.matches(regex)) {
                check = true;
            } else {
                check = false;
            }
        }
        return check;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_at_sms, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.changeTrusted:
                // An empty number makes the change dialog start blank.
                showTrustedDialog(TRUSTED_CHANGE, "");
                break;
            case R.id.changePIN:
                changePINDialog();
                break;


        }
        // Returns false even after handling a menu item, so the activity still sees the selection.
        return false;
    }


    private void changePINDialog() {
        changePINDialog = new Dialog(context);
        changePINDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changePINDialog.setContentView(R.layout.at_change_pin_dialog);
        WindowManager.LayoutParams params = changePINDialog.getWindow().getAttributes();
        Window window = changePINDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
        changePINDialog.setCanceledOnTouchOutside(true);
        changePINDialog.setCancelable(false);
        final CustomEditText newPIN = (CustomEditText) changePINDialog.findViewById(R.id.editText1);
        final CustomEditText confirmPIN = (CustomEditText) changePINDialog.findViewById(R.id.editText2);
        Button save = (Button) changePINDialog.findViewById(R.id.submit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and equality are checked here, so any matching non-empty PIN is
                // saved, with no four-character minimum as in setPINDialog.
                if (newPIN.getText().toString().length() == 0 || confirmPIN.getText().toString().length() == 0) {
                    Utils.displayInfoToast(context, mLockedToast, "Fields cannot be empty");
                } else if (!newPIN.getText().toString().equals(confirmPIN.getText().toString()))
                    Utils.displayInfoToast(context, mLockedToast, "Please enter the same PIN on both fields");
                else {
                    prefEditor.putString("sms_pin", newPIN.getText().toString());
                    prefEditor.commit();
                    changePINDialog.dismiss();
                    Toast.makeText(context, "PIN changed successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
        changePINDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePINDialog.dismiss();
            }
        });
        changePINDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phonebook:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The trusted dialog is dismissed while the picker runs. onActivityResult opens a
                // fresh one with the picked number.
                startActivityForResult(intent, PICK_CONTACT);
                trustedDilaog.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT:
                String trustedNo;
                Utils.myLogs("contact", "************PICK CONTACT**********");
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Aborting the first-time setup clears the PIN and leaves the screen
                    if (!isTrustedChange && (antiTheftPreferences.getString("sms_pin") == null || antiTheftPreferences.getString("sms_trusted_Number") == null)) {
                        prefEditor.putString("sms_pin", null);
                        prefEditor.commit();
                        trustedNumberView.invalidate();
                        context.onBackPressed();

                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties this cursor to the activity lifecycle, which is why it is
                    // not closed here, unlike the phones cursor below.
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Other
                        // contacts are ignored silently.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = context.getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Only the first phone row for the contact is used.
                            phones.moveToFirst();
                            trustedNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            trustedNo = trustedNo.replace(" ", "");
                            // The picked number is shown for confirmation instead of being saved
                            // directly. Set mode with a non-empty number hides the spinner and
                            // clears countryCode.
                            showTrustedDialog(TRUSTED_SET, trustedNo);
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logs the stop; no state is saved here, because every change was already committed.
        Utils.myLogs("antitheft", "onStop");
    }
}
