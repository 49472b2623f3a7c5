/*
 * Builds the client's request packets for a TCP server, sends them, and recovers when the server
 * reports an expired session. Each prepare method fills a new DataPacket with a message type and
 * numbered fields and returns it without sending it. Most requests carry the timestamp string from
 * getRandomNo, the device MAC and the session ID. The sendRequest variants hand a packet to a
 * ClientThread, either on a new thread or on the caller's thread. checkForError inspects a reply
 * and calls relogin on session expiry; relogin opens its own socket with createSocket, logs in
 * again with credentials stored through DBHelper, and saves the new session ID and feature data.
 */
package com.elvalio.reveantivirus.server;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.db.dto.time.TimeSettingsData;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;
import com.elvalio.reveantivirus.server.invalid.ClientThreadBackground;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.Errors;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import constants.Messages;

import lib.DataLibrary;

import packet.DataPacket;

import tcp.TCPProcessor;

public class ServerCon {

    /**
     * Log tag for most methods here; prepareListDeleteRequest and the first log line of relogin
     * use their own tags instead.
     */
    public static final String TAG = "server_con";
    public static final String DNS = "";
    /**
     * Read once when the class loads, so later changes on the device are not seen until the
     * process restarts; the login builders send it under key 2310.
     */
    private static String DEVICE_NAME = Utils.getDeviceName();
    /**
     * Sent under key 2305: as raw bytes by prepareLoginContextRequest and as a string by the other
     * two login builders.
     */
    private static String APP_VERSION = "1.0";

    /**
     * Returns the current wall-clock milliseconds as decimal text, so a clock reading of 1234 ms
     * gives "1234". Two packets built in the same millisecond get the same value.
     */
    private static String getRandomNo() {
        return System.currentTimeMillis() + "";
    }

