/*
 * Opens a fixed web page in a WebView when the device is online; otherwise it only shows a
 * no-internet toast. A WebViewClient keeps every followed link inside the same WebView, and a
 * WebChromeClient forwards load progress through setValue to a progress bar scaled 0 to 100. The
 * language saved in LANGUAGE_PREF is applied first.
 */
package com.elvalio.reveantivirus.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

public class WebViewActivity extends AppCompatActivity {

	String url = null;
	private WebView webView;
	private ProgressBar progress;
	SharedPreferences languagePreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chrome_client);

		languagePreferences = Utils.createPreference(this,
				"LANGUAGE_PREF");

		String language = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
		Utils.setLanguage(this, language);

		webView = (WebView) findViewById(R.id.webView);
		url = "https://myaccount.vendor.example/sub-user/forgotPassword.htm";
		// When offline, no clients are attached and progress is never assigned, so setValue can
		// only be reached through the online branch.
		if (!Utils.isNetworkConnected(WebViewActivity.this)) {
			Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
		} else {
			webView.setWebChromeClient(new ChromeWebClient());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL in the same view and returning true keeps navigation inside
					// this WebView instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}
			});
			progress  = (ProgressBar) findViewById(R.id.progressBar);
			progress.setMax(100);
			if (validateUrl(url)) {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(url);
				progress.setProgress(0);
			}
		}
	}

	/**
	 * Called from ChromeWebClient with the WebView's load progress, which runs from 0 to 100 and
	 * so matches setMax.
	 */
	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}

	private class ChromeWebClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			WebViewActivity.this.setValue(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}
	private boolean validateUrl(String url) {
		return true;
	}
}
