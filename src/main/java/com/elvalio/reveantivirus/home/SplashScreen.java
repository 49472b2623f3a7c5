/*
 * Launch screen that, on API 23 and up, first makes sure both external-storage permissions are
 * granted. It then either asks the user to pick a UI language, if none is saved in LANGUAGE_PREF,
 * or opens LoginActivity after a 2.5 second pause. The language dialog saves the choice under
 * SELECTED_LANGUAGE, applies it through Utils.setLanguage and opens LoginActivity itself, so later
 * launches take the timed path. onRequestPermissionsResult runs the same language-or-login branch
 * for every outcome.
 */
package com.elvalio.reveantivirus.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.login.LoginActivity;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.Objects;

public class SplashScreen extends AppCompatActivity {

    SharedPreferences languagePreferences;
    /**
     * This value is saved if OK is pressed without the radio listener ever firing.
     */
    String languageToLoad = "uk";
    /**
     * onCreate checks these by index 0 and 1, so both entries must stay in this order.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private final static int PERMISSIONS_CODE = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to results with request code 2296 on Android 11 and up, and only shows a toast
        // when all-files access is still missing. No navigation happens here.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        languagePreferences = Utils.createPreference(this, "LANGUAGE_PREF");
        // Runtime permissions exist from API 23. Below that, the language-or-login branch runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                // An empty SELECTED_LANGUAGE value counts as not chosen and shows the dialog. Any
                // other value goes to the timed login path.
                if (Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE").equalsIgnoreCase("")) {
                    chooseYourLanguageDialog();
                }
                else {
                    moveToNextActivity();
                }
            }
            else {
                // The next step is decided in onRequestPermissionsResult once the user answers.
                requestPermissions(permissions, PERMISSIONS_CODE);
            }
        }
        else {
            if (Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE").equalsIgnoreCase("")) {
                chooseYourLanguageDialog();
            }
            else {
                moveToNextActivity();
            }
        }
    }

    private void chooseYourLanguageDialog() {
        try {
            final Dialog alertDialog = new Dialog(this);
            // Not cancelable, so pressing OK is the way forward from this dialog.
            alertDialog.setCancelable(false);
            alertDialog.setContentView(R.layout.choose_language_dialog);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Before Lollipop the dialog title has a divider view. It is looked up by its
            // framework id and made transparent.
            if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP){
                int dividerId = alertDialog.getContext().getResources().
                        getIdentifier("android:id/titleDivider", null, null);

                View divider = alertDialog.findViewById(dividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            }
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            RadioGroup languageGroup = alertDialog.findViewById(R.id.language_group);
            // Maps each radio id to a language code; any unknown id falls back to en.
            languageGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.english:
                        languageToLoad = "en";
                        break;
                    case R.id.ukrainian:
                        languageToLoad = "uk";
                        break;
                    case R.id.russian:
                        languageToLoad = "ru";
                        break;
                    default:
                        languageToLoad = "en";
                        break;
                }
            });

            RadioButton rb = alertDialog.findViewById(R.id.english);
            rb.setChecked(true);

            alertDialog.findViewById(R.id.ok)
                    .setOnClickListener(view -> {
                        // Saving before finish is what makes later launches skip this dialog.
                        Utils.savePrefStrVal(languagePreferences, "SELECTED_LANGUAGE", languageToLoad);
                        Utils.setLanguage(this, languageToLoad);
                        alertDialog.dismiss();

                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToNextActivity() {
        // The sleep runs on a separate thread so the UI thread stays free while the splash shows
        // for 2500 ms. After it, LoginActivity is started and this screen is finished.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2500);
                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception ignored) {

                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantedPermissions, int[] grantResults) {
        // Same branch as onCreate, for every request code and grant result.
        if (Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE").equalsIgnoreCase("")) {
            chooseYourLanguageDialog();
        }
        else {
            moveToNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
