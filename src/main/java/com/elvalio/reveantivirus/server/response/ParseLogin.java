/*
 * Interprets a login reply, records its results and returns a ParseMessage code that tells the
 * caller what to do next. On LOGIN_SUCCESS it saves the feature flags and payment URL, replaces
 * the stored account entry with the given credentials, and then branches on the returned mobile
 * numbers. With no numbers, it writes a fresh OTP entry and returns OTP_ACTION. With a verified
 * first number, it stores the session and number and returns FULL_USER_DETAIL_ACTION. A
 * GET_ALL_USERS_SUCCESS reply is handed to ParseGetAllUsers and reported as LOGIN_SUCCESSFUL,
 * whatever that parse returns; an error reply gives RESPONSE_ERROR.
 */
package com.elvalio.reveantivirus.server.response;

import android.content.Context;
import android.util.Log;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.NumberDTO;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

import constants.Messages;

import packet.DataPacket;

public class ParseLogin {
	public static final String TAG="parse_login";

	public static int parse(Context context, AppFeaturesPrefs appFeaturesPrefs, String uuid, DBHelper db, DataPacket packet, DataPacket response, String username, String password) {
		// Stays OK (0) when the first number has verify status other than 1, or when the reply
		// type is not handled; in the first case only the account entry and features have been
		// updated.
		int result = ParseMessage.OK;
		switch (response.getMessageType()) {
		case Messages.LOGIN_SUCCESS: {
			Utils.myLogs(TAG, "LOGIN_SUCCESS ");
			Log.e(TAG, "LOGIN_SUCCESS ");
			String loginName;
			long loginValidateId;
			long paymentAttribute1;
			long paymentAttribute2;
			String url;

			String mobNumber_plusseparatedString=response.getString(4097);
			loginName=response.getString(Messages.ATTRIBUTE_LOGIN_NAME);
			loginValidateId=response.getLongLong(2312);

			paymentAttribute1 = response.getLongLong(4106);
			paymentAttribute2 = response.getLongLong(4107);
			url = response.getString(4108);
			Utils.saveFeatures(context, appFeaturesPrefs, paymentAttribute1, paymentAttribute2, url);
			Utils.myLogs(TAG, "Payment attributes are: "+ paymentAttribute1 + "  , "+ paymentAttribute2 + " , url "+url );
			Log.e(TAG, "Payment attributes are: "+ paymentAttribute1 + "  , "+ paymentAttribute2 + " , url "+url );

			Utils.myLogs(TAG,"Login success: "+loginValidateId+"  , number:"+mobNumber_plusseparatedString);
			// Deletes the previous login entry first, so the insert below replaces it rather than
			// adding a second.
			if(db.getLoginCount()!=0){
				db.deleteLoginTableEntry();
			}

			db.insertAccountEntry(uuid,null, username, loginName, password, 0, null, (byte)0);
			ArrayList<NumberDTO> list=Utils.parseNumberResponse(mobNumber_plusseparatedString);
			Utils.myLogs(TAG,"numbers list size "+list.size());
			if(list.size()==0){
				Utils.myLogs(TAG,"loginValidateID Entered is "+db.getOTPDetails().getLoginValidateID());
				// Any existing OTP entry is removed so the new login validate id is the one
				// stored.
				if(db.getOTPCount()!=0){
					db.deleteOTPEntry();
				}
				db.insertOTPEntry( loginValidateId, 0, 0, null, 0);
				result= ParseMessage.OTP_ACTION;

			}else if(list.get(0).getVerifyStatus()==1){
				Utils.myLogs(TAG,"list of numbers "+list.get(0).getMobileNumber()+" status:  "+list.get(0).getVerifyStatus());
				db.updateLoginSessionDetails( response.getString(Messages.SESSION_KEY), username, response.getString(Messages.ATTRIBUTE_LOGIN_NAME),password);

				db.insertOTPEntry(loginValidateId, 0, 0, null, 0);
				db.updateLoginMobileDetails(list.get( 0 ).getCountryCode(), list.get(0).getMobileNumber(), list.get(0).getVerifyStatus());
				db.insertOTPEntry(loginValidateId, 0, 91, list.get(0).getMobileNumber(), list.get(0).getVerifyStatus());
				result=ParseMessage.FULL_USER_DETAIL_ACTION;

				Utils.myLogs(TAG,"login validate Id is-----"+db.getOTPCount()+"-----"+db.getOTPDetails().getLoginValidateID());
			}
			break;
		}

		case Messages.GET_ALL_USERS_SUCCESS: {
			ParseGetAllUsers.parse(db, packet, response);
			result = ParseMessage.LOGIN_SUCCESSFUL;
			break;
		}
		case Messages._ERROR: {
			result = ParseMessage.RESPONSE_ERROR;
			break;
		}
		}
		return result;

	}
}
