package com.elvalio.reveantivirus.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseLogin;
import com.elvalio.reveantivirus.server.response.ParseMessage;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import constants.Messages;

import packet.DataPacket;

/**
 * Login with the account's id and password. A device that is still logged in goes straight on to
 * the home screen; an account whose number is not verified yet goes on to OTP creation.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, SendPacketInterface {

    DBHelper db;
    EditText loginId, password;
    String mac;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLanguage(this, Utils.getPrefStrVal(Utils.createPreference(this, "LANGUAGE_PREF"), "SELECTED_LANGUAGE"));
        db = DBHelper.getInstance(this);
        AccountDTO account = db.getLoginSessionDetails();
        if (!TextUtils.isEmpty(account.getSessionID()) && !TextUtils.isEmpty(account.getLoginID())) {
            startActivity(new Intent(this, AppActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        loginId = findViewById(R.id.loginId);
        password = findViewById(R.id.password);
        loginId.setText(getIntent().getStringExtra("LOGIN_ID_EXIST"));
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                if (loginId.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
                    Utils.showInfoSnackBar(this, v, getString(R.string.Fields_cant_empty));
                    return;
                }
                mac = Utils.getMACAddress(this);
                // No real MAC available: a hash of the Android ID identifies the device instead
                if (mac.equals("02:00:00:00:00:00")) {
                    mac = Utils.hashImei(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                }
                DataPacket packet = ServerCon.prepareLoginContextRequest(db.getAppRegisterDetails().isStatus(), db.getAppRegisterDetails().getAppId(),
                        mac, loginId.getText().toString().trim(), password.getText().toString(), null, null, 0, null);
                ServerCon.sendRequest(this, handler, v, getString(R.string.Loging_In), packet, this);
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forgotPassword:
                startActivity(new Intent(this, WebViewActivity.class));
                break;
        }
    }

    /**
     * Runs on the request's thread: a login reply, then the reply with the account's PCs.
     */
    @Override
    public void callBack(View view, DataPacket request, DataPacket response, BlockDialogActivity dialog) {
        int result = ParseLogin.parse(this, new AppFeaturesPrefs(), mac, db, request, response,
                loginId.getText().toString().trim(), password.getText().toString());
        if (result == ParseMessage.OTP_ACTION) {
            handler.post(() -> startActivity(new Intent(this, OTPCreationActivity.class)));
        } else if (result == ParseMessage.FULL_USER_DETAIL_ACTION) {
            DataPacket users = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
            ServerCon.sendRequestWithoutThread(this, handler, view, getString(R.string.Getting_User_Details), users, this);
        } else if (result == ParseMessage.LOGIN_SUCCESSFUL) {
            new ServerPrefs().save(this, System.currentTimeMillis());
            handler.post(() -> {
                Intent intent = new Intent(this, AppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            });
        } else if (result == ParseMessage.RESPONSE_ERROR) {
            String message = ErrorMessage.getErrorMessage(this, response.getInt(Messages.ERROR_CODE));
            handler.post(() -> Utils.showInfoSnackBar(this, view, message));
        }
    }
}
