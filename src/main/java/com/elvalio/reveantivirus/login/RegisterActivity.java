/*
 * Runs account registration: it validates the name, e-mail and password fields, works out a device
 * identifier and sends a registration packet through ServerCon, with this activity as the
 * SendPacketInterface receiver. Server replies arrive in callBack, which switches on the message
 * type. A registration success stores the account and an OTP row in DBHelper and opens
 * OTPCreationActivity, a phone-verification reply triggers a login-context request, a login
 * success stores the session and asks for full user details, and those details lead to
 * AppActivity. Error and already-exists replies either send the user to LoginActivity or show a
 * snackbar.
 */
package com.elvalio.reveantivirus.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.SkinManager;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.NumberDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;
import com.elvalio.reveantivirus.utils.server.Errors;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.ArrayList;

import constants.Messages;

import packet.DataPacket;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, SendPacketInterface {

    /**
     * Created with the activity on the main thread, so runnables posted to it from callBack, such
     * as toasts and activity starts, run on the UI thread.
     */
    Handler handler = new Handler();
    public static final String TAG = "register_act";
    /**
     * Android ID read in onClick when the MAC is the placeholder. callBack hashes it again so that
     * the identifier stored locally matches the one sent at registration. It stays empty when a
     * real MAC was available.
     */
    String deviceId = "";
    EditText email, pass, confirmPass, name;
    /**
     * Its save method receives the current time once full user details arrive.
     */
    private ServerPrefs sharedPreference;
    DBHelper mydb;
    CheckBox privacyCheck;
    TextView privacyPolicy;
    Button register;
    private static final int REQUEST_PHONE_STATE = 1;
    TelephonyManager telephonyManager;
    /**
     * Request code that ties the Account Kit verification result in onActivityResult back to the
     * launch in otpVerificationFn.
     */
    private static int REQUEST_CODE_OTP_VERIFICATION = 101;
    private static int READ_SMS_PERMISSION = 111;
    /**
     * Login-validation ID taken from the registration reply; it is stored in the OTP row and later
     * sent with the phone-verification request.
     */
    long loginValidateID;
    private Toast mLockedToast;
    /**
     * Holds the Account Kit access token, or the authorization code when no token is returned, for
     * the phone-verification request.
     */
    String accessToken = "";
    SharedPreferences languagePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        languagePreferences = Utils.createPreference(this,
                "LANGUAGE_PREF");

        String language = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
        Utils.setLanguage(this, language);

        register = findViewById(R.id.register);
        register.setOnClickListener(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        getWindow().setBackgroundDrawableResource(R.drawable.pc_no_user_bg);
        sharedPreference = new ServerPrefs();
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        pass = (EditText) findViewById(R.id.password);
        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(this);
        findViewById(R.id.parent_register).setOnClickListener(this);
        privacyCheck = findViewById(R.id.privacyCheck);
        confirmPass = (EditText) findViewById(R.id.confirmPassword);
        mydb = DBHelper.getInstance(this);

        // Joins the agreement text, a space and the policy title into one string. The spans below
        // start where the agreement text ends, so with a 7-character agreement text they cover
        // index 7 to the end, meaning the space and the title become enlarged, clickable and
        // orange.
        SpannableString ss = new SpannableString(getString(R.string.I_AGREE)+" "+getString(R.string.TERMS_PRIVACY_POLICY));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(RegisterActivity.this,PrivacyPolicyActivity.class));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline while keeping the click behaviour.
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(new RelativeSizeSpan(1.2f), getString(R.string.I_AGREE).length(), ss.length(), 0);
        ss.setSpan(clickableSpan, getString(R.string.I_AGREE).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), getString(R.string.I_AGREE).length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyPolicy.setText(ss);
        // LinkMovementMethod lets the ClickableSpan receive taps inside the TextView.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_register:
                // Tapping the background only hides the keyboard.
                Utils.hideSoftKeyboard(this);
                break;
            case R.id.register:
                Utils.hideSoftKeyboard(this);
                // checkEntry returns 1 to 4. Only 4 goes on to registration, and each of the
                // others maps to its own snackbar message.
                int result = checkEntry();

                switch (result) {
                    case 1:
                        Utils.showInfoSnackBar(RegisterActivity.this, v, getString(R.string.Fields_cant_empty));
                        break;
                    case 2:
                        Utils.showInfoSnackBar(RegisterActivity.this, v, getString(R.string.passwords_not_match));
                        break;
                    case 3:
                        Utils.showInfoSnackBar(RegisterActivity.this, v, getString(R.string.email_not_valid));
                        break;
                    case 4:
                        String mac = Utils.getMACAddress(RegisterActivity.this);
                        // No real MAC available: fall back to a hash of the Android ID
                        if (mac.equals("02:00:00:00:00:00")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On API 23 and later a missing READ_PHONE_STATE permission is
                                // requested; both branches of the rationale check issue the same
                                // request, and the answer arrives in onRequestPermissionsResult.
                                if (ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                                        ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                                    } else {
                                        ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                                    }
                                    // the Android ID needs no permission, so registering need not wait for the answer
                                    deviceId = Settings.Secure.getString(getContentResolver(),   Settings.Secure.ANDROID_ID);
                                } else {
                                    deviceId = Settings.Secure.getString(getContentResolver(),   Settings.Secure.ANDROID_ID);
                                }
                            } else {
                                deviceId = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);
                            }
                            // The hashed Android ID replaces the MAC as the device identifier sent
                            // to the server, and callBack repeats the same derivation for the
                            // stored account row.
                            mac = Utils.hashImei(deviceId);
                        }
                        // Connectivity is checked before the privacy checkbox, so with no network
                        // the user sees the no-internet message even if the box is unchecked.
                        if (Utils.isNetworkConnected(RegisterActivity.this)) {

                            if(privacyCheck.isChecked()){
                                // The request carries the device identifier plus the name, e-mail
                                // and password text as typed.
                                DataPacket prepareNewUserRegistration = ServerCon.prepareAccountRegisterRequest(mac, name.getText().toString(), email.getText().toString(), pass.getText().toString());
                                // This activity is passed as the receiver, so the reply comes back
                                // through callBack.
                                ServerCon.sendRequest(RegisterActivity.this, handler, v, getString(R.string.please_wait), prepareNewUserRegistration, this);
                            }else {
                                Utils.showInfoSnackBar(this, v, getString(R.string.agree_to_privacy_policy));

                            }
                        } else {
                            Utils.showInfoSnackBar(RegisterActivity.this, v, getString(R.string.no_internet_connection));
                        }
                        break;
                }
                break;
        }
    }

    // SendPacketInterface callback, dispatched on the response message type
    @Override
    public void callBack(View v, DataPacket sendPkt, DataPacket rcvPkt, BlockDialogActivity mBlockActivity) {
        switch (rcvPkt.getMessageType()) {
            // registration succeeded
            case Messages.RESPONSE_REGISTER:
                loginValidateID = rcvPkt.getLongLong(2312);

                Utils.sop("response==register success :" + loginValidateID);
                {
                    // Existing login rows are cleared before the new account row is inserted.
                    if (mydb.getLoginCount() != 0) {
                        mydb.deleteLoginTableEntry();
                    }
                    String mac = Utils.getMACAddress(RegisterActivity.this);

                    // Same placeholder fallback as in onClick, using the Android ID captured
                    // there, so the stored identifier matches the registered one.
                    if(mac.equals("02:00:00:00:00:00")){
                        mac = Utils.hashImei(deviceId);
                    }

                    // The login row is built from the current field text, so the form must still
                    // hold what was registered.
                    mydb.insertAccountEntry(mac, null, email.getText().toString(), name.getText().toString(), pass.getText().toString(), 0L, null, (byte) 0);


                    if (mydb.getOTPCount() != 0) {
                        mydb.deleteOTPEntry();
                    }
                    // The OTP row starts with the login-validation ID and zeroed values, and
                    // updateLID writes the same ID into the login data.
                    mydb.insertOTPEntry(loginValidateID, 0L, 0, null, 0);
                    mydb.updateLID(loginValidateID);
                    // Posting to handler runs the toast and the start of OTPCreationActivity on
                    // the main thread, whichever thread delivers callBack.
                    handler.post(() -> {
                        Utils.displayInfoToast(RegisterActivity.this, mLockedToast, getString(R.string.your_registration_successful));

                        Utils.sop("***********OTP MESSAGE register activity otpVerificationFn***********");
                        Intent otpIntent = new Intent(RegisterActivity.this, OTPCreationActivity.class);
                        startActivity(otpIntent);

                    });
                }
                break;

            // phone verification response: continue with login
            case 4164:
                Utils.sop("response===" + rcvPkt.toString());
                // The device identifier is derived the same way as in onClick before the login
                // request is built.
                String mac = Utils.getMACAddress(RegisterActivity.this);
                if (mac.equals("02:00:00:00:00:00")) {
                    mac = Utils.hashImei(deviceId);
                }
                if (Utils.isNetworkConnected(this)) {
                    // Reads the app-registration record and the stored login details from
                    // DBHelper; the trailing null and zero arguments are passed as they stand.
                    DataPacket prepareLoginContextRequest = ServerCon.prepareLoginContextRequest(mydb.getAppRegisterDetails().isStatus(),mydb.getAppRegisterDetails().getAppId(), mac,mydb.getLoginSessionDetails().getLoginID(), mydb.getLoginSessionDetails().getPassword(), null, null, 0, null);
                    ServerCon.sendRequest(RegisterActivity.this, handler, v, getString(R.string.Loging_In), prepareLoginContextRequest, this);
                } else {
                    // With no view to anchor a snackbar, a toast is shown instead.
                    if (v == null) {
                        Utils.displayInfoToast(RegisterActivity.this, mLockedToast, getString(R.string.no_internet_connection));
                    } else {
                        Utils.showInfoSnackBar(this, v, getString(R.string.no_internet_connection));
                    }
                }

                break;

            // login succeeded
            case Messages.LOGIN_SUCCESS:
                String sessionId = rcvPkt.getString(Messages.SESSION_KEY);

                // parse the phone numbers linked to this login
                ArrayList<NumberDTO> listOfNumber = Utils.parseNumberResponse(rcvPkt.getString(4097));
                Utils.sop("listOfNumber="+listOfNumber.toString());

                // The session ID is stored before the user-details request is built, because that
                // request reads it back through getLoginSessionDetails.
                mydb.updateSessionID(sessionId);

                // Only the first parsed number is copied into the login record, and an empty list
                // leaves the mobile fields unchanged.
                if(listOfNumber.size()>0){
                    mydb.updateLoginMobileDetails(listOfNumber.get(0).getCountryCode(), listOfNumber.get(0).getMobileNumber(), listOfNumber.get(0).getVerifyStatus());
                }

                DataPacket fullUserDetials1 = ServerCon.prepareFullUserDetails(mydb.getLoginSessionDetails().getDeviceMac(), mydb.getLoginSessionDetails().getSessionID());
                // This request goes through sendRequestWithoutThread, and its
                // GET_ALL_USERS_SUCCESS reply is handled further down in this switch.
                ServerCon.sendRequestWithoutThread(this, handler, v, getString(R.string.Getting_User_Details), fullUserDetials1, this);

                break;

            // error response
            case Messages._ERROR:

                // The message text is looked up from the error code before posting, while the
                // posted runnable reads rcvPkt again to decide what to do.
                final String errorMessage = ErrorMessage.getErrorMessage(this, rcvPkt.getInt(Messages.ERROR_CODE));
                // Shows the main view again, since onActivityResult hides it while phone
                // verification is in progress.
                runOnUiThread(() -> {
                    if (findViewById(R.id.main_view).getVisibility() == View.GONE) {
                        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
                    }
                });
                Utils.sop("response=errorValue==" + errorMessage);
                handler.post(() -> {
                    // A login ID that already exists sends the user to LoginActivity with the
                    // entered e-mail in LOGIN_ID_EXIST. Any other error stays on this screen and
                    // shows a snackbar with the looked-up message.
                    if(rcvPkt.getInt(Messages.ERROR_CODE) == Errors.LOGIN_ID_ALREADY_EXIST){
                        Utils.displayInfoToast(RegisterActivity.this, mLockedToast, getString(R.string.id_already_exists));
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("LOGIN_ID_EXIST", email.getText().toString());
                        startActivity(intent);
                    } else {
                        Utils.showInfoSnackBar(RegisterActivity.this, v, errorMessage + "  " + getString(R.string.unable_to_register));
                    }
                });
                break;

            // full user details received
            case Messages.GET_ALL_USERS_SUCCESS:
                // The parsed user details go into DBHelper, and the current time is saved in
                // ServerPrefs before the main screen opens.
                ParseGetAllUsers.parse(mydb, sendPkt, rcvPkt);
                sharedPreference.save(this, System.currentTimeMillis());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RegisterActivity.this, AppActivity.class);
                        // Clearing the task removes this screen from the back stack, so pressing
                        // Back in AppActivity does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                break;



            // login id already exists
            case Messages.RESPONSE_CHECK_LOGIN_ID_ALREADY_EXIST:
                // Handled the same way as the LOGIN_ID_ALREADY_EXIST error code above.
                handler.post(() -> {
                    Utils.displayInfoToast(RegisterActivity.this, mLockedToast, getString(R.string.id_already_exists));
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("LOGIN_ID_EXIST", email.getText().toString());
                    startActivity(intent);
                });
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_PHONE_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks the permission again before reading; with a grant, the Android ID is
                    // read into deviceId once more.
                    if (ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    deviceId = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);

                } else {
                    // A denial or a cancelled request leads to a dialog whose button opens this
                    // app's system settings page.
                    showAlertPermission();
                }
                return;
        }
    }

    private void showAlertPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.read_phone_state))
                .setMessage(getString(R.string.app_require_read_perm))
                .setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent appSettingsIntent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appSettingsIntent);
                    }
                })
                .create()
                .show();
    }
    private void requestSmsReadPermission() {
    }

    /**
     * Launches Account Kit phone verification with the orange theme and with SMS reading and
     * phone-state reading enabled; the result returns to onActivityResult under
     * REQUEST_CODE_OTP_VERIFICATION.
     */
    private void otpVerificationFn() {

        int color = ContextCompat.getColor(this, R.color.colorOrange);

        SkinManager skinManager = new SkinManager(SkinManager.Skin.NONE, color);

        Intent intent = new Intent(RegisterActivity.this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder builder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN);
        builder.setUIManager(skinManager);
        builder.setReadPhoneStateEnabled(true);
        builder.setReceiveSMS(true);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());
        startActivityForResult(intent, REQUEST_CODE_OTP_VERIFICATION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Null or empty input is rejected before the platform e-mail pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Checks run in order and the first failure wins: 1 for any empty field, 2 for mismatched
     * passwords, 3 for an invalid e-mail and 4 when all pass. For example, a blank name with
     * mismatched passwords returns 1. Text made only of spaces is not empty here, so it passes the
     * first check.
     */
    public int checkEntry() {
        if (name.getText().toString().equals("") || pass.getText().toString().equals("") || email.getText().toString().equals("") || confirmPass.getText().toString().equals("")) {
            return 1;
        } else if (!pass.getText().toString().equals(confirmPass.getText().toString())) {
            return 2;
        } else if (!isValidEmail(email.getText().toString())) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OTP_VERIFICATION) {
            AccountKitLoginResult loginResult = (AccountKitLoginResult) data.getParcelableExtra("account_kit_log_in_result");

            // The form stays hidden while the result is handled. It is shown again on an error, a
            // cancel, a failed account lookup or an _ERROR reply in callBack.
            findViewById(R.id.main_view).setVisibility(View.GONE);
            if (loginResult.getError() != null) {
                findViewById(R.id.main_view).setVisibility(View.VISIBLE);
                String toastMessage = loginResult.getError().getErrorType().getMessage();
                Utils.sop("Facebook Kit=getErr=" + loginResult.getError());
                Utils.displayInfoToast(RegisterActivity.this, mLockedToast, toastMessage);
            } else if (loginResult.wasCancelled()) {
                findViewById(R.id.main_view).setVisibility(View.VISIBLE);
                String toastMessage = getString(R.string.Verification_Cancelled);
                Utils.displayInfoToast(RegisterActivity.this, mLockedToast, toastMessage);
                Utils.sop("Facebook Kit=wasCanc==" + loginResult.getError());
            } else {
                // The access token is preferred, and the authorization code is used only when no
                // token is returned.
                if (loginResult.getAccessToken() != null) {
                    accessToken = (String.valueOf(loginResult.getAccessToken().getToken()));
                    Utils.sop("Facebook Kit accessToken received");
                } else {
                    accessToken = (loginResult.getAuthorizationCode());
                    Utils.sop("Facebook Kit authorization code received");
                }

                // The account lookup is asynchronous. Only on success is the phone-verification
                // request sent, carrying loginValidateID, the number, its country code and
                // accessToken.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        account.getId();
                        PhoneNumber phoneNumber = account.getPhoneNumber();

                        Utils.sop("Facebook Kit==" + phoneNumber.getPhoneNumber() + "," + phoneNumber.getCountryCode() + "," + loginValidateID);

                        DataPacket packetData = ServerCon.preparePhoneVerficationRequest(loginValidateID, phoneNumber.getPhoneNumber().toString(), Integer.parseInt(phoneNumber.getCountryCode()), accessToken);
                        // Its reply is handled in callBack, and the phone-verification branch
                        // there continues with login.
                        ServerCon.sendRequest(RegisterActivity.this, handler, (findViewById(R.id.register_parent)), getString(R.string.please_wait), packetData, RegisterActivity.this);
                    }

                    @Override
                    public void onError(AccountKitError accountKitError) {
                        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
                        Utils.sop("Facebook Kit==Error=" + accountKitError);
                        Utils.displayInfoToast(RegisterActivity.this, mLockedToast, getString(R.string.please_try_again));
                    }
                });
            }
        }
    }

}
