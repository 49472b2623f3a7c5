/*
 * A dialog that asks for a user name and password, sends a login request through
 * ServerCon.sendRequest and reports the outcome to a LoginDialogInterface. On a LOGIN_SUCCESS
 * reply it saves the session id, login name and entered credentials, closes both the progress
 * dialog and itself, and calls onClosed with LOGIN_SUCCESS. On an error reply it shows the error
 * text and stays open for another try. Pressing back dismisses it and calls onClosed with
 * BACK_KEY_PRESSED. The input views exist only after onCreate, so onClick and callBack depend on
 * the dialog having been shown.
 */
package com.elvalio.reveantivirus.server.invalid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.DismissDialogThread;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import packet.DataPacket;

public class LoginDialog extends Dialog implements
        View.OnClickListener , SendPacketInterface {
    /**
     * Exit codes passed to onClosed; LoginHandler compares the code against these values, so the
     * two must stay distinct.
     */
    public static int BACK_KEY_PRESSED =1;
    public static int LOGIN_SUCCESS =2;

    public Dialog d;
    public Button yes;
    public EditText userName;
    public EditText password;
    DBHelper db;
    Handler handler;
    Context parent;
    public LoginDialogInterface loginHandler;

    public LoginDialog(Context context,LoginDialogInterface loginHandler) {
        super(context);
        Utils.myLogs("parental","login constructor ");
        this.db= DBHelper.getInstance(context);
        this.parent=context;
        // Not cancelable, so the dialog leaves only through the dismiss calls here: on login
        // success or in the back handler.
        setCancelable(false);
        // Bound to the looper of the thread that builds the dialog; callBack posts its UI work
        // through it.
        this.handler=new Handler();
        this.loginHandler=loginHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);
        userName=(EditText) findViewById(R.id.userName);
        password=(EditText) findViewById(R.id.password);
        yes=(Button) findViewById(R.id.submit);
        yes.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Utils.myLogs("parental","before dismiss ");
        dismiss();
        Utils.myLogs("parental","after dismiss ");
        loginHandler.onClosed(BACK_KEY_PRESSED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String id = userName.getText().toString(), pass = password.getText().toString();
                // Empty input never reaches the server; the dialog stays open after the toast.
                if (id.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(parent, parent.getString(R.string.Fields_cant_empty), Toast.LENGTH_SHORT).show();
                    break;
                }
                // the reply comes back to callBack, which lets the waiting request go on
                DataPacket login = ServerCon.prepareLoginRequest(db.getLoginSessionDetails().getDeviceMac(),
                        db.getAppRegisterDetails().isStatus(), db.getAppRegisterDetails().getAppId(), id, pass);
                ServerCon.sendRequest(parent, v, login, this);
                break;
        }
    }

    @Override
    public void callBack(View view,DataPacket request, DataPacket response,BlockDialogActivity dialog) {
        if(response.getMessageType()== Messages.LOGIN_SUCCESS){
            String session= response.getString(Messages.SESSION_KEY);
            String loginName= response.getString(Messages.ATTRIBUTE_LOGIN_NAME);
            // User name and password are read from the fields when the reply arrives, not from the
            // request that was sent.
            db.updateLoginSessionDetails(session,userName.getText().toString(),loginName,password.getText().toString());
            handler.post(new DismissDialogThread(dialog));
            dismiss();
            loginHandler.onClosed(LOGIN_SUCCESS);
        }else if(response.getMessageType()==Messages._ERROR){
            // The message is resolved before posting so the Runnable captures a final string; only
            // the progress dialog is dismissed, leaving this dialog open. Any other reply type is
            // ignored here.
            final String err=ErrorMessage.getErrorMessage(parent,response.getInt(Messages.ERROR_CODE));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(parent,err,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
