/*
 * Sends one request packet to the server over a fresh socket and hands the reply, or an error
 * packet, to a SendPacketInterface callback. While the request runs, a non-cancelable
 * BlockDialogActivity is shown and then dismissed through the handler. Any failure to connect,
 * send or receive becomes a SOCKET_CONNECTION_FAILED error packet. ServerCon.checkForError may
 * then make run repeat itself with a fresh session key, or wait for a login first.
 */
package com.elvalio.reveantivirus.server;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.invalid.LoginHandler;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.Errors;

import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import constants.Messages;

import packet.DataPacket;

import tcp.TCPProcessor;

public class ClientThread implements Runnable
{
	Handler handler = null;
	BlockDialogActivity dialog;
	DBHelper db;
	View view;
	DataPacket req;
	SendPacketInterface callback;
	Context parent;
	public static final String TAG = "client_thread";

	public ClientThread(Context parent, View view, DataPacket req, SendPacketInterface callback)
	{
		this(parent, view, parent.getString(R.string.Please_wait), req, callback);
	}

	public ClientThread(Context parent, View view, String message, final DataPacket req,
			final SendPacketInterface callback)
	{
		// new Handler() binds to the calling thread's Looper, so this constructor must be called
		// from a thread that has one.
		this(parent, new Handler(), view, message, req, callback);
	}

	public ClientThread(final Context parent, Handler handler,  View view,
							final String message, final DataPacket req,
							final SendPacketInterface callback)
	{
		db = DBHelper.getInstance(parent);
		this.view = view;
		this.req = req;
		this.callback = callback;
		this.parent = parent;
		this.handler = handler;
		// The dialog is built on the handler's thread: at once when that is this thread, so that a
		// quick reply finds it, else through the handler. A Service context never gets one.
		Runnable build = new Runnable()
		{
			@Override
			public void run()
			{
				if (!(parent instanceof Service))
					dialog = new BlockDialogActivity(parent, message);
			}
		};
		if (handler.getLooper() == Looper.myLooper())
			build.run();
		else
			handler.post(build);
	}

	public void run()
	{
		// Without a network no socket is tried: the callback gets an error packet at once, and any
		// dialog is dismissed later on the handler thread.
		if (!Utils.isNetworkConnected(parent))
		{
			DataPacket packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
			callback.callBack(view, req, packet, dialog);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (dialog != null && !((Activity) parent).isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
					}
				}
			});
			return;
		}

		handler.post(() ->
		{
			try
			{
				if (dialog != null && !dialog.isShowing() && !((Activity) parent).isFinishing()) {
					dialog.show();
				}
			} catch (Exception e) {
			}
		});

		DataPacket packet;
		try
		{
			Socket socket = ServerCon.createSocket();

			// A null socket is treated like a connection failure, with a toast posted to the
			// handler thread.
			if (socket == null)
			{
				handler.post(() ->
						Toast.makeText(parent, parent.getString(R.string.no_internet_connection), Toast.LENGTH_LONG)
								.show());
				packet = new DataPacket();
				ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
			}
			else
			{
				try
				{
					TCPProcessor.send(socket.getOutputStream(), req);
					packet = TCPProcessor.receive(socket.getInputStream());
				}
				finally
				{
					// Closing in finally releases the socket even when send or receive throws.
					socket.close();
				}
			}
		}
		catch (SocketTimeoutException e)
		{
			packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
		}
		catch (SocketException e2)
		{
			packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
		}
		catch (Exception e)
		{
			packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
		}

		try
		{
			int code = ServerCon.checkForError(parent, packet);
			if (code == Errors.RETRY)
			{
				req.setString(Messages.SESSION_KEY, db.getLoginSessionDetails().getSessionID());
				// The whole run repeats with the new key, the network check and dialog show
				// included; this call then returns without a callback or dismiss of its own.
				run();
				return;
			}
			else if (code == Errors.INCORRECT_LOGIN_DETAILS)
			{
				packet = new DataPacket();
				ServerCon.prepareErrorMessage(packet, code);
				// The callback gets the login error before this thread blocks.
				callback.callBack(view, req, packet, dialog);
				Thread thread = Thread.currentThread();
				handler.post(new LoginHandler(parent, thread));
				// wait until thread is unblocked by login handler
				synchronized (thread)
				{
					try
					{
						// Blocks until code holding this Thread's monitor calls notify on it, or
						// until the thread is interrupted; LoginHandler is handed the thread for
						// this.
						thread.wait();
					}
					catch (InterruptedException e)
					{
						// Catching InterruptedException clears the flag, and setting it again
						// makes the check below skip the retry.
						thread.interrupt();
					}
				}
				if (!thread.isInterrupted())
				{
					req.setString(Messages.SESSION_KEY, db.getLoginSessionDetails().getSessionID());
					run();
				}
				return;
			}
		}
		catch (SocketTimeoutException e)
		{
			packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
		}
		catch (SocketException e2)
		{
			packet = new DataPacket();
			ServerCon.prepareErrorMessage(packet, Errors.SOCKET_CONNECTION_FAILED);
		}
		catch (Exception ignore)
		{
		}

		// An error packet whose code is SESSION_EXPIRED reaches no callback; every other packet
		// does.
		if (packet.getMessageType() == Messages._ERROR)
		{
			if (packet.getInt(Messages.ERROR_CODE) != Errors.SESSION_EXPIRED)
				callback.callBack(view, req, packet, dialog);
		}
		else
		{
			Log.e("responseM", "" + packet.toString());
			callback.callBack(view, req, packet, dialog);
		}

		handler.post(() ->
		{
			try
			{
				if (dialog != null && !((Activity) parent).isFinishing() && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		});
	}
}
