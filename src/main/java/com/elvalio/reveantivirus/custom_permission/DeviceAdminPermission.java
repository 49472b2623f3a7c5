/*
 * Asks the user to make the app a device administrator for its DeviceAdmin receiver: the enable
 * button sends the system add-admin request with an explanation string, and the answer arrives in
 * onActivityResult. The outcome is stored as a boolean in the anti-theft preferences and shown in
 * a toast. Success finishes the activity, while failure keeps it open so the button can be pressed
 * again. The toolbar's Home button just finishes the activity.
 */
package com.elvalio.reveantivirus.custom_permission;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.antitheft.AntiTheftPreferences;
import com.elvalio.reveantivirus.antitheft.util.DeviceAdmin;
import com.elvalio.reveantivirus.utils.Utils;

public class DeviceAdminPermission extends AppCompatActivity {

    AntiTheftPreferences antiTheftPreferences;
    SharedPreferences.Editor prefEditor;
    private static final int ADMIN_INTENT = 15;
    private ComponentName mComponentName;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_admin_permission);
        antiTheftPreferences = new AntiTheftPreferences(this);
        // The editor is made once here and reused for both outcomes in onActivityResult.
        prefEditor = antiTheftPreferences.prefsAntiTheft().edit();
        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Identifies the receiver that the add-admin request activates; addAdmin reads it, so it
        // is set before the button listener is attached.
        mComponentName = new ComponentName(this, DeviceAdmin.class);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.Device_Administrator));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.enable_btn).setOnClickListener(view -> addAdmin());

    }

    private void addAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.device_admin_reason));
        // Request code 15 is the one onActivityResult matches on; results with other codes are
        // ignored.
        startActivityForResult(intent, ADMIN_INTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.sop("Device Admin Permission="+requestCode+","+resultCode);

        switch (requestCode) {
            case ADMIN_INTENT: {
                // RESULT_OK means the user activated the admin; any other result, including
                // backing out of the system screen, stores false under the same key.
                if (resultCode == RESULT_OK) {
                    prefEditor.putBoolean("com.elvalio.antitheft.adminactive", true);
                    prefEditor.commit();

                    Toast.makeText(getApplicationContext(), getString(R.string.Registered_As_Admin), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    prefEditor.putBoolean("com.elvalio.antitheft.adminactive", false);
                    prefEditor.commit();
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_register_as_Admin), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
