package com.elvalio.reveantivirus.scanner.update.schedule;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.elvalio.reveantivirus.utils.Utils;

public class UpdateService extends Service
{
	public static final String TAG="Scan_UpdateService";
	/**
	 * Created on the thread that creates the service, so it posts to that thread's looper.
	 */
	private Handler automaticUpdateHandler=new Handler();;
	String databasePath;
	String tempPath;
	String updateURL;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Paths and URL are set once per instance in onCreate, before any onStartCommand runs.
		initUpdater();
	}

	@Override
	public int onStartCommand(Intent intent, int flags,int startId)
	{
		startUpdate();
		// If the process is killed, the system does not recreate the service; the next broadcast
		// starts it again.
		return Service.START_NOT_STICKY;

	}

	/**
	 * This should be called before updating the virus database
	 * Get the path to the app's database folder and set tempPath
	 */
	private void initUpdater()
	{
		databasePath= getFilesDir().getPath()+"/avdb";
		tempPath = this.getCacheDir().getAbsolutePath();

		// Any ABI string containing x86 selects the x86 URL; every other ABI gets the ARM one.
		if(Build.CPU_ABI.contains("x86"))
			updateURL="http://update.avvendor.example/x86-apk";
		else
			updateURL="http://update.avvendor.example/av32bit-arm";
	}


	private void startUpdate()
	{
		// check if we have a working connection
		Utils.isNetworkConnected(this);
	}
}
