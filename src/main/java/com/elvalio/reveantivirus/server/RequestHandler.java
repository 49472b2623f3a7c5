/*
 * Acts on a push notification's extras, where the NOTIFICATION value picks the case. For a new
 * install, or for a service being enabled, the matching data is fetched from the server over one
 * socket and parsed into the DBHelper store. A disabled service only clears its bit in the user's
 * settings mask. The result is false when the notification or its fields are missing or
 * unparsable, or when the socket fails, and true otherwise, unknown types included.
 */
package com.elvalio.reveantivirus.server;

import android.content.Context;
import android.os.Bundle;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.gcm.Notification;
import com.elvalio.reveantivirus.server.response.ParseGetAll;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.net.Socket;

import packet.DataPacket;

import tcp.TCPProcessor;

public class RequestHandler
{
	public static final String TAG = "gcm_RequestHandler";

	public static boolean verifyNotificationValid(Context context, Bundle extras)
	{
		DBHelper db = DBHelper.getInstance(context);
		String notification = extras.getString("NOTIFICATION");
		// The key is removed from the caller's Bundle, so a second call with the same extras
		// returns false.
		extras.remove("NOTIFICATION");

		if (notification == null)
			return false;

		final int notificationType;
		try
		{
			notificationType = Integer.parseInt(notification);
		}
		catch (Exception e)
		{
			Utils.myLogs(TAG, e.getMessage());
			return false;
		}

		DataPacket req;
		DataPacket response;
		switch (notificationType)
		{
			case Notification.NOTIFY_NEW_INSTALL:

				Utils.myLogs(TAG, "NOTIFY_NEW_INSTALL");
				// Both the MAC and the session ID come from the stored login session.
				req = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
				Socket socket = ServerCon.createSocket();

				if(socket == null) return false;

				try
				{
					TCPProcessor.send(socket.getOutputStream(), req);
					response = TCPProcessor.receive(socket.getInputStream());
				}
				catch (Exception e)
				{
					Utils.myLogs(TAG, "ERROR \n");
					e.printStackTrace();
					return false;
				}
				finally
				{
					try { socket.close(); } catch (Exception ignored) { }
				}

				ParseGetAllUsers.parse(db, req, response);
				break;

			case Notification.NOTIFY_SERVICE_CHANGE:
				Utils.myLogs(TAG, "NOTIFY_SERVICE_CHANGE");
				String deviceID = extras.getString("USER_ID");
				String type = extras.getString("SERVICE_TYPE");
				String status = extras.getString("STATUS");

				if (deviceID == null || type == null || status == null)
				{
					Utils.myLogs(TAG, "One of data is null");
					return false;
				}
				long deviceId;
				byte serviceStatus;
				byte serviceType;
				try
				{
                    deviceId = Long.parseLong(deviceID);
					serviceStatus = Byte.parseByte(status);
                    serviceType = Byte.parseByte(type);

				}
				catch (Exception e)
				{
					Utils.myLogs(TAG, e.getMessage());
					return false;
				}

				UserDataDTO userDTO = db.getUserDataForUserID(deviceId);
				int settingsStatus = userDTO.getSettingsStatusOnOff();
                // Any STATUS other than 1 counts as disabled.
                if (serviceStatus != 1)
				{
					Utils.myLogs(TAG, "Parental Control Service disabled");
                    // Clears the bit numbered by SERVICE_TYPE, e.g. mask 11 (1011) with type 1
                    // becomes 9 (1001); Java uses only the low five bits of the shift distance.
                    settingsStatus = settingsStatus & ~(1 << serviceType);
					synchronized (db)
					{
						db.updateServiceStatusForID(deviceId, settingsStatus);
					}
				}
				else
				{
					Utils.myLogs(TAG, "Parental Control Service Enabled");
                    int enabledStatus = 1 << serviceType;

					// If the bit is already set, the service is taken as enabled and true is
					// returned with no server call.
					if ((settingsStatus & enabledStatus) != 0) break;

					AccountDTO session = db.getLoginSessionDetails();
					req = ServerCon.prepareGetAllRequest(session.getDeviceMac(), session.getSessionID(),
							deviceId, userDTO.getLastModificationTime());
					socket = ServerCon.createSocket();

					if(socket == null) return false;

					try
					{
						TCPProcessor.send(socket.getOutputStream(), req);
						response = TCPProcessor.receive(socket.getInputStream());
					}
					catch (Exception e)
					{
						return false;
					}
					finally
					{
						try { socket.close(); } catch (Exception ignored) { }
					}
					// The time is saved once the reply arrives and before it is parsed.
					new ServerPrefs().saveLastGeneralUpdate(context, System.currentTimeMillis());
					ParseGetAll.parse(userDTO, db, req, response);
				}
				break;
		}
		return true;
	}
}
