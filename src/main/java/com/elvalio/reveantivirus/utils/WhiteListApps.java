/*
 * Holds a fixed list of Android package names and package-name stems, filled once by the static
 * initializer when the class is first loaded. The list is a public static ArrayList, so any code
 * can read it, and callers can still add or remove entries at run time. Entries are plain strings.
 * The list keeps insertion order and allows repeats. Nothing in it decides whether an entry is
 * compared with a package as a whole name or as a prefix.
 */
package com.elvalio.reveantivirus.utils;

import java.util.ArrayList;

public class WhiteListApps {

    /**
     * Final fixes only the reference; the contents can still change, and ArrayList is not
     * synchronized, so changes from several threads need outside locking.
     */
    public static final ArrayList<String> whiteListApp = new ArrayList<>();

    static {

        // The first group holds short stems such as com.android or com.google, and many full names
        // later in the list begin with one of them.
        whiteListApp.add("com.miui");
        whiteListApp.add("com.xiaomi");
        whiteListApp.add("com.facebook");
        whiteListApp.add("com.htc");
        whiteListApp.add("com.samsung");
        whiteListApp.add("com.lenovo");
        whiteListApp.add("com.motorola");
        whiteListApp.add("com.android");
        whiteListApp.add("com.google");
        whiteListApp.add("com.whatsapp");
        whiteListApp.add("com.mediatek");
        whiteListApp.add("com.sec.android");

        // The second group lists full package names; contains on an ArrayList scans in insertion
        // order and stops at the first equal string.
        whiteListApp.add( "com.sec.android.app.billing");
        whiteListApp.add("com.infrasofttech.MahaBank");
        whiteListApp.add( "com.wingtech.saletracker");
        whiteListApp.add( "com.qti.service.colorservice");
        whiteListApp.add( "com.google.android.music");
        whiteListApp.add( "com.motorola.android.jvtcmd");
        whiteListApp.add("com.motorola.lifetimedata");
        whiteListApp.add( "com.android.bluetoothmidiservice");
        whiteListApp.add( "com.android.smspush");
        whiteListApp.add("com.android.captiveportallogin");
        whiteListApp.add( "com.qualcomm.qti.seccamservice");
        whiteListApp.add( "com.insdio.aqicn.airwidget.Asia");
        whiteListApp.add( "com.fingerprints.extension.service");
        whiteListApp.add( "com.qualcomm.shutdownlistner");
        whiteListApp.add( "com.android.carrierconfig");
        whiteListApp.add( "com.android.bluetoothmidiservice");
        whiteListApp.add( "com.android.providers.downloads");
        whiteListApp.add( "com.sec.android.app.hwmoduletest");
        whiteListApp.add( "com.samsung.memorysaver");
        whiteListApp.add( "com.wssyncmldm");
        whiteListApp.add( "macthinkbox.mp3audioeditor.videomixed");
        whiteListApp.add( "com.google.android.tts");
        whiteListApp.add( "com.google.android.gsf");
        whiteListApp.add( "com.sec.android.app.DataCreate");
        whiteListApp.add( "com.sec.android.app.servicemodeapp");
        whiteListApp.add( "com.android.bips");
        whiteListApp.add( "com.google.android.apps.restore");
        whiteListApp.add( "com.qualcomm.qti.telephonyservice");
        whiteListApp.add( "com.motorola.android.provisioning");

        // These two entries differ only in the first letter after com. and the comparison is
        // case-sensitive, so each spelling matches only as written.
        whiteListApp.add( "com.lmi.motorola.rescuesecurity");
        whiteListApp.add( "com.Imi.motorola.rescuesecurity");

        whiteListApp.add( "com.ibimuyu.lockscreen");
        whiteListApp.add( "com.qualcomm.qti.auth.sampleextauthservice");
        whiteListApp.add( "com.qualcomm.qti.auth.sampleauthenticatorservice");
        whiteListApp.add( "com.qualcomm.qti.qmmi");
        whiteListApp.add( "com.coloros.activation");
        whiteListApp.add( "com.coloros.compass");
        whiteListApp.add( "com.android.dreams.basic");

    }

}
