/*
 * Shows a web page in a WebView, taking its address from the "URL" intent extra, and drives a 0 to
 * 100 progress bar from the page's load progress. onCreate applies the stored language and reads
 * the extra. It then wires the clients and loads the page only when a network is connected and
 * validateUrl accepts the address. validateUrl also filters every link the page tries to open.
 */
package com.elvalio.reveantivirus.gcm;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

public class ChromeClient extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progress;
    String url = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chrome_client);

        String language = Utils.getPrefStrVal(Utils.createPreference(this,
                "LANGUAGE_PREF"), "SELECTED_LANGUAGE");
        Utils.setLanguage(this, language);

        webView = (WebView) findViewById(R.id.webView);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("URL")) {
                url = extras.getString("URL");
                Utils.myLogs("gcm", "URL RECEIVED IS "+url);
            }
        }


        // Without a connection only a toast appears: the WebView stays blank, no clients are
        // installed and progress is left unassigned.
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        } else
        {
            webView.setWebChromeClient(new ChromeWebClient());
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    // Returning true in every case stops the WebView from following a link by
                    // itself; accepted links are loaded through loadUrl, and rejected ones such as
                    // mailto: addresses are dropped.
                    if (validateUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            // progress is only assigned on this branch, which is also the only one that installs
            // ChromeWebClient, so setValue is not reached with a null bar.
            progress = (ProgressBar) findViewById(R.id.progressBar);
            progress.setMax(100);

            // A missing extra leaves url null, which validateUrl rejects, so nothing loads.
            if(validateUrl(url))
            {
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.loadUrl(url);
                progress.setProgress(0);
            }
        }
    }

    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    private class ChromeWebClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the maximum set in onCreate.
            ChromeClient.this.setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    private boolean validateUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }
}
