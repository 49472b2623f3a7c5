/*
 * A Service that can be started or bound. Each start command posts a payment-success notification
 * and returns START_NOT_STICKY, so the system does not recreate it after killing it. It also
 * implements AppRegisterInterface. onAppRegisterSuccess stores a push status in the database, and
 * for result 1 it asks LoginManager to log in again, passing along its Context, its Handler and
 * itself. The Handler is created when the service object is constructed, which for an Android
 * service happens on the main thread, so work posted to it runs there.
 */
package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.invalid.AppRegisterInterface;
import com.elvalio.reveantivirus.server.invalid.LoginManager;
import com.elvalio.reveantivirus.utils.Utils;

public class ReLoginService extends Service implements AppRegisterInterface {
    Context mContext;


    private final LocalBinder mBinder = new LocalBinder();
    DBHelper dbHelper;
    Handler handler=new Handler();
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        dbHelper = new DBHelper(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        notifyPaymentSuccess();
        return START_NOT_STICKY;
    }

    /**
     * Lets a client in the same process that binds through onBind reach the service object
     * directly.
     */
    public class LocalBinder extends Binder {
        public ReLoginService getService() {
            return ReLoginService.this;
        }
    }

    private void notifyPaymentSuccess() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_app_icon_x);
        mBuilder.setContentTitle("Payment Successful");
        mBuilder.setContentText("Your license key has been send to your registered Email-ID!");
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText("Your license key has been send to your registered Email-ID!"));
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 11 makes a later payment notice replace this one instead of adding a
        // second.
        mNotificationManager.notify(11, mBuilder.build());
    }

    @Override
    public void onAppRegisterSuccess(int error) {
        switch (error) {
            case 1 :
                dbHelper.updatePushStatus(1);
                // The first relogin argument depends on the calling thread: true on the main
                // looper, false on any other thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.sop("inApp server_reqEnable from primary thread");
                    LoginManager.relogin(true, true, mContext, null,handler,this);
                } else {
                    Utils.sop("inApp server_req Enable from secondary thread");
                    LoginManager.relogin(false, true, mContext, null, handler,this);

                }

                break;
            // Results 0, 3 and 4 clear the push status; any other value besides 1 leaves it
            // unchanged.
            case 0 :
            case 3 :
            case 4 :
                dbHelper.updatePushStatus(0);

                break;

        }

    }
}
