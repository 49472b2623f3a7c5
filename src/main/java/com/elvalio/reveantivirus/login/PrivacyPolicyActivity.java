/*
 * Shows the terms and privacy policy page in a WebView under a toolbar, after applying the
 * language saved in the LANGUAGE_PREF preferences. onCreate builds a progress dialog, sets up the
 * toolbar and then loads the page. The WebViewClient shows that dialog when a page starts and
 * dismisses it when the page finishes, clearing the WebView cache at both points. Back presses and
 * the toolbar's home arrow step back through the WebView history before leaving the screen, and
 * onDestroy dismisses a dialog that is still showing.
 */
package com.elvalio.reveantivirus.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Shared with the WebViewClient callbacks, which show and dismiss it around each page load.
     */
    ProgressDialog progressDialog;
    private WebView webView;
    public Toolbar mToolbar;
    SharedPreferences languagePreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        languagePreferences = Utils.createPreference(this,
                "LANGUAGE_PREF");

        String language = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
        // The stored SELECTED_LANGUAGE value is applied before the progress dialog and the toolbar
        // read their strings with getString.
        Utils.setLanguage(this, language);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The user cannot cancel it, so it closes only through onPageFinished or onDestroy.
        progressDialog.setCancelable(false);

        initToolbar();
        // getSupportActionBar returns the toolbar here only because initToolbar has just installed
        // mToolbar as the action bar.
        getSupportActionBar().setElevation(2);
        loadWebView();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.terms_privacy_policy));
        mToolbar.setTitleTextColor(getResources().getColor(
                android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }


    @Override
    public void onBackPressed() {
        // Pages visited inside the WebView are walked back first, and the activity closes only
        // when no history is left. webView is set in loadWebView during onCreate, so it is present
        // by the time Back can be pressed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow set in initToolbar goes through onBackPressed, so it also steps back
            // through the WebView history first.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadWebView() {

        String url = "https://www.vendor.example/en/terms-and-condition/mobile";
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Cached content is preferred over the network, but the callbacks below clear the cache
        // each time a page starts and finishes.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is not shown once the activity is finishing, because its window is
                // going away.
                if (!PrivacyPolicyActivity.this.isFinishing()) {
                    view.clearCache(true);
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!PrivacyPolicyActivity.this.isFinishing()) {
                    // A failure while dismissing is caught and logged, so it cannot crash the
                    // page-finished callback.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Utils.myLogs("progress", Log.getStackTraceString(e));
                    }
                    view.clearCache(true);
                }
            }
        });
        webView.loadUrl(url);
    }

}
