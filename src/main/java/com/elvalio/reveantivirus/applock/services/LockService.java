package com.elvalio.reveantivirus.applock.services;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.applock.ui.AppLockMainActivity;

/**
 * The app lock's lock re-creation.
 */
public class LockService {

    /** Forgot password: lets the user set a new password (lockType 1) or pattern (otherwise). */
    public static void showReCreate(Activity activity, int lockType) {
        Dialog dialog = AppLockMainActivity.getChangePasswordDialogNew(activity, false);
        ((RadioButton) dialog.findViewById(lockType == 1 ? R.id.lockPassword : R.id.lockPattern)).setChecked(true);
        dialog.findViewById(R.id.lockTypes).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.lockTitle)).setText(R.string.pref_summary_forget_password);
        dialog.show();
    }
}
