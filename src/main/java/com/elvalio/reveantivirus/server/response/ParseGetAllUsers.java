/*
 * Turns a GET_ALL_USERS_SUCCESS packet into one UserDataDTO per user and stores the list with
 * insertAllUsersDetails. The packet carries parallel per-user columns, and entry i of each column
 * belongs to user i. Some are byte arrays with one byte per user (product type, status,
 * subscription type), eight bytes per user (id, install date) or two bytes per user (validity).
 * Others are comma-separated strings (names, product keys, emails, phones). The number of users is
 * the length of the product-type array. Indexing past the end of a shorter string or byte column
 * throws; this is caught and returned as RESPONSE_EXCEPTION before anything is stored.
 */
package com.elvalio.reveantivirus.server.response;

import android.util.Log;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

import lib.DataLibrary;

import constants.Messages;

import packet.DataPacket;

/** Parses the response listing all users of the account */
public class ParseGetAllUsers {

    public static int parse(DBHelper db,DataPacket packet,DataPacket response) {
		/*The response is that we need for this request */
        if (response.getMessageType() == Messages.GET_ALL_USERS_SUCCESS) {
            Utils.myLogs("get_all" , " PARSE GET_ALL_USERS_SUCCESS");
            byte[] uid = response.getByteArray(263);
            Utils.myLogs("get_all", "***************USER ID**************" + uid);

            String userNamesString = response.getString(2308);
            Utils.myLogs("get_all", "***************NOTIFY_NEW_INSTALL->USER_NAME**************" + userNamesString);


            byte[] pNo = response.getByteArray(258);
            byte[] status = response.getByteArray(1793);
            String pKeyString = response.getString(256);
            // A limit of -1 keeps trailing empty fields, so "k1,," splits into three entries
            // rather than one and per-user positions stay aligned with the byte columns.
            String[] pKeyString1 = pKeyString.split(",", -1);

            byte[] dateInstalled = response.getByteArray(512);
            byte[] validity = response.getByteArray(513);

            String emailListString = response.getString(264);
            String[] emailList = emailListString.split(",", -1);
            String phoneListString = response.getString(265);
            String[] phoneList = phoneListString.split(",", -1);
            byte[] substypes = response.getByteArray(272);

            Utils.myLogs("get_all", "Phone List" +response.getString(265));

            // keep trailing empty names so they map to "Unknown"
            String[] userNames = userNamesString.split(",", -1);
            int i=0;
            ArrayList<UserDataDTO> currentUserDataDTOs=new ArrayList<>();
            try {
                while (i < pNo.length) {
                    UserDataDTO userDataDTO=new UserDataDTO();
                    userDataDTO.setUserIndex(i);
                    // User i's id is the eight bytes at offset 8*i; for example, user 2 reads
                    // bytes 16 to 23. The install date uses the same layout.
                    final long userID = DataLibrary.eightByteToLong(uid, 8*i);
                    userDataDTO.setUserID(userID);

                    /*-------------SETTING USER NAME FIELD-------------*/
                    if (userNames[i].equals("") || userNames[i] == null) {
                        userDataDTO.setUserName("Unknown");
                    } else {
                        userDataDTO.setUserName(userNames[i]);
                    }
                    /* -------------SET END-------------- */

                    userDataDTO.setProductType(pNo[i]);
                    userDataDTO.setProductStatus(status[i]);
                    userDataDTO.setProductKey(pKeyString1[i]);

                    final long installDate = DataLibrary.eightByteToLong(dateInstalled, 8 * i);
                    userDataDTO.setInstallDate(installDate);

                    // Validity takes two bytes per user at offset 2*i; for example, user 3 reads
                    // bytes 6 and 7.
                    final int validityDuration = DataLibrary.twoByteToInt(validity, 2 * i);
                    userDataDTO.setRemainingValidity(validityDuration);


                    userDataDTO.setEmail(emailList[i]);
                    userDataDTO.setMobileNo(phoneList[i]);

                    userDataDTO.setSubstype(substypes[i]);
                    currentUserDataDTOs.add(userDataDTO);
                    i = i + 1;
                }

                Utils.myLogs("parse","User's list size  "+currentUserDataDTOs.size());
                // Stored only after every user has been built, so a failure partway through stores
                // none of them.
                db.insertAllUsersDetails(false, currentUserDataDTOs);
            } catch(Exception e) {
                Utils.myLogs("server_req", "PARSE RESPONSE_EXCEPTION : " + Log.getStackTraceString(e));
                return ParseMessage.RESPONSE_EXCEPTION;
            }
            Utils.myLogs("server_req", " PARSE RESPONSE_OK");
            return ParseMessage.RESPONSE_OK;
        }

        Utils.myLogs("server_req", " PARSE RESPONSE_ERROR");
        return ParseMessage.RESPONSE_ERROR;
    }
}
