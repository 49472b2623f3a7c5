/*
 * Collects the country code and mobile number for OTP login and hands them to
 * OTPVerificationActivity through the DBHelper singleton. onCreate pre-fills the country from the
 * SIM or network via getUserCountry. Tapping the country name opens CountryListActivity, and its
 * result replaces the shown country and code. The verify button saves code and number and opens
 * the verification screen. callBack handles server replies and posts error dialogs or the next
 * screen through the activity's Handler, while onNotify reacts to NotifyCallback states.
 */
package com.elvalio.reveantivirus.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.utils.CountryUtils;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.permissionmodel.PermissionModel;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import constants.Messages;

import packet.DataPacket;

public class OTPCreationActivity extends AppCompatActivity implements SendPacketInterface, NotifyCallback {
    
    public static final String TAG = "otp_creation";
    Locale loc;
    /**
     * simCountry holds the country's display name, not its ISO code, and stays "" when
     * getUserCountry returns null.
     */
    String simCountry = "", code = "";
    DBHelper myDB;
    /**
     * Static, so the country list built in onCreate is shared by every instance and replaced on
     * each onCreate.
     */
    static ArrayList<HashMap<String, Object>> countryList;
    private EditText codeField, numberField;
    private Button countryView;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * callBack run there.
     */
    Handler handler = new Handler();
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpcreate);

        countryView = findViewById(R.id.country_name);
        codeField = findViewById(R.id.country_code);
        numberField = findViewById(R.id.numberfield);
        myDB = DBHelper.getInstance(this);
        // getUserCountry returns a lowercase ISO code such as "bd", and Locale("",
        // "bd").getDisplayCountry() turns it into the country name in the device language. That
        // name is shown on the button and passed to the code lookup.
        if (getUserCountry(this) != null) {
            loc = new Locale("", getUserCountry(this));
            Utils.myLogs(TAG, "User country is:" + loc.getDisplayCountry());
            simCountry = loc.getDisplayCountry();
        }
        countryList = CountryUtils.countryMap();
        code = CountryUtils.getCountryCode(countryList, simCountry);
        countryView.setText(simCountry);
        codeField.setText(code);
    }

    /**
     * Empty body that never calls super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        
    }

    /**
     * Dispatches clicks by view id to the verify button or the country name button, and ignores
     * other ids.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.verifyMe:
                Utils.sop("***********OTP MESSAGE verifyMe btn click***********");
                // Only an empty number is rejected here, with no length or format check.
                if (numberField.getText().toString().equals("")) {
                    Utils.showInfoSnackBar(OTPCreationActivity.this, v, "Please enter the mobile number");
                } else {
                    // substring(1) drops the first character of the code field, so "+880" is
                    // stored as 880. An empty field or a non-digit remainder makes
                    // Integer.parseInt throw. OTPVerificationActivity reads this code and number
                    // back through getOTPDetails.
                    myDB.updateOTPMobileNumber(Integer.parseInt(codeField.getText().toString().substring(1)),
                            numberField.getText().toString());
                    System.out.println("OTPVerification: no 1: " + Integer.parseInt(codeField.getText().toString().substring(1)) +
                            numberField.getText().toString());
                    // Verification opens right after saving, without waiting for any server reply.
                    startActivity(new Intent(this, OTPVerificationActivity.class));
                }
                break;
            case R.id.country_name:
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(this, CountryListActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK changes the fields, so a cancelled pick keeps the current
        // country and code.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String country = data.getStringExtra("country");
                countryView.setText(country);
                String code = data.getStringExtra("code");
                codeField.setText(code);
            }
        }
    }

    /**
     * Returns the lowercase two-letter ISO country, for example "US" becomes "us". It prefers the
     * SIM value and falls back to the network value only on non-CDMA phones. A value not exactly
     * two characters long, any exception, or no match gives null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void callBack(View view, DataPacket requestDataPacket, DataPacket responseDataPacket, BlockDialogActivity blockDialogActivity) {
        // These replies come from the server request path, so every UI change here is posted to
        // handler instead of being done directly.
        switch (responseDataPacket.getMessageType()) {
            case Messages._ERROR:
                Log.e("OTP", "error " + responseDataPacket.getInt(Messages.ERROR_CODE));
                // ErrorMessage maps the numeric error code to display text, and err is captured by
                // the posted runnable.
                String err = ErrorMessage.getErrorMessage(this, responseDataPacket.getInt(Messages.ERROR_CODE));
                //displays error alert
                //use anonymous class of runnable to show alert on UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.infoDialog(OTPCreationActivity.this, "Alert", err).show();
                    }
                });
                break;
            case 4162:
                //actual success response
                long smsID = responseDataPacket.getLongLong(4098);
                Log.e("OTP", "response generate OTP success & sms ID is " + smsID);
                // Stores the id read from field 4098 so that
                // OTPVerificationActivity.sendOTPVerificationRequest can send it along with the
                // typed code.
                myDB.updateSMSID(smsID);
                // Posted so that the next screen starts on the handler's thread, after the
                // database update.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent OTPVerify = new Intent(OTPCreationActivity.this, OTPVerificationActivity.class);
                        startActivity(OTPVerify);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();        
    }

    /**
     * State 1 only closes dialog, and state 0 also opens the phone settings through
     * PermissionModel. Other states do nothing. Both handled states call dialog.dismiss(), so
     * dialog must be non-null when they arrive.
     */
    @Override
    public void onNotify(int state) {
        switch (state) {
            case 1:                
                dialog.dismiss();
                break;
            case 0:
                dialog.dismiss();          
                PermissionModel.openPhoneSettings(this);
                break;
            default:
                break;
        }
    }
}
