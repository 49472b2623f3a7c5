// Stand-in for Facebook Account Kit (discontinued, not served by any registry): hands out the
// running application's context.
package com.facebook.accountkit.internal;

import android.app.ActivityThread;
import android.content.Context;

public final class AccountKitController {

    private AccountKitController() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
