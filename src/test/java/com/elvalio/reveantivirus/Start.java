package com.elvalio.reveantivirus;

import android.app.Activity;

import com.elvalio.reveantivirus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (mvn -q test -Dtest=Start): the stand-in server, then the launcher activity
 * and each screen that comes to the front after it, printed; nothing is clicked.
 * -Dstart.language=en starts as if a language had been chosen on an earlier launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        String language = System.getProperty("start.language");
        if (language != null) {
            Utils.savePrefStrVal(Utils.createPreference(host.app, "LANGUAGE_PREF"), "SELECTED_LANGUAGE", language);
        }
        for (Activity activity = host.launch(); activity != null; activity = host.next(5000)) {
            host.waitUntil(500, () -> false);
            System.out.println(AppHost.screen(activity));
        }
    }
}
