/*
 * Verifies the phone number saved by OTPCreationActivity through Firebase phone authentication,
 * then logs the device in with the app's own server. onCreate starts Firebase verification, and
 * the callbacks from initFireBaseCallbacks record the verification id. The code is either typed
 * and submitted through onClick or completed automatically, and both routes go through verifyOtp.
 * A successful Firebase sign-in and ID token lead to a login context request. Server replies come
 * back through callBack, which chains login success into a full user details request and that
 * reply into opening AppActivity. The DBHelper singleton holds the number, SMS id, session and
 * user data across these steps.
 */
package com.elvalio.reveantivirus.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.accountkit.AccountKitLoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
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
import java.util.concurrent.TimeUnit;

import constants.Messages;

import packet.DataPacket;

public class OTPVerificationActivity extends AppCompatActivity implements SendPacketInterface, View.OnClickListener {

    public static final String TAG = "otp_verfy_activity";
    DBHelper db;
    TextView timer, updateInfoMessage;
    LinearLayout enableButtonLayout;
    TextView infoText;
    /**
     * Full number with the leading "+", used for Firebase and for the on-screen text.
     */
    String mobileNumber;
    public String mobile;
    public String country_code;
    EditText otpCodeText;
    Button validateButton;
    private boolean isMsgReceived = false;
    private boolean isCallReceived = false;
    boolean status = false;
    /**
     * Set only when the validate button is clicked. While it is null, the server-reply handlers
     * show a toast instead of a snackbar.
     */
    View view;
    int requestAutomaticCall;
    Handler handler = new Handler();
    private Toast mLockedToast;
    private ServerPrefs sharedPreference;
    private IntentFilter mIntentFilter;
    /**
     * Built by initFireBaseCallbacks, which must run before verifyPhoneNumber uses it in onCreate.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private FirebaseAuth mAuth;
    /**
     * Stays empty until onCodeSent stores the id, and onClick builds the manual credential from
     * it.
     */
    String mVerificationId = "";
    FirebaseApp firebaseApp;
    private PhoneAuthProvider.ForceResendingToken resendingToken;
    ProgressDialog progressDialog;
    /**
     * Set to 1 when the login context request follows a Firebase sign-in and to 0 when it follows
     * the server's 4163 reply.
     */
    public int successCode = 0;
    /**
     * Named LANGUAGE_PREF, but verifyOtp also writes MOBILE_NO and COUNTRY_CODE into it.
     */
    SharedPreferences languagePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverify);
        languagePreferences = Utils.createPreference(OTPVerificationActivity.this,
                "LANGUAGE_PREF");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it, and each failure path below dismisses it
        // explicitly.
        progressDialog.setCancelable(false);
        requestAutomaticCall = 0;
        db = DBHelper.getInstance(this);
        sharedPreference = new ServerPrefs();

        timer = findViewById(R.id.timer);
        otpCodeText = findViewById(R.id.otp_code);
        updateInfoMessage = findViewById(R.id.updateStatusInfo);
        enableButtonLayout = findViewById(R.id.buttonBar);
        enableButtonLayout.setVisibility(View.GONE);
        infoText = findViewById(R.id.infoMsg);
        validateButton = findViewById(R.id.validateButton);
        validateButton.setOnClickListener(this);

        updateInfoMessage.setText(R.string.otp_by_sms_bottom);

        // Firebase needs the full number with "+", so code 880 and mobile "1700000000" give
        // "+8801700000000". mobile and country_code keep the parts without "+" for the
        // server and preferences.
        mobileNumber = "+" + db.getOTPDetails().getCountryCode() + db.getOTPDetails().getMobile();
        mobile = db.getOTPDetails().getMobile();
        // Prefixing "" turns the int code into a string, so 880 becomes "880".
        country_code = "" + db.getOTPDetails().getCountryCode();

        infoText.setText(getString(R.string.otp_by_sms_top) + " " + mobileNumber);

        System.out.println("OTPVerification= mobileNumber: " + mobileNumber);


        // FirebaseApp.getInstance(String) throws IllegalStateException if no app named "myapp" has
        // been initialized in this process. mAuth signs in against that app.
        firebaseApp = FirebaseApp.getInstance("myapp");
        mAuth = FirebaseAuth.getInstance(firebaseApp);

        initFireBaseCallbacks();

        // Starts phone verification. Firebase sends an SMS and may complete automatically within
        // the 45-second timeout. Results arrive through mCallbacks, and passing this activity ties
        // those callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobileNumber,
                45,
                TimeUnit.SECONDS,
                this,
                mCallbacks);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the typed code to the app server together with the login validate id and the SMS id
     * saved by the 4162 reply handlers. The reply is handled in callBack.
     */
    public void sendOTPVerificationRequest(String otpFromSMS) {
        DataPacket requestDataPacket = ServerCon.prepareOTPValidationRequest(db.getOTPDetails().getLoginValidateID(),
                db.getOTPDetails().getSmsID(), otpFromSMS.toString());
        ServerCon.sendRequest(this, handler, null, getString(R.string.please_wait), requestDataPacket, this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.validateButton:
                view = v;
                // Codes shorter than six characters are rejected before any progress dialog or
                // network call, while longer ones go on to Firebase.
                if (otpCodeText.getText().toString().length() < 6) {
                    Toast.makeText(this, "Please enter valid verification code", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // getCredential can reject its arguments with IllegalArgumentException, for
                // example while mVerificationId is still "" because onCodeSent has not run. The
                // catch then closes the progress dialog shown above.
                try {
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otpCodeText.getText().toString());
                    verifyOtp(credential);
                } catch (IllegalArgumentException e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(this, "Invalid credentials, Please try again.", Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Automatic completion feeds verifyOtp directly, failure only shows a toast, and onCodeSent
     * records the id and token that manual entry relies on.
     */
    void initFireBaseCallbacks() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(final PhoneAuthCredential credential) {
                Utils.sop("OTPVerification= FireBaseCallbacks=1=" + credential.toString());
                // Waits 500 ms, then shows the progress dialog and signs in through the same
                // verifyOtp path that manual entry uses.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        verifyOtp(credential);
                    }
                }, 500);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Utils.sop("OTPVerification= FireBaseCallbacks=2=" + e.getMessage() + "," + e.toString());
                Toast.makeText(OTPVerificationActivity.this, "Verification failed, please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Utils.sop("OTPVerification= FireBaseCallbacks=3=" + verificationId + ",\n" + token.toString());
                // Without this id, onClick cannot build a credential from the typed code.
                mVerificationId = verificationId;
                resendingToken = token;
            }
        };
    }

    /**
     * Signs in to Firebase with the credential and fetches a fresh ID token. It then derives a
     * device id and sends the login context request to the app server. Every failure branch
     * dismisses the progress dialog that the caller opened.
     */
    private void verifyOtp(PhoneAuthCredential credential) {

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Utils.sop("OTPVerification= FireBaseCallbacks=4=" + task.toString());
                        if (task.isSuccessful()) {
                            FirebaseUser user = FirebaseAuth.getInstance(firebaseApp).getCurrentUser();
                            // true forces a token refresh instead of returning a cached one. Only
                            // the call's success is checked here, and the token value is not read.
                            user.getIdToken(true)
                                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            if (task.isSuccessful()) {
                                                Utils.sop("OTPVerification= FireBaseCallbacks=5=token received");
                                                Utils.sop("OTPVerification= FireBaseCallbacks=55=" + mAuth.getUid());

                                                db.getOTPDetails().setStatusVerified(1);
                                                String macAddress = Utils.getMACAddress(OTPVerificationActivity.this);
                                                // A result equal to 02:00:00:00:00:00 is treated as
                                                // having no usable MAC, and a hash of ANDROID_ID is
                                                // sent in its place.
                                                if (macAddress.equals("02:00:00:00:00:00")) {
                                                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                                    // On API 23 and above without READ_PHONE_STATE, the
                                                    // ANDROID_ID fallback below is still used, since it
                                                    // needs no permission.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                            && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                                        Utils.sop("OTPVerification= READ_PHONE_STATE not granted, using ANDROID_ID");
                                                    }
                                                    macAddress = Utils.hashImei(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                                }
                                                // When offline, nothing is saved or sent and the
                                                // user only gets a toast; the progress dialog was
                                                // already dismissed above.
                                                if (Utils.isNetworkConnected(OTPVerificationActivity.this)) {

                                                    // The number and country code are saved to
                                                    // preferences only when a login request is actually
                                                    // about to be sent.
                                                    Utils.savePrefStrVal(languagePreferences, "MOBILE_NO",
                                                            mobile);
                                                    Utils.savePrefStrVal(languagePreferences, "COUNTRY_CODE",
                                                            country_code);
                                                    successCode = 1;
                                                    // successCode 1 and the Firebase uid mark this login
                                                    // as following a Firebase-verified number. The
                                                    // request also carries the app registration and
                                                    // login session read from the database.
                                                    DataPacket requestDataPacket = ServerCon.prepareLoginContextRequest(
                                                            db.getAppRegisterDetails().isStatus(),
                                                            db.getAppRegisterDetails().getAppId(),
                                                            macAddress, db.getLoginSessionDetails().getLoginID(),
                                                            db.getLoginSessionDetails().getPassword(), mobile, country_code, successCode, mAuth.getUid());

                                                    // The reply is handled in callBack, which continues
                                                    // the login chain.
                                                    ServerCon.sendRequest(OTPVerificationActivity.this, handler, view, "Loging In...",
                                                            requestDataPacket, OTPVerificationActivity.this);
                                                } else {
                                                    Utils.displayInfoToast(OTPVerificationActivity.this, mLockedToast, "No internet connection.");
                                                }
                                            } else {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Toast.makeText(OTPVerificationActivity.this, "Verification Failed, Please try again.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            // Only invalid-credential errors get a toast in this branch. The
                            // failure listener below also runs for every failed sign-in and shows
                            // its own toast.
                            Utils.sop("OTPVerification= FireBaseCallbacks=6=" + task.getException());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(OTPVerificationActivity.this, "Verification Failed, Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utils.sop("OTPVerification= FireBaseCallbacks=onFailure");
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(OTPVerificationActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Handles request 101, whose result carries an Account Kit login result under
        // "account_kit_log_in_result". The outcome is only logged and shown as a toast, and
        // nothing is stored.
        if (requestCode == 101) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;

            Utils.sop("Facebook Kit==" + loginResult.toString());

            // An error takes priority, then cancellation, then success. A success shows the
            // account id when there is an access token and otherwise the authorization code.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Utils.sop("Facebook Kit==" + (loginResult.getError()) + "," + loginResult.toString());
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    Utils.sop("accessToken=" + toastMessage);
                } else {
                    // Only the first 10 characters of the authorization code are shown, and the
                    // code itself is not logged. substring(0, 10) throws if the code is shorter
                    // than that.
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                    Utils.sop("accessToken=authorization code received");
                }
            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void callBack(View view, DataPacket requestDataPacket, DataPacket responseDataPacket, BlockDialogActivity blockDialogActivity) {
        Utils.sop("OTPVerification= callBack =" + responseDataPacket.getMessageType());
        switch (responseDataPacket.getMessageType()) {
            case Messages._ERROR:
                final String err = ErrorMessage.getErrorMessage(this, responseDataPacket.getInt(Messages.ERROR_CODE));
                int code = responseDataPacket.getInt(Messages.ERROR_CODE);
                // default sits between the other cases but still matches only codes not listed.
                // Every branch ends in break, so none falls through.
                switch (code) {
                    case Errors.MAX_RETRY_REACHED:
                        Utils.myLogs("login", "MAX_RETRY_REACHED ");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.infoDialog(OTPVerificationActivity.this, "Alert", err);
                                Intent intent = new Intent(OTPVerificationActivity.this, OTPCreationActivity.class);
                                // When the server reports too many retries, returns to the number
                                // entry screen with DISPLAY_OTP_DIALOG set to true.
                                intent.putExtra("DISPLAY_OTP_DIALOG", true);
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        //use anonymous class of runnable to show alert on UI
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.infoDialog(OTPVerificationActivity.this, "Alert", err);
                            }
                        });
                        break;
                    case Errors.INCORRECT_OTP:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.infoDialog(OTPVerificationActivity.this, "Alert", err);
                                // Clears the field so the next attempt starts empty.
                                otpCodeText.setText("");
                            }
                        });
                        break;
                }
                break;
            case 4162:
                long smsID = responseDataPacket.getLongLong(4098);
                Utils.myLogs("login", "response generate OTP success & sms ID is " + smsID);
                // Stores the new SMS id, which replaces the one sendOTPVerificationRequest would
                // send next.
                db.updateSMSID(smsID);
                handler.post(() -> {
                    // view stays null until the validate button is clicked, so a toast replaces
                    // the snackbar until then.
                    if (view == null) {
                        Utils.displayInfoToast(OTPVerificationActivity.this, mLockedToast, "An OTP with verfication code has been sent on your mobile number");
                    } else {
                        Utils.showInfoSnackBar(OTPVerificationActivity.this, view, "An OTP with verfication code has been sent on your mobile number");
                    }
                });
                break;
            // Repeats the device-id derivation from verifyOtp but sends successCode 0 and no
            // Firebase uid, and it does not save the number to preferences.
            case 4163:
                db.getOTPDetails().setStatusVerified(1);
                String macAddress = Utils.getMACAddress(OTPVerificationActivity.this);
                if (macAddress.equals("02:00:00:00:00:00")) {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    macAddress = Utils.hashImei(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                }
                successCode = 0;
                if (Utils.isNetworkConnected(OTPVerificationActivity.this)) {
                    DataPacket requestDataPacket1 = ServerCon.prepareLoginContextRequest(
                            db.getAppRegisterDetails().isStatus(),
                            db.getAppRegisterDetails().getAppId(),
                            macAddress, db.getLoginSessionDetails().getLoginID(),
                            db.getLoginSessionDetails().getPassword(), mobile, country_code, successCode, null);
                    ServerCon.sendRequest(OTPVerificationActivity.this, handler, view, "Loging In...",
                            requestDataPacket1, OTPVerificationActivity.this);
                } else {

                    if (view == null) {
                        Utils.displayInfoToast(OTPVerificationActivity.this, mLockedToast, "No internet connection.");
                    } else {
                        Utils.showInfoSnackBar(OTPVerificationActivity.this, view, "No internet Connection");
                    }
                }
                break;
            // Stores the session key and applies the first number parsed from the field 4097
            // string; an empty list leaves the stored number unchanged. It then requests full user
            // details. updateSessionID must run first, because that request reads the session id
            // back from the database.
            case Messages.LOGIN_SUCCESS:
                String sessionID = responseDataPacket.getString(Messages.SESSION_KEY);
                String number = responseDataPacket.getString(4097);
                final ArrayList<NumberDTO> list = Utils.parseNumberResponse(number);

                db.updateSessionID(sessionID);
                if (list.size() > 0) {
                    NumberDTO obj = list.get(0);
                    db.updateLoginMobileDetails(obj.getCountryCode(), obj.getMobileNumber(), obj.getVerifyStatus());
                }
                DataPacket userDetailsRequest = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
                // Its reply also comes back to this callBack, and the GET_ALL_USERS_SUCCESS case
                // is the one that finishes login.
                ServerCon.sendRequestWithoutThread(OTPVerificationActivity.this, handler, view, "Getting User Details...", userDetailsRequest, this);
                break;
            case Messages.GET_ALL_USERS_SUCCESS:
                // Writes the parsed user data into the database, then records the current time in
                // ServerPrefs.
                ParseGetAllUsers.parse(db, requestDataPacket, responseDataPacket);
                sharedPreference.save(OTPVerificationActivity.this, System.currentTimeMillis());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(OTPVerificationActivity.this, AppActivity.class);
                        // NEW_TASK with CLEAR_TASK starts AppActivity as the root of a fresh task,
                        // which removes the login screens from the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                break;
        }

    }

    /**
     * Keeps only the digits, so "Code: 12-34 56" gives "123456" and a message without digits gives
     * "".
     */
    private String parseOTPMessage(String message) {
        return message.replaceAll("\\D+", "");

    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.myLogs("verify", "OnsTOP");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.myLogs("verify", "onPause");
    }

    /**
     * Empty body that never calls super, so back does nothing while verification is in progress.
     */
    @Override
    public void onBackPressed() {

    }
}
