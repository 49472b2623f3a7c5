/*
 * Shows the usage-access explanation in the overlay permission layout, changing only the text and
 * the title. The button opens the system usage access screen, and returning from that screen
 * finishes this activity whatever the user chose there.
 */
package com.elvalio.reveantivirus.custom_permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;

public class UsageAccessSettingPermission extends AppCompatActivity {
    TextView enableBtn;
    TextView description;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_overlay_permission);

        enableBtn = findViewById(R.id.enable_btn);
        description = findViewById(R.id.description);
        toolbar = findViewById(R.id.toolbar);

        description.setText(getString(R.string.need_to_allow_usage_access_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.Usage_Access_Settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        enableBtn.setOnClickListener(view -> {
            // The raw action string is the value of Settings.ACTION_USAGE_ACCESS_SETTINGS; unlike
            // the overlay screen, this call has no version check around it.
            Intent intent1 = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            // Request code 11 is not read in onActivityResult; the return alone triggers finish.
            startActivityForResult(intent1, 11);
        });
    }

    //finish activity when click the back arrow btn
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