    /**
     * Opens a blocking connection on the calling thread, so it must not run on the UI thread. Any
     * failure is logged and yields null rather than an exception, and every caller has to check
     * for null, as relogin does.
     */
    public static Socket createSocket() {
        Socket socket = null;
        try {
            // Host and port come from the JVM system properties server.host and server.port; the
            // given defaults apply only when those properties are unset.
            socket = new Socket(System.getProperty("server.host", "service.example"), Integer.getInteger("server.port", 3033));
            // 1000 * 60 = 60000 ms, so any read on this socket that waits longer than one minute
            // throws SocketTimeoutException instead of blocking forever.
            socket.setSoTimeout(1000 * 60);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return socket;
    }

    /**
     * run() is invoked directly and start() is not, so the background client does its work
     * synchronously on the caller's thread and returns only after it finishes.
     */
    public static void sendBackgroundRequest(Context context, int messageType, DataPacket dataPacket, SendBackgroundPacketInterface oSendBackgroundPacket) {
        new ClientThreadBackground(context, messageType, dataPacket, oSendBackgroundPacket).run();
    }

    /**
     * Starts a new thread for each call and returns immediately; the result reaches the caller
     * only through oSendPacket.
     */
    public static void sendRequest(Context context, View view, DataPacket dataPacket, SendPacketInterface oSendPacket) {
        new Thread(new ClientThread(context, view, dataPacket, oSendPacket)).start();
    }

    /**
     * Same as the overload above, but also passes a message string through to ClientThread.
     */
    public static void sendRequest(Context context, View view, String message, DataPacket dataPacket, SendPacketInterface oSendPacket) {
        new Thread(new ClientThread(context, view, message, dataPacket, oSendPacket)).start();
    }

    /**
     * Passes an explicit Handler to ClientThread along with the view; what ClientThread posts to
     * it is decided in that class.
     */
    public static void sendRequest(Context context, Handler viewHandler, View view, String message, DataPacket dataPacket, SendPacketInterface oSendPacket) {
        new Thread(new ClientThread(context, viewHandler, view, message, dataPacket, oSendPacket)).start();
    }

    /**
     * Runs the ClientThread inline on the calling thread, so this blocks for the whole network
     * exchange. It is only suitable for callers that are already off the UI thread.
     */
    public static void sendRequestWithoutThread(Context context, View view, String message, DataPacket dataPacket, SendPacketInterface oSendPacket) {
        new ClientThread(context, view, message, dataPacket, oSendPacket).run();
    }

    /**
     * Handler-taking variant of the inline call above; it also blocks the caller until the
     * exchange completes.
     */
    public static void sendRequestWithoutThread(Context context, Handler viewHandler, View view, String message, DataPacket dataPacket, SendPacketInterface oSendPacket) {
        new ClientThread(context, viewHandler, view, message, dataPacket, oSendPacket).run();
    }

    /**
     * Mutates the given packet in place and returns nothing. Its message type becomes the error
     * type, and errorCode is stored under the error-code key for later readers such as
     * checkForError.
     */
    public static void prepareErrorMessage(DataPacket perDataPacket, int errorCode) {
        perDataPacket.setMessageType(Messages._ERROR);
        perDataPacket.setInt(Messages.ERROR_CODE, errorCode);
    }

    /**
     * Only a session-expired error triggers work here. Any other packet, including error packets
     * with other codes, yields Errors.OK, so callers must detect other errors themselves.
     */
    public static int checkForError(Context context, DataPacket recDataPacket) throws Exception {
        Utils.myLogs(ServerCon.TAG, "checkForError() Server Con " + recDataPacket.getMessageType());
        // 4096 is an error response, error code 68 means the session has expired
        if (recDataPacket.getMessageType() == Messages._ERROR && recDataPacket.getInt(Messages.ERROR_CODE).intValue() == Errors.SESSION_EXPIRED) {
            Utils.myLogs(ServerCon.TAG, "checkForError ->  SESSION_EXPIRED -> relogin()");

            // This makes a full blocking login round trip and may throw, for example when relogin
            // cannot open a socket; that exception propagates to the caller.
            int error = relogin(context);
            Utils.myLogs(ServerCon.TAG, "checkForError ->  ERROR CODE IS ->" + error);
            // Both branches return relogin's code unchanged, so the caller sees exactly what
            // relogin reported, including Errors.RETRY after a successful relogin.
            if (error == Errors.OK) {
                Utils.myLogs(ServerCon.TAG, "checkForError ->  return Errors.OK");
                return Errors.OK;
            } else {
                return error;
            }
        } else {
            return Errors.OK;
        }
    }

    /**
     * Registration carries the GCM ID under key 5 and the MAC under 257. It also sets the same
     * byte 1 under 2304 that the login builders set.
     */
    public static DataPacket prepareAppRegisterRequest(String macID, String gcmID) {
        Utils.myLogs(ServerCon.TAG, "prepareAppRegisterRequest(" + macID + " ," + gcmID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_REGISTER_APP);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(5, gcmID);
        oDataPacket5.setByte(2304, (byte) 1);
        oDataPacket5.setString(257, macID);
        return oDataPacket5;
    }

    /**
     * Builds the timestamp with System.currentTimeMillis directly, which gives the same text
     * getRandomNo would.
     */
    public static DataPacket preparePhoneVerficationRequest(Long loginValidateID, String phoneNumber, int countryCode, String accessToken) {
        Utils.myLogs(ServerCon.TAG, "preparePhoneVerficationRequest(" + loginValidateID + "," + phoneNumber + "," + countryCode + "," + accessToken + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(68);
        oDataPacket5.setLongLong(2312, loginValidateID);

        oDataPacket5.setString(4097, phoneNumber);
        oDataPacket5.setInt(4096, countryCode);
        oDataPacket5.setString(4113, accessToken);
        oDataPacket5.setString(259, System.currentTimeMillis() + "");
        return oDataPacket5;
    }

    /**
     * The login ID, password and display name go under 2306, 2307 and 2338. Keys 2306 and 2307
     * match the ones the login builders use for credentials.
     */
    public static DataPacket prepareAccountRegisterRequest(String macID, String loginName, String loginID, String password) {
        Utils.myLogs(ServerCon.TAG, "prepareAccountRegisterRequest(" + macID + "," + loginName + "," + password + "," + loginID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_REGISTER);
        oDataPacket5.setString(2306, loginID);
        oDataPacket5.setString(2307, password);
        oDataPacket5.setString(2338, loginName);
        oDataPacket5.setString(259, System.currentTimeMillis() + "");
        oDataPacket5.setString(257, macID);
        return oDataPacket5;
    }


    /**
     * Unlike most builders, key 257 carries the fingerprint here and key 1 carries the MAC. Key 1
     * holds the session ID elsewhere in this class.
     */
    public static DataPacket prepareAddNewPC(String fingerPrint, String macID, int deviceType,String deviceName, String screen) {
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_ADD_NEW_PC);
        oDataPacket5.setString(259, System.currentTimeMillis() + "");
        oDataPacket5.setString(257, fingerPrint);
        oDataPacket5.setString(1, macID);
        oDataPacket5.setInt(272,deviceType);
        // The screen string is added only when deviceType is 1; for any other type the field is
        // absent, and screen may be null.
        if(deviceType==1)
            oDataPacket5.setString(2329,screen);
        oDataPacket5.setString(256,deviceName);
        return oDataPacket5;
    }


    /**
     * The phone number and country code go under 4097 and 4096, the same keys used by
     * preparePhoneVerficationRequest. requestType goes under 4100.
     */
    public static DataPacket prepareOTPCreationRequest(Long loginValidateID, int countryCode, String phoneNumber, int requestType) {
        Utils.myLogs(ServerCon.TAG, "prepareOTPCreationRequest(" + loginValidateID + "," + countryCode + "," + phoneNumber + "," + requestType + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(66);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setLongLong(2312, loginValidateID);
        oDataPacket5.setInt(4096, countryCode);
        oDataPacket5.setString(4097, phoneNumber);
        oDataPacket5.setInt(4100, requestType);
        return oDataPacket5;
    }

    /**
     * Only the response token is set; no message type or timestamp is added. The caller gets a
     * packet whose type is whatever the DataPacket constructor leaves unless it sets one itself.
     */
    public static DataPacket prepareInAppPurchaseRequest(String responseToken) {
        Utils.myLogs(ServerCon.TAG, "prepareInAppPurchaseRequest(" + responseToken + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setString(4109, responseToken);
        return oDataPacket5;
    }

    /**
     * The login-validate ID shares key 2312 with the OTP creation and phone verification requests,
     * so the three packets refer to the same validation attempt.
     */
    public static DataPacket prepareOTPValidationRequest(Long loginValidateID, Long smsID, String otpCode) {
        Utils.myLogs(ServerCon.TAG, "prepareOTPValidationRequest(" + loginValidateID + "," + smsID + "," + otpCode + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(67);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setLongLong(2312, loginValidateID);
        oDataPacket5.setLongLong(4098, smsID);
        oDataPacket5.setString(4099, otpCode);
        return oDataPacket5;
    }

    /**
     * Optional fields are left out and not sent empty. mobile and countryCode are added only when
     * non-null, and appID only when isStatus is true and appID is not -1.
     */
    public static DataPacket prepareLoginContextRequest(boolean isStatus, long appID, String macID, String loginID, String password, String mobile, String countryCode, int successcode, String uid) {
        Utils.sop( "prepareLoginContextRequest: " + isStatus + "," + appID + "," + macID + "," + loginID + "," + password + ") successCode :" + successcode + " mobile :" + mobile);
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.LOGIN);
        // Both values are turned into text by string concatenation, so successcode 5 becomes "5"
        // and a null uid becomes the four characters "null".
        oDataPacket5.setString(279, successcode+"");
        oDataPacket5.setString(280, uid+"");
        if (mobile!=null) {
            oDataPacket5.setString(265, mobile);
        }
        if (countryCode != null) {
            oDataPacket5.setString(4096, countryCode);
        }
        // The value -1 works as a marker for "no app ID". A registered app (isStatus true) whose
        // stored ID is -1 still sends no app ID.
        if (isStatus && appID!=-1) {
            oDataPacket5.setLongLong(6, appID);
        }
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setByte(2304, (byte) 1);
        oDataPacket5.setString(2310, DEVICE_NAME);
        // getBytes() uses the platform default charset; for the ASCII value "1.0" this gives three
        // bytes.
        oDataPacket5.setByteArray(2305, APP_VERSION.getBytes());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(2306, loginID);
        oDataPacket5.setString(2307, password);

        return oDataPacket5;
    }

    /**
     * Same optional-field rules as prepareLoginContextRequest, but without the success code and
     * uid fields. It uses message type 337 and sends the app version as a string.
     */
    public static DataPacket prepareLoginOtpContextRequest(boolean isStatus, long appID, String macID, String loginID, String password, String mobile, String countryCode) {
        Utils.sop( "prepareLoginContextRequest: " + isStatus + "," + appID + "," + macID + "," + loginID + "," + password + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(337);
        if (mobile!=null) {
            oDataPacket5.setString(265, mobile);
        }
        if (countryCode != null) {
            oDataPacket5.setString(4096, countryCode);
        }
        if (isStatus && appID!=-1) {
            oDataPacket5.setLongLong(6, appID);
        }
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setByte(2304, (byte) 1);
        oDataPacket5.setString(2310, DEVICE_NAME);
        oDataPacket5.setString(2305, APP_VERSION);
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(2306, loginID);
        oDataPacket5.setString(2307, password);

        oDataPacket5.setString(2307, password);

        return oDataPacket5;
    }


    /**
     * relogin uses this builder. It has no mobile or country fields and applies the same -1 rule
     * for the app ID.
     */
    public static DataPacket prepareLoginRequest(String macID, boolean isStatus, long appID, String loginID, String password) {
        // The password is written to the log only as asterisks.
        Utils.myLogs(ServerCon.TAG, "prepareLoginContextRequest( " + macID + ", " + isStatus + "," + appID + "," + loginID + ",****)");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.LOGIN);
        if (isStatus && appID!=-1) {
            oDataPacket5.setLongLong(6, appID);
        }
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setByte(2304, (byte) 1);
        oDataPacket5.setString(2310, DEVICE_NAME);
        oDataPacket5.setString(2305, APP_VERSION);
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(2306, loginID);
        oDataPacket5.setString(2307, password);
        return oDataPacket5;
    }

    /**
     * This takes no user ID, unlike prepareGetAllRequest; only the MAC and session identify the
     * caller.
     */
    public static DataPacket prepareFullUserDetails(String macID, String sessionID) {
        Utils.myLogs(ServerCon.TAG, "prepareFullUserDetails( " + macID + ", " + sessionID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.GET_ALL_USERS);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        return oDataPacket5;

    }

    /**
     * lastModifiedTime goes under 1796 alongside the user ID under 263.
     */
    public static DataPacket prepareGetAllRequest(String macID, String sessionID, Long userID, Long lastModifiedTime) {
        Utils.myLogs(ServerCon.TAG, "prepareGetAllRequest( " + macID + ", " + sessionID + ", " + userID + ", " + lastModifiedTime + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.GET_ALL);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        oDataPacket5.setLongLong(1796, lastModifiedTime);
        return oDataPacket5;
    }

    /**
     * The fields are the same as in prepareFullUserDetails except for the message type, which is
     * set after the timestamp and MAC here. Setting order makes no difference to which keys are
     * present.
     */
    public static DataPacket prepareLogoutRequest(String macID, String sessionID) {
        Utils.myLogs(ServerCon.TAG, "prepareLogoutRequest( " + macID + ", " + sessionID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setMessageType(Messages.LOGOUT);

        oDataPacket5.setString(1, sessionID);

        return oDataPacket5;
    }

    /**
     * serviceType and status are boxed Bytes stored under 1792 and 1793. Key 263 identifies the
     * user whose service changes.
     */
    public static DataPacket prepareChangeServiceRequest(String macID, String sessionID, Long userID, Byte serviceType, Byte status) {
        Utils.myLogs(ServerCon.TAG, "prepareChangeServiceRequest( " + macID + ", " + sessionID + "," + userID + "," + serviceType + "," + status + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.CHANGE_SERVICE);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        oDataPacket5.setByte(1792, serviceType);
        oDataPacket5.setByte(1793, status);
        return oDataPacket5;
    }

    /**
     * The category ID is stored under 1797 for the given user.
     */
    public static DataPacket prepareChangeDefaultCategoryRequest(String macID, String sessionID, Long userID, long categoryID) {
        Utils.myLogs(ServerCon.TAG, "prepareChangeDefaultCategoryRequest( " + sessionID + "," + userID + "," + categoryID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.DEFAULT_CATEGORY);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        oDataPacket5.setLongLong(1797, categoryID);
        return oDataPacket5;
    }

    /**
     * Delete and add share the LIST message type. A delete puts the ID string under 1810, and an
     * add puts its string under 1808.
     */
    public static DataPacket prepareListDeleteRequest(String macID, String sessionID, Long userID, int listType, String catsIDs) {
        Utils.myLogs("list", "prepareListDeleteRequest( " + sessionID + "," + userID + "," + listType + "," + catsIDs + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.LIST);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setInt(1537, listType);
        oDataPacket5.setString(1810, catsIDs);
        oDataPacket5.setLongLong(263, userID);
        return oDataPacket5;
    }

    /**
     * Differs from prepareListDeleteRequest only in the key for its payload (1808 instead of 1810)
     * and in which log tag it uses.
     */
    public static DataPacket prepareListAddRequest(String macID, String sessionID, Long userID, int listType, String folderURLs) {
        Utils.myLogs(ServerCon.TAG, "prepareListAddRequest( " + userID + "," + listType + "," + folderURLs + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.LIST);
        oDataPacket5.setString(1808, folderURLs);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setInt(1537, listType);
        oDataPacket5.setLongLong(263, userID);
        return oDataPacket5;
    }
    /**
     * Uses the same 1810 delete key as the list delete, but sends a packed byte array instead of a
     * string. An empty list gives a zero-length array.
     */
    public static DataPacket prepareTimeSettingDeleteRequest(String macID, String sessionID, Long userID, ArrayList<CustomListDTOInterface> deleteList) {
        Utils.myLogs(ServerCon.TAG, "prepareTimeSettingDeleteRequest( " + userID + "," + deleteList.size() + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.TIME_SETTING);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        // 4 bytes per time setting id
        byte[] deleteData = new byte[deleteList.size() * 4];
        int index = 0;
        // The raw-type cast is unchecked, so every element must really be a TimeSettingsData; any
        // other element throws ClassCastException when the loop reaches it. Each ID is written at
        // offsets 0, 4, 8 and so on, so three IDs fill a 12-byte array.
        for (TimeSettingsData s : (ArrayList<TimeSettingsData>) (ArrayList) deleteList) {
            DataLibrary.setLong(deleteData, index, s.getTs_id());
            index += 4;
        }
        oDataPacket5.setByteArray(1810, deleteData);
        return oDataPacket5;
    }


    /**
     * Each entry serializes itself into the shared buffer through getPacket, and the combined
     * bytes go under the add key 1808.
     */
    public static DataPacket prepareTimeAddRequest(String macID, String sessionID, Long userID, ArrayList<CustomListDTOInterface> addList) {
        Utils.myLogs(ServerCon.TAG, "prepareTimeAddRequest( " + macID + ", " + sessionID + "," + userID + "," + addList.size() + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.TIME_SETTING);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        // 13 bytes per serialized time setting
        byte[] addData = new byte[addList.size() * 13];
        int index = 0;
        // Uses the same unchecked cast as the delete builder. Each entry writes at its own offset,
        // so two settings land at offsets 0 and 13 of a 26-byte array. getPacket must write no
        // more than 13 bytes, or it would overwrite the next entry or go past the end of the
        // array.
        for (TimeSettingsData s : (ArrayList<TimeSettingsData>) (ArrayList) addList) {
            s.getPacket(addData, index);
            index = index + 13;
        }
        oDataPacket5.setByteArray(1808, addData);
        return oDataPacket5;
    }

    /**
     * Only the MAC and session are sent; no user or time filter is added.
     */
    public static DataPacket prepareScanReportRequest(String macID, String sessionID) {
        Utils.myLogs(ServerCon.TAG, "prepareScanReportRequest( " + sessionID + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_SCAN_SUMMARY);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        return oDataPacket5;
    }

    /**
     * lastScanTime under 2319 is sent with the user ID.
     */
    public static DataPacket prepareRecentScanRequest(String macID, String sessionID, long userID, long lastScanTime) {
        Utils.myLogs(ServerCon.TAG, "prepareRecentScanRequest( " + sessionID + "," + userID + "," + lastScanTime + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_RECENT_SCAN_REPORT);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        oDataPacket5.setLongLong(2319, lastScanTime);
        return oDataPacket5;
    }
    /**
     * This builder writes no log line; it sends the user ID under 263 together with the session
     * and MAC.
     */
    public static DataPacket prepareRelocateRequest(String sessionID, String macID, long userID) {
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_RELOCATE_BY_USER_ID);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1,  sessionID);
        oDataPacket5.setLongLong(263,userID);
        return oDataPacket5;
    }
    /**
     * Mirrors prepareRecentScanRequest with a different message type, and puts the time under 2324
     * instead of 2319.
     */
    public static DataPacket prepareRecentWebReport(String macID, String sessionID, long userID, long lastBlockTime) {
        Utils.myLogs(ServerCon.TAG, "prepareRecentWebReport( " + sessionID + "," + userID + "," + lastBlockTime + ")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_RECENT_WEB_REPORT);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257, macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263, userID);
        oDataPacket5.setLongLong(2324, lastBlockTime);
        return oDataPacket5;
    }
    /**
     * The deviceID parameter goes under 263, the key the other builders use for userID. timeStamp
     * goes under 1284.
     */
    public static DataPacket prepareThreatsRequest(String macID, String sessionID,long deviceID,long timeStamp) {
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_THREAT_DETAILS);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257,macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(263,deviceID);
        oDataPacket5.setLongLong(1284,timeStamp);
        return oDataPacket5;
    }
    /**
     * The app ID goes under 6, the key the login builders use. Latitude and longitude are passed
     * through as strings unchanged under 2328 and 2327, and the time shares key 1284 with
     * prepareThreatsRequest.
     */
    public static DataPacket prepareLocationRequest(String macID, String sessionID,long appID,String latittude,String longitude, long time) {
        Utils.myLogs(ServerCon.TAG, "prepareLocationRequest( mac: " + macID + ",seesionID: " + sessionID+ ",appID: " + appID + ",Latitude+longitude:"+latittude+"  "+longitude +")");
        DataPacket oDataPacket5 = new DataPacket();
        oDataPacket5.setMessageType(Messages.REQUEST_UPDATE_LOCATION);
        oDataPacket5.setString(259, ServerCon.getRandomNo());
        oDataPacket5.setString(257,macID);
        oDataPacket5.setString(1, sessionID);
        oDataPacket5.setLongLong(6,appID);
        oDataPacket5.setString(2328, latittude);
        oDataPacket5.setString(2327, longitude);
        oDataPacket5.setLongLong(1284,time);

        return oDataPacket5;
    }

    /**
     * Returns Errors.RETRY after a successful login, the server's error code after an error reply,
     * and Errors.UNKNOWN for any other reply. Network and database failures surface as exceptions
     * rather than codes.
     */
    public static int relogin(Context context) throws Exception {
        Utils.myLogs("server_req", "relogin");
        int errorCode = Errors.UNKNOWN;
        DBHelper oDBHelper = DBHelper.getInstance(context);
        AccountDTO LoginSessionDTO = oDBHelper.getLoginSessionDetails();
        String loginID = LoginSessionDTO.getLoginID();
        String password = LoginSessionDTO.getPassword();
        GcmDTO appRegisterDetails = oDBHelper.getAppRegisterDetails();
        //CONNECT SOCKET
        Socket socket = ServerCon.createSocket();
        // A null socket means createSocket swallowed a connection failure; relogin converts that
        // into a thrown Exception carrying a user-facing message.
        if (socket == null) {
            throw new Exception("You don't have active internet connection");
        }
        // The credentials and MAC come from the stored login session, and the app registration
        // state decides whether the app ID is included.
        DataPacket perDataPacket = ServerCon.prepareLoginRequest(LoginSessionDTO.getDeviceMac(), appRegisterDetails.isStatus(), appRegisterDetails.getAppId(), loginID, password);
        try {
        // send and receive run back to back on the same socket. The receive blocks for up to the
        // 60-second read timeout set in createSocket.
        TCPProcessor.send(socket.getOutputStream(), perDataPacket);
        DataPacket recDataPacket = TCPProcessor.receive(socket.getInputStream());
        int codeResponse = recDataPacket.getMessageType();
        // 4117: login context resumed, carries the new session id and feature data
        if (codeResponse == Messages.LOGIN_SUCCESS) {
            AppFeaturesPrefs oAppFeaturesPrefs = new AppFeaturesPrefs();
            String sessionID = recDataPacket.getString(Messages.SESSION_KEY);
            long LoginTime = recDataPacket.getLongLong(4106);
            long expireTime = recDataPacket.getLongLong(4107);
            String features = recDataPacket.getString(4108);
            // Features are saved before the new session ID is written. If the session update
            // throws, the feature data has already been stored.
            Utils.saveFeatures(context, oAppFeaturesPrefs, LoginTime, expireTime, features);
            oDBHelper.updateSessionID(sessionID);
            Utils.myLogs(ServerCon.TAG, "relogin Updated Session ID : " + oDBHelper.getLoginSessionDetails().getSessionID());
            // Success is reported as RETRY, not OK, which signals that the original request should
            // be sent again with the new session.
            errorCode = Errors.RETRY;
        } else if (recDataPacket.getMessageType() == Messages._ERROR) {
            Utils.myLogs(ServerCon.TAG, "relogin ->_ERROR");
            // The reply's error code replaces UNKNOWN.
            errorCode = recDataPacket.getInt(Messages.ERROR_CODE);
        } else {
            Utils.myLogs(ServerCon.TAG, "relogin ->UNKNOWN");
        }
        } finally {
        // The socket is closed in finally, so it is released on success, on error replies and when
        // send or receive throws.
        socket.close();
        }
        return errorCode;
    }

}
