package com.elvalio.reveantivirus.antitheft.util;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.server.SendBackgroundPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;
import packet.DataPacket;

public class LocationReceiverService extends Service implements
        GoogleApiClient.ConnectionCallbacks, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, SendBackgroundPacketInterface {


    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    DBHelper db;
    AccountDTO acc;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        Utils.sop("location****lOCATION sERVICE oncreate********");
        super.onCreate();
        buildGoogleApiClient();
        createLocationRequest();

    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.sop("location****Location Service Started****");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        return START_NOT_STICKY;

    }

    @Override
    public void onConnected(Bundle bundle) {
        Utils.sop("location onConnected - isConnected ...............: "
                + mGoogleApiClient.isConnected());
        sendLastLocation();

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    private void sendLastLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);


        db = DBHelper.getInstance(getApplicationContext());
        acc = db.getLoginSessionDetails();
        if (mLastLocation != null) {
            Utils.sop("location On Connected:Sending data location- lat:"
                    + mLastLocation.getLatitude() + " long:"
                    + mLastLocation.getLongitude());
            sendDatatoServer(acc.getDeviceMac(),
                    acc.getSessionID(), db.getAppRegisterDetails().getAppId(),
                    mLastLocation);
        } else {
            Utils.sop("location On Connected:cant get location");
            startLocationUpdates();
        }

    }

    protected void startLocationUpdates() {

        Utils.sop("location Location update started ..............: ");
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Utils.sop("location Firing onLocationChanged..............................................");
        sendDatatoServer(acc.getDeviceMac(), acc.getSessionID(),
                db.getAppRegisterDetails().getAppId(), location);

    }

    public void stopLocateService() {
        Utils.sop("location Location Service stopService...........: "
                + mGoogleApiClient.isConnected());
        mGoogleApiClient.disconnect();
        stopSelf();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Utils.sop("location Connection failed: " + result.toString());
    }

    private void sendDatatoServer(String macid, String sessionId,
                                  long appid, Location location) {
        Utils.myLogs("location",
                "Sending data:location- lat:" + location.getLatitude()
                        + " long:" + location.getLongitude());
        final DataPacket req = ServerCon.prepareLocationRequest(
                macid,
                sessionId,
                appid,
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                System.currentTimeMillis());

        new Thread(new Runnable() {

            @Override
            public void run() {

                ServerCon.sendBackgroundRequest(getApplicationContext(),
                        (int) Thread.currentThread().getId(), req,
                        LocationReceiverService.this);

            }
        }).start();

    }

    @Override
    public void callBack(Context context, int threadId, DataPacket request,
                         DataPacket response) {
        switch (response.getMessageType()) {
            case Messages.RESPONSE_UPDATE_LOCATION: // anti-theft location response
                Utils.myLogs("location", "Location respose received succesfully");
                stopLocateService();
                break;
            case Messages._ERROR: // error response
                ErrorMessage.getErrorMessage(this, response.getInt(Messages.ERROR_CODE));
                Utils.myLogs("location", "Location respose error"
                        + request.getInt(0));

                stopLocateService();
                break;
        }
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        Utils.myLogs("location",
                "Location Service destroy called............: "
                        + mGoogleApiClient.isConnected());
    }

}
