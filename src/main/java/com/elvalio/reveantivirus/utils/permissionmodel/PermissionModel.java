/*
 * Wraps Android runtime-permission handling: check whether a permission is granted, request it, or
 * send the user to this app's system settings page. The request codes come back to the calling
 * Activity's result callbacks, where the caller tells replies apart. The methods that request or
 * open something cast the Context to Activity, so it must be one.
 */
package com.elvalio.reveantivirus.utils.permissionmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public  class PermissionModel {
        /**
         * Passed with the settings intent, so the result of the app details screen arrives under
         * this code.
         */
        public static final int REQUEST_PERMISSION_SETTING = 1;
        public static final int REQUEST_LOCATION = 11;
        public static final int REQUEST_CAMERA = 12;
        public static final int REQUEST_SMS = 13;
        public static final int REQUEST_CONTACT_READ = 14;
        public static final int REQUEST_PHONE = 15;
        public static final int READ_EXTERNAL = 16;



    public static int enablePermission(Context mContext, String permission, int REQUEST_CODE)
    {

        // Returns 1 without asking when a rationale should be shown, leaving the caller to explain
        // first. Otherwise it sends the request and returns 2, and the answer arrives later.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission))
        {
            return 1;
        }
        else  {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{permission}, REQUEST_CODE);

            return 2;
        }


    }
    public static boolean isPermissionEnbled(Context mContext, String permission)
    {
        return  (ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) ? true :  false;


    }


    public  static void openPhoneSettings(Context mContext)
    {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app, so the details screen opens for this app.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

    }



}
