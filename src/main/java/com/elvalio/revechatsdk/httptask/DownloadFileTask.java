/*
 * Downloads one URL to a local file on a background thread and reports the outcome through a
 * callback. executeTask checks connectivity, builds the task and starts it. doInBackground streams
 * the response body to destFilePath over a connection prepared by HttpUtils, and records any
 * failure in networkErrorFlag. onPostExecute then hands that flag and the path to the callback on
 * the UI thread.
 */
package com.elvalio.revechatsdk.httptask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends AsyncTask<String, Void, String>
{
	private final static String TAG = "DownloadFileTask";

	Context context;
	DownloadFileCallback mCallback;
	boolean networkErrorFlag = false;
	String destFilePath;

	private DownloadFileTask(Context context, String destFilePath,
			DownloadFileCallback mCallback)
	{
		this.context = context;
		this.mCallback = mCallback;
        this.destFilePath = destFilePath;
	}

	public static void executeTask(Context context, String fileURL,
			String destFilePath, DownloadFileCallback mCallback)
	{
        Logger.logDebug(TAG, "executeTask");
		// Without connectivity no task is created and only a toast is shown, so the callback is
		// never called.
		if (Utils.isInternetAvailable(context))
		{
			DownloadFileTask newTask = new DownloadFileTask(context,
					destFilePath, mCallback);

			// From API 11, the thread pool executor lets several downloads run in parallel instead
			// of queuing on the serial default that execute uses.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
                Logger.logDebug(TAG, "greater then or equels api level 11");
				newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						fileURL);
			}
			else
			{
                Logger.logDebug(TAG, "less then api level 11");
				newTask.execute(fileURL);
			}
		}
		else
		{
            Logger.logDebug(TAG, "Internet Not Available");
			Toast.makeText(context, R.string.revechatsdk_no_internet, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... urls)
	{
		try
		{
			URL url = new URL(urls[0]);
			Log.d(TAG, "url:" + url.toString());

			URLConnection connection = url.openConnection();
            URLConnection urlConnection = HttpUtils.getSSLConnection(context, connection);

			// Both limits are in milliseconds, so a stalled connect or read gives up after 60
			// seconds and ends in the catch below.
			urlConnection.setReadTimeout(60000);
			urlConnection.setConnectTimeout(60000);

			urlConnection.connect();

			// download the file
			try (InputStream input = new BufferedInputStream(urlConnection.getInputStream(), 8192);
				 OutputStream output = new FileOutputStream(destFilePath))
			{
				byte data[] = new byte[1024];
				int count;
				while ((count = input.read(data)) != -1)
				{
					output.write(data, 0, count);
				}

				output.flush();
			}
		}
		catch (Exception e)
		{
            // Any exception sets the flag, not only network ones: a malformed URL, a plain http
            // connection that HttpUtils cannot cast, or a file write error. Bytes already written
            // stay at destFilePath.
            Logger.logStackTrace(TAG, e);
			networkErrorFlag = true;
		}
		// The return value is always null, so the outcome travels only through networkErrorFlag.
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		if (mCallback != null)
		{
			mCallback.onPostExecute(networkErrorFlag, destFilePath);
		}
	}

	/* POST EXECUTE */
	public interface DownloadFileCallback
	{
		public void onPostExecute(boolean isNetworkError,
                                  String outputFilePath);
	}
}
