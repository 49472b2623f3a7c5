/*
 * Registers the app in two steps: it gets a Firebase instance-ID token and stores it through
 * DBHelper, then sends that token with the device MAC to the app's server over a TCP socket and
 * hands the reply to ParseRegisterApp. loadGCM reads the stored registration details to choose the
 * work. With no token it starts GetGCMKeyThread for both steps; with a token and app ID -1 it
 * starts GetAppIdThread for the second step; with both it reports success at once. Both network
 * methods return false when called on the main looper thread, because Tasks.await and socket I/O
 * block.
 */
package com.elvalio.reveantivirus.gcm.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.invalid.AppRegisterInterface;
import com.elvalio.reveantivirus.server.response.ParseRegisterApp;
import com.elvalio.reveantivirus.utils.Utils;

import java.net.Socket;

import constants.Messages;

import packet.DataPacket;

import tcp.TCPProcessor;

public class GCMLoadData {

	private static final String		SENDER_ID			= "YOUR_SENDER_ID";
	
	public static final String		TAG					= "GCMLoadData";

	/*
	 * Check there is GCM ID in databse or not. If it is in database use the
	 * stored AppID or request one, otherwise call getgcmkey
	 * 
	 * @param context context
	 * 
	 * @param handler handler used for UI work
	 * 
	 * @param obj AppRegisterInterface Interface
	 * 
	 * @return boolean whether an AppID is already stored
	 */
	public static boolean loadGCM(Context context, Handler handler, AppRegisterInterface obj)
	{
		DBHelper db = DBHelper.getInstance(context);
		Utils.myLogs(TAG, "Gcm id in database:" + db.getAppRegisterDetails().getGcmId());
		// A null GCM ID means no token is stored yet. An app ID of -1 is the marker
		// getGCMKeyFromGoogle inserts, meaning the server step has not succeeded.
		if (db.getAppRegisterDetails().getGcmId() == null) {
			Utils.myLogs(TAG,"Gcm ID is null");
			new Thread(new GetGCMKeyThread(context, handler, obj)).start();
		}
		else {
			Utils.myLogs(TAG, "GCM Id is found");
			if (db.getAppRegisterDetails().getAppId() != -1) {
				Utils.myLogs(TAG, "App Id has been received: " + db.getAppRegisterDetails().getAppId());
				// Success code 1 is reported on the caller's thread and true is returned. The
				// thread paths return false here and finish later.
				obj.onAppRegisterSuccess(1);
				return true;
			}
			else {
				Utils.myLogs(TAG, "App Id is null");
				new Thread(new GetAppIdThread(context)).start();
			}
		}
		return false;
	}


	//get gcm key from google server

	public static boolean getGCMKeyFromGoogle(Context context) {
		Utils.myLogs(TAG, "GCMLoadData->----------getGCMKeyFromGoogle()--------");

		final DBHelper db = DBHelper.getInstance(context);
		/**
		 * DONOT CALL ON UI THREAD
		 */
		if (isMainThread()) {
			return false;
		}

		try {
			// Blocks until the Firebase task completes. A failed task makes await throw, and the
			// catch turns that into false.
			InstanceIdResult instanceIdResult = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId());
			String newToken = instanceIdResult.getToken();
			Log.e("Token",newToken);
			db.getAppRegisterDetails().setGcmId(newToken);
			String gcm_id = newToken;
			Utils.myLogs(TAG,"reg ID= " + gcm_id);
			if (gcm_id == null)
				return false;

			Utils.myLogs(TAG,
					"*************Device registered, Registration ID from GCM Server**************( "
							+ gcm_id + ")");

			// Saves the token with app ID -1, so the next loadGCM sees a token but no app ID and
			// starts GetAppIdThread.
			db.insertAppRegisterDetails(gcm_id, -1, 0);
			return true;
		}
		catch (Exception e) {
			Utils.myLogs(TAG, "Error :" + e.getMessage());
			return false;
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean getAppId(Context context)
	{
		DBHelper db = DBHelper.getInstance(context);
		if (isMainThread()) {
			Utils.myLogs(TAG, "Called on UI Thread");
			return false;
		}

		Utils.myLogs(TAG,"GCMLoadData->--------getAppId(" +
				db.getAppRegisterDetails().getGcmId() + ")------------");
		// The token is read back from the database, so one must already be stored before this
		// runs.
		DataPacket pkt = ServerCon.prepareAppRegisterRequest(db.getLoginSessionDetails().getDeviceMac(),
				db.getAppRegisterDetails().getGcmId());
		Socket sock = ServerCon.createSocket();
		// A null socket means no connection was made. Returning before the try keeps the finally
		// from closing null.
		if (sock == null) return false;
		try {
			TCPProcessor.send(sock.getOutputStream(), pkt);
			DataPacket rcv_pkt = TCPProcessor.receive(sock.getInputStream());
			// Any reply type other than _ERROR counts as success and is parsed together with the
			// sent packet. An _ERROR reply falls through to return false.
			if (rcv_pkt.getMessageType() != Messages._ERROR)
			{
				ParseRegisterApp.parse(context, pkt, rcv_pkt);
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}
		finally {
			// The socket is closed on every exit after it is created, and close failures are
			// swallowed so they cannot change the result.
			try {
				sock.close();
			}
			catch (Exception ignored) {
			}
		}
		return false;
	}

}
