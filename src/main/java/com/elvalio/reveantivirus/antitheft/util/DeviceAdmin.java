package com.elvalio.reveantivirus.antitheft.util;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that lets anti-theft lock and wipe the phone (policies in
 * res/xml/device_admin.xml).
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
