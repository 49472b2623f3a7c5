package com.elvalio.reveantivirus.antitheft.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;

public class SetTheftSmsStatusService extends Service {
    private final LocalBinder mBinder = new LocalBinder();
    protected Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handler = new Handler();
        handler.postDelayed(runnable, 10000);
        return START_STICKY;
    }

    public class LocalBinder extends Binder {
        public SetTheftSmsStatusService getService() {
            return SetTheftSmsStatusService.this;
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            new AntiTheftPreferences(SetTheftSmsStatusService.this).prefsAntiTheft()
                    .edit()
                    .putBoolean("sms_state", false)
                    .commit();
            handler.removeCallbacks(runnable);
        }
    };


}
