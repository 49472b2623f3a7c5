/*
 * Applies a GET_ALL_RESPONSE packet to one user's record and to the database. The STATUS bit flags
 * are stored in every case. The default category, lists and time setting come from the response
 * only when the server's last-modified time is newer than the saved one. Even then, only features
 * whose flag is set are read, and all settings are then written in one database update. An older
 * or equal server time updates just the status flags. Any other message type changes nothing and
 * returns RESPONSE_ERROR.
 */
package com.elvalio.reveantivirus.server.response;

import android.util.Log;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.utils.Utils;

import constants.Messages;
import constants.ParentalControlStatus;

import packet.DataPacket;

/**
 * Parses the parental control settings response for a user
 *
 */

public class ParseGetAll {
    public static final String TAG = "parse_get_all";

    /**
     * userDataDTO is changed in place, so the caller sees the new flags, time and lists after the
     * call returns.
     */
    public static int parse(UserDataDTO userDataDTO,
                            DBHelper db, DataPacket packet, DataPacket response) {
        /*The response is that we need for this request */
        if (response.getMessageType() == Messages.GET_ALL_RESPONSE) {

            int settingsStatusOnOff = response.getInt(Messages.STATUS);
            long serverModificationTime = response.getLongLong(Messages.LAST_MODIFIED_TIME);

            Utils.myLogs(TAG, "Last modification from server = " + Utils.getFormatedDateTime(serverModificationTime)+", Local saved modification time = " + Utils.getFormatedDateTime(userDataDTO.getLastModificationTime()));
            printBits(settingsStatusOnOff);
            userDataDTO.setSettingsStatusOnOff(settingsStatusOnOff);

            // Example: saved 1000 and server 1500 gives a full update and a saved time of 1500; a
            // server time of 1000 or less stores only the flags.
            if (userDataDTO.getLastModificationTime() < serverModificationTime) {

                Utils.myLogs(TAG, "Local modify time is less than server, so we update");
                userDataDTO.setLastModificationTime(serverModificationTime);

                // Features whose flag is off keep their previous values in the DTO, and those old
                // values are written back by the update below.
                if (ParentalControlStatus.isDefaultSettingActive(settingsStatusOnOff)) {
                    userDataDTO.setDefaultSetting(response.getLongLong(Messages.DEFAULT_CATEGORY));
                }
                if (ParentalControlStatus.isBlackListActive(settingsStatusOnOff)) {
                    Utils.myLogs(TAG, "BlackList " + response.getString(Messages.BLACKLIST));
                    userDataDTO.setBlackListUrls(response.getString(Messages.BLACKLIST));

                }
                if (ParentalControlStatus.isWhiteListActive(settingsStatusOnOff)) {
                    Utils.myLogs(TAG, "Whitelist" + response.getString(Messages.WHITELIST));
                    userDataDTO.setWhiteListUrls(response.getString(Messages.WHITELIST));

                }
                if (ParentalControlStatus.isTimeSettingActive(settingsStatusOnOff)) {
                    byte[] bytes = response.getByteArray(Messages.TIME_SETTING);
                    Utils.myLogs(TAG, "Time settings  " + bytes);
                   // A null array keeps the previous time setting.
                   if(bytes!=null) userDataDTO.setTimeSetting(bytes);
                }

                // update data into database for that userid
                db.updateAllParentalSettForID(userDataDTO.getUserID(),
                        userDataDTO.getSettingsStatusOnOff(),
                        userDataDTO.getDefaultSetting(),
                        userDataDTO.getWhiteListUrls(),
                        userDataDTO.getBlackListUrls(),
                        userDataDTO.getTimeSetting(),
                        userDataDTO.getLastModificationTime());

            } else {
                db.updateServiceStatusForID(userDataDTO.getUserID(), settingsStatusOnOff);
            }
            return ParseMessage.RESPONSE_OK; // successful
        }

        return ParseMessage.RESPONSE_ERROR;
    }

    /**
     * Logs p's bits from the lowest upward, stopping after the highest set bit; for example, p=5
     * logs bit 0=1, bit 1=0, bit 2=1. Zero or a negative p logs nothing, because the loop requires
     * p>0.
     */
    static void printBits(int p) {

        int index = 0;
        while (p > 0) {
            if ((p & 1) == 1) {
                Log.e(TAG, "Bits(" + index + ") = 1");
            } else {
                Log.e(TAG, "Bits(" + index + ") = 0");
            }

            p = (p >> 1);

            index++;
        }
    }
}
