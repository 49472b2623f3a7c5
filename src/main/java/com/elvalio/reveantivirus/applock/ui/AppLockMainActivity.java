package com.elvalio.reveantivirus.applock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.applock.appselect.PrefUtils;
import com.elvalio.reveantivirus.utils.HostActivity;

/**
 * The app lock's screen: it hosts the app-lock settings.
 */
public class AppLockMainActivity extends HostActivity {

    public static boolean returnActivitySettings;

    public FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        host(R.layout.applock_applist_activity, R.string.app_lock,
                savedInstanceState == null ? new ApplockSettingFragment() : null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ApplockSettingFragment.MY_PERMISSIONS_REQUEST_CAMERA) {
            ApplockSettingFragment.updateIntruder(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * A dialog that sets the lock: password or pattern, and the password or the pattern's dots in
     * order (numbered 1 to 9). The new one replaces the other type's. On a first setting it can't be
     * cancelled.
     */
    public static Dialog getChangePasswordDialogNew(final Activity activity, boolean firstTime) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.applock_lock_dialog);
        dialog.setCancelable(!firstTime);
        final RadioGroup types = dialog.findViewById(R.id.lockTypes);
        final EditText entry = dialog.findViewById(R.id.lockEntry);
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                entry.setText("");
                if (checkedId == R.id.lockPattern) {
                    entry.setKeyListener(DigitsKeyListener.getInstance("123456789"));
                    entry.setHint(R.string.lock_pattern_hint);
                } else {
                    entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    entry.setHint(R.string.lock_password_hint);
                }
            }
        });
        types.check(new PrefUtils(activity).getCurrentLockTypeInt() == 1 ? R.id.lockPassword : R.id.lockPattern);
        dialog.findViewById(R.id.cancel).setVisibility(firstTime ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String secret = entry.getText().toString();
                if (secret.isEmpty()) {
                    Toast.makeText(activity, R.string.lock_entry_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean password = types.getCheckedRadioButtonId() == R.id.lockPassword;
                activity.getSharedPreferences("com.elvalio.lock.prefs.default", Context.MODE_PRIVATE).edit()
                        .putString(password ? "password" : "pattern", secret)
                        .remove(password ? "pattern" : "password")
                        .commit();
                Toast.makeText(activity, R.string.lock_saved, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                if (activity instanceof AppLockMainActivity) {
                    // The settings show the lock type as they resume.
                    FragmentManager fm = ((AppLockMainActivity) activity).fm;
                    Fragment shown = fm.findFragmentById(R.id.container);
                    fm.beginTransaction().detach(shown).attach(shown).commit();
                }
            }
        });
        return dialog;
    }
}
