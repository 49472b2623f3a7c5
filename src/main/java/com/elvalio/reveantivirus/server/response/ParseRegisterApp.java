/*
 * Reads the app id from a register reply, stores it, sets the push status to 0 and returns
 * RESPONSE_OK. If the id cannot be read, it returns RESPONSE_EXCEPTION and leaves the database
 * unchanged.
 */
package com.elvalio.reveantivirus.server.response;

import android.content.Context;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.utils.Utils;

import constants.Messages;

import packet.DataPacket;

public class ParseRegisterApp  {

    public static int parse(Context context,DataPacket req, DataPacket res) {
        DBHelper db= DBHelper.getInstance(context);
        long appId = 0;
        try {
            appId = res.getLongLong(Messages.ATTRIBUTE_APP_ID);
        } catch (Exception e) {
            return ParseMessage.RESPONSE_EXCEPTION;
        }
        Utils.myLogs("server_req", "********AppId received from server is****** ( " + appId + " )");
        db.updateAppID(appId);
        db.updatePushStatus(0);
        return ParseMessage.RESPONSE_OK;
    }
}
