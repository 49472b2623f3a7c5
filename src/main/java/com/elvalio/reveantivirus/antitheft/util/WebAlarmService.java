package com.elvalio.reveantivirus.antitheft.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import com.elvalio.reveantivirus.R;

/**
 * Plays a loud alarm until AlarmStopDialog gets the right password. Started with INITIATOR
 * ("WEB" or "SMS") and PASSWORD; started again with stop_dialog=true it stops.
 */
public class WebAlarmService extends Service {
    private static final int NOTIFICATION_ID = 1243;
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("anti_theft_alarm", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, channel.getId())
                    .setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.ic_app_icon_x).build());
        }
        if (intent == null || intent.getBooleanExtra("stop_dialog", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (player == null) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            try {
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        }
        Intent dialog = new Intent(this, AlarmStopDialog.class);
        dialog.putExtra("INITIATOR", intent.getStringExtra("INITIATOR"));
        dialog.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialog);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
