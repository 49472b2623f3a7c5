package com.elvalio.revechatsdk.Utility;

import android.content.Context;

import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.reportcrash.AppUncaughtExceptionHandler;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

/**
 * The library's entry: the host app gives it the account id, the visitor and the device token,
 * then opens ReveChatActivity.
 */
public class ReveChat {

    private static VisitorInfo visitorInfo;
    private static String deviceTokenId;

    /**
     * Sets the customer account the chat belongs to and installs the crash screen as the handler
     * of uncaught exceptions.
     */
    public static void init(Context context, String accountId) {
        ClientInfo.INSTANCE.setAccountId(accountId);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof AppUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(context.getApplicationContext()));
        }
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        ReveChat.visitorInfo = visitorInfo;
    }

    public static String getDeviceTokenId() {
        return deviceTokenId;
    }

    public static void setDeviceTokenId(String deviceTokenId) {
        ReveChat.deviceTokenId = deviceTokenId;
    }
}
