/*
 * Logs the device back in to the server, optionally logging out first, and reports each outcome to
 * an AppRegisterInterface as a numeric code. relogin runs reloginInternal on a new thread when the
 * caller says it is on the main thread, and otherwise runs it directly. reloginInternal builds a
 * logout or login packet from the stored account and app-registration details. It sends the packet
 * with ServerCon.sendRequestWithoutThread and names a new LoginManager as the reply handler.
 * callBack stores the session id on login success, or clears it after a logout and chains a fresh
 * login with the stored credentials. A logout-first relogin therefore reports 5 and then whatever
 * the follow-up login reports.
 */
package com.elvalio.reveantivirus.server.invalid;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;

import constants.Messages;

import packet.DataPacket;

public class LoginManager implements SendPacketInterface {
    Context context;
    DBHelper db;
    Handler handler;
    AppRegisterInterface obj;

    public LoginManager(Context context, Handler handler, AppRegisterInterface obj) {
        this.db = DBHelper.getInstance(context);
        this.context=context;
        this.handler=handler;
        this.obj=obj;
    }

    @Override
    public void callBack(View view, DataPacket request, DataPacket response, BlockDialogActivity dialog) {
        switch (response.getMessageType()) {
            case Messages.LOGIN_SUCCESS:{
                String session = response.getString(Messages.SESSION_KEY);
                db.updateSessionID(session);
                // Code 2 means the login succeeded; the session id is saved before obj is told, so
                // its handler can already read the new id from the database.
                this.obj.onAppRegisterSuccess(2);
                break;
            }

            case Messages._ERROR: {
                // The code depends on which request failed: 3 for a login and 4 for a logout;
                // errors for any other request type are not reported to obj.
                switch (request.getMessageType()) {
                    case Messages.LOGIN: {
                        this.obj.onAppRegisterSuccess(3);
                        break;
                    }
                    case Messages.LOGOUT:{
                        this.obj.onAppRegisterSuccess(4);
                        break;
                    }
                }
                break;
            }

            case Messages.LOGOUT_SUCCESS: {
                // Cleared before code 5 is reported, so obj sees no session id while the follow-up
                // login is pending.
                db.updateSessionID(null);
                Log.e("server_req", "*****Database session id updated to null after logout*****");
                this.obj.onAppRegisterSuccess(5);

                // log in again after the logout
                DataPacket loginCon = ServerCon.prepareLoginRequest(db.getLoginSessionDetails().getDeviceMac(),
                        db.getAppRegisterDetails().isStatus(), db.getAppRegisterDetails().getAppId(), db.getLoginSessionDetails().getLoginID(), db.getLoginSessionDetails().getPassword());

                // This object is passed as the handler again, so the login reply comes back into
                // this same switch and ends with code 2 or 3.
                ServerCon.sendRequestWithoutThread(context, handler, view, context.getString(R.string.Finalizing_Your_Settings), loginCon, this);
                break;
            }

        }
    }

    private static void reloginInternal(boolean logoutFirst,Context context,View v,Handler handler,AppRegisterInterface obj){
        DBHelper db= DBHelper.getInstance(context);
        // A new handler for each relogin; it holds only its constructor arguments, so calls don't
        // share state.
        LoginManager sendPacketInterface=new LoginManager(context,handler,obj);

        AccountDTO loginSessionDetails = db.getLoginSessionDetails();
        GcmDTO appRegisterDetails = db.getAppRegisterDetails();

        if(logoutFirst){
            Utils.myLogs("server_req","Relogin Internal:Logout first");
            DataPacket logoutCon = ServerCon.prepareLogoutRequest(loginSessionDetails.getDeviceMac() ,loginSessionDetails.getSessionID());
            Utils.myLogs("server_req","Current session id "+(loginSessionDetails.getSessionID() != null ? "set" : "null"));
            ServerCon.sendRequestWithoutThread(context,handler,v,context.getString(R.string.please_wait),logoutCon,sendPacketInterface);
        }else{
            Utils.myLogs("server_req","Relogin Internal:Login");
            DataPacket loginCon = ServerCon.prepareLoginRequest(loginSessionDetails.getDeviceMac(), appRegisterDetails.isStatus(),appRegisterDetails.getAppId(),loginSessionDetails.getLoginID(),loginSessionDetails.getPassword());
            ServerCon.sendRequestWithoutThread(context,handler,v,context.getString(R.string.Please_wait),loginCon,sendPacketInterface);
        }
    }

    public static void relogin(boolean mainThread,final boolean isLogoutFirst,final Context context, final View v, final Handler handler, final AppRegisterInterface obj){
        // When the caller says it is on the main thread, the send is moved to a new thread so it
        // does not happen on the main thread; otherwise it runs on the caller's thread.
        if(mainThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.myLogs("server_req","LoginManager->relogin : main thread to new thread");
                    LoginManager.reloginInternal(isLogoutFirst, context, v,handler,obj);
                }
            }).start();
        }else{
            Utils.myLogs("server_req","LoginManager->relogin : not on main thread");
            LoginManager.reloginInternal(isLogoutFirst,context,v,handler,obj);
        }
    }
}
