/*
 * Explains why the overlay permission is needed and sends the user to the system screen where this
 * package can be allowed to draw over other apps. Leaving that screen also closes this activity,
 * whether or not the permission was granted.
 */
package com.elvalio.reveantivirus.custom_permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;

public class SystemOverlayPermission extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_overlay_permission);
        ((TextView) findViewById(R.id.description)).setText(getString(R.string.allow_System_Overlay_Permission));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // two calls must stay in this order.
        getSupportActionBar().setTitle(getString(R.string.System_Overlay));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.enable_btn).setOnClickListener(v -> {
            // The overlay settings action exists only from API 23; on older versions the button
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);
            }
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
        // Neither the request code nor the result is inspected, so any return from settings ends
        // the activity.
        finish();
    }
}
