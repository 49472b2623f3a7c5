/*
 * Shows a license purchase page in a WebView and runs in-app purchases through the Play billing
 * service, which is bound over AIDL. onCreate reads the payment page address from
 * AppFeaturesPrefs. If no address is stored, it sends a login request, and callBack loads the page
 * after a reply that ParseLogin reports as 6, provided an address is then stored. A purchase
 * starts in startPurchase, which needs mService set by mServiceConn. Its result reaches
 * onActivityResult, where the purchase is consumed, saved to the database and posted by
 * postInAppData. connectInAppService re-posts a record still in the database instead of buying
 * again; only a server reply with error 0 deletes the record.
 */
package com.elvalio.reveantivirus.home.enabledfeatures;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.vending.billing.IInAppBillingService;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.GcmDTO;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.invalid.AppRegisterInterface;
import com.elvalio.reveantivirus.server.invalid.LoginManager;
import com.elvalio.reveantivirus.server.response.ParseLogin;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.retrofit_web_api_call.GitHubClient;
import com.elvalio.reveantivirus.utils.retrofit_web_api_call.InAppProduct;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.util.EncodingUtils;

import packet.DataPacket;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentWebViewOne extends AppCompatActivity implements SendPacketInterface, AppRegisterInterface {

    private WebView webView;
    public Toolbar mToolbar;
    /**
     * Payment page address read from AppFeaturesPrefs. loadWebView posts to it, and callBack
     * refreshes it after a reply code of 6.
     */
    String url = null;
    AppFeaturesPrefs appFeaturesPrefs;
    LinearLayout parent;
    DBHelper db;
    public static final String TAG="PaymentWebViewOne";
    SharedPreferences languagePreferences;
    /**
     * Login session details. Its login ID and password go into the login request in onCreate and
     * into ParseLogin.parse in callBack.
     */
    AccountDTO temp;
    /**
     * Created when the activity object is constructed, on the main thread. Server callbacks post
     * UI and WebView work through it.
     */
    Handler handler = new Handler();
    /**
     * Selected language code. It is applied to the activity and also sent as the lang field of the
     * POST body.
     */
    String languageToLoad = "";


    ProgressDialog progressDialog;
    Context context;
    /**
     * Holds whichever confirmation dialog is showing, so each dialog's listener can dismiss itself
     * through this field.
     */
    Dialog premiumDialog;
    /**
     * Passed as the last argument of getBuyIntent in startPurchase.
     */
    String base64Key;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. startPurchase
     * checks it before every purchase.
     */
    IInAppBillingService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_web_view);

        languagePreferences = Utils.createPreference(PaymentWebViewOne.this, "LANGUAGE_PREF");
        languageToLoad = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");  // your language

        Utils.setLanguage(PaymentWebViewOne.this,languageToLoad);

        context = this;

        parent = (LinearLayout) findViewById(R.id.parent);
        webView = (WebView) findViewById(R.id.webView);

        // One non-cancelable progress dialog is shared by page loads and by server posts. Each
        // path checks isShowing before it shows or dismisses the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.Please_wait));
        progressDialog.setCancelable(false);

        base64Key = "BASE64_PUBLIC_KEY_PLACEHOLDER";

        // Binding is asynchronous, so mService is set only later in onServiceConnected. Binding
        // here, early, gives the connection time to finish before a purchase starts.
        Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        service.setPackage("com.android.vending");
        bindService(service, mServiceConn, BIND_AUTO_CREATE);



        initToolbar();

        // Works only because initToolbar has already installed mToolbar as the support action bar.
        getSupportActionBar().setElevation(2.0f);

        appFeaturesPrefs = new AppFeaturesPrefs();
        db = DBHelper.getInstance(this);
        temp = db.getLoginSessionDetails();

        url = appFeaturesPrefs.getPaymentUrl(this);

        // No stored address: the activity identifies the device and logs in, and the reply is
        // handled in callBack.
        if (url == null) {
            String mac = Utils.getMACAddress(this);
            // When the MAC reads as 02:00:00:00:00:00, a hash of ANDROID_ID replaces it as the
            // device identifier.
            if (mac.equals("02:00:00:00:00:00")) {
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE, onCreate stops here. No login request is sent and no
                // page loads, though the toolbar and dialog are already set up.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String imei = Utils.hashImei(Settings.Secure.getString(PaymentWebViewOne.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                mac = imei;

            }
            if (Utils.isNetworkConnected(PaymentWebViewOne.this)) {
                // The request carries registration status, app ID, device identifier, saved
                // credentials, and phone and country codes from the language preferences. The
                // reply comes back to this activity's callBack because it is passed as the
                // SendPacketInterface.
                DataPacket packet = ServerCon.prepareLoginContextRequest(db.getAppRegisterDetails().isStatus(), db.getAppRegisterDetails().getAppId(), mac, temp.getLoginID(), temp.getPassword(), Utils.getPrefStrVal(languagePreferences, "MOBILE_NO"),Utils.getPrefStrVal(languagePreferences, "COUNTRY_CODE"), 0, null);
                ServerCon.sendRequest(PaymentWebViewOne.this, handler, null, getString(R.string.please_wait), packet, PaymentWebViewOne.this);
            } else {
                Utils.showInfoSnackBar(PaymentWebViewOne.this, parent, getString(R.string.no_internet_connection));
            }
        } else {
            Log.e("PaymentWebViewOne ","inside load webview");
            // A stored address skips the login and posts straight to the page.
            loadWebView();
        }
    }

    /**
     * When any purchase record is still stored, this asks the user whether to resend it: which 0
     * (the first button, YES) re-posts the record and which 1 only closes the dialog. With no
     * stored record, it starts a new purchase for productId.
     */
    public void connectInAppService(String productId) {

        final ArrayList<InAppProduct> inAppProductList = db.getInAppProductList();

        if (inAppProductList.size() > 0) {
            premiumDialog = Utils.notifyDialog(context, getString(R.string.Payment_Alert), getString(R.string.purchased_license_want_to_continue), "", getString(R.string.YES), getString(R.string.NO), true, false, which -> {
                if (which == 0) {
                    premiumDialog.dismiss();

                    if (Utils.isNetworkConnected(PaymentWebViewOne.this)) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        try {
                            // Only the first stored record is sent. Parsing it and turning it back
                            // into a string means a malformed record throws here, and the catch
                            // hides the progress dialog.
                            JSONObject object = new JSONObject(inAppProductList.get(0).getInAppProductInfo());
                            postInAppData(object.toString());
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    } else {
                        Utils.showInfoSnackBar(PaymentWebViewOne.this, parent, getString(R.string.no_internet_connection));
                    }
                } else if (which == 1) {
                    premiumDialog.dismiss();
                }
            });
        } else {
            startPurchase(productId);
        }
    }

    /**
     * If the service is not bound yet, this binds again and returns without buying. A later call
     * made after onServiceConnected starts the purchase.
     */
    private void startPurchase(String productId) {
        try {
            if (mService == null) {
                Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                service.setPackage("com.android.vending");
                bindService(service, mServiceConn, BIND_AUTO_CREATE);
            } else {
                // Asks billing API version 3 for a buy intent for an "inapp" product. The
                // PendingIntent under BUY_INTENT opens the Play purchase screen, whose result
                // returns to onActivityResult with request code 1001.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), productId, "inapp", base64Key);
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Without a PendingIntent the purchase silently does not start.
                if (pendingIntent == null) return;
                PaymentWebViewOne.this.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled or failed purchase, shows a retry message and
        // reloads the payment page.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                JSONObject jo = new JSONObject(purchaseData);
                // The purchase token is consumed right away, which lets the same in-app product be
                // bought again.
                String sku = jo.getString("purchaseToken");
                mService.consumePurchase(3, getPackageName(), sku);

                try {
                    // Adds appId, deviceType 1 and the login validate ID to the purchase JSON,
                    // then stores it before posting. If the post fails or the device is offline,
                    // the record stays and connectInAppService can resend it.
                    jo.put("appId", db.getAppRegisterDetails().getAppId());
                    jo.put("deviceType", 1);
                    jo.put("lid", db.getOTPDetails().getLoginValidateID());
                    db.insertIntoInAppProductTable(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (Utils.isNetworkConnected(PaymentWebViewOne.this)) {
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        postInAppData(jo.toString());
                    } catch (Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                } else {
                    Utils.showInfoSnackBar(PaymentWebViewOne.this, parent, getString(R.string.no_internet_connection));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showInfoSnackBar(PaymentWebViewOne.this, parent, getString(R.string.please_try_again));
            loadWebView();
        }
    }

    /**
     * Posts the purchase JSON through Retrofit with enqueue, so the reply arrives in a callback. A
     * reply with "error" equal to 0 shows the server message, deletes all stored purchase records
     * and offers to reload the page. Any other value shows a retry toast and keeps the record.
     */
    private void postInAppData(String data) {
        Call<String> response = GitHubClient.getInstance().getInAppPurchaseResponse(data);
        response.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // A body that is not JSON, or has no "error" field, throws into the empty
                    // catch below. Nothing is shown and the stored record remains.
                    JSONObject object = new JSONObject(response.body());

                    int error = object.getInt("error");
                    if (error == 0) {
                        String message = object.getString("message");
                        Utils.toastShort(PaymentWebViewOne.this, message);

                        try {
                            db.deleteInAppProductInfo();
                            // YES reloads the payment page and NO closes the activity.
                            premiumDialog = Utils.notifyDialog(context, getString(R.string.Payment_Successful), getString(R.string.license_key_send_to_email), "", getString(R.string.YES), getString(R.string.NO), true, false, which -> {
                                if (which == 0) {
                                    premiumDialog.dismiss();
                                    loadWebView();
                                } else if (which == 1) {
                                    finish();
                                }
                            });

                        } catch (Exception e) {
                            Utils.toastShort(PaymentWebViewOne.this, getString(R.string.please_try_again));
                        }
                    } else {
                        Utils.toastShort(PaymentWebViewOne.this, getString(R.string.please_try_again));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Utils.toastShort(PaymentWebViewOne.this, getString(R.string.please_try_again));
            }
        });
    }

    /**
     * Passes true as the first argument of LoginManager.relogin when running on the main thread,
     * and false otherwise. onAppRegisterSuccess makes the same choice.
     */
    private void reLogin() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Utils.sop("inApp=server_req Off called from main thread");
            LoginManager.relogin(true, true, context, null, handler, PaymentWebViewOne.this);
        } else {
            Utils.sop("inApp=server_req Off called from Secondary thread");
            LoginManager.relogin(false, true, context, null, handler, PaymentWebViewOne.this);
        }
    }

    /**
     * Configures the WebView and POSTs the login fields to url. JavaScript is on and
     * WebAppInterface is exposed to the page as the object App.
     */
    private void loadWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this, webView), "App");
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Every page start shows the progress dialog and every page finish hides it. The cache is
        // cleared at both points, which overrides the cache-first mode above for later loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("url",""+url);

                super.onPageStarted(view, url, favicon);
                // Skips showing the dialog while the activity is finishing, because showing a
                // dialog on a window that is going away can fail.
                if(!isFinishing()) {
                    view.clearCache(true);
                    if (progressDialog != null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {

                }
                view.clearCache(true);
            }
        });
        GcmDTO gcmDTO = db.getAppRegisterDetails();
        // Builds a form-style body. For example, lid 42, app ID 7 and language en give
        // "lid=42&appId=7&deviceType=1&lang=en".
        StringBuilder forPost = new StringBuilder();
        forPost.append("lid=" + db.getOTPDetails().getLoginValidateID());
        forPost.append("&appId=" + gcmDTO.getAppId());
        forPost.append("&deviceType=1");

        forPost.append("&lang=" + languageToLoad);
        Log.e("MOBILE_NO :",""+Utils.getPrefStrVal(languagePreferences, "MOBILE_NO"));
        Log.e("COUNTRY_CODE :","&lang="+"&lang="+languageToLoad);

        String urlpost = forPost.toString();
        Log.e("HttpRequest", "Post data  ===" + urlpost);
        Log.e("HttpRequest", "Post data  ===" + url);

        // postUrl sends the body bytes as a POST to url, so url must be non-null when this runs.
        webView.postUrl(url, EncodingUtils.getBytes(urlpost, "BASE64"));
    }


    /**
     * Back steps through the WebView history first and leaves the activity only when no earlier
     * page exists.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar Up arrow behaves like the back key, including the WebView history
                // step.
                onBackPressed();
                return true;
        }

        return false;
    }

    /**
     * The same connection object is used by both bind calls and by the unbind in onDestroy. It
     * sets mService on connect and clears it on disconnect.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public void onDestroy() {
        // Unbinds only while mService is set.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        super.onDestroy();
    }

    /**
     * Must run before any getSupportActionBar call, which would otherwise return no action bar.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.My_License));
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }

    /**
     * Handles server replies. It derives the device identifier the same way onCreate does, here
     * without the permission check, and acts on the ParseLogin result code. Code 3 on message type
     * 21 shows a retry dialog. Code 5 requests full user details. Code 6 records the current time
     * and loads the page if an address is now stored.
     */
    @Override
    public void callBack(View view, DataPacket requestPacket, DataPacket replyPacket, BlockDialogActivity dialogActivity) {

        String mac = Utils.getMACAddress(PaymentWebViewOne.this);
        if (mac.equals("02:00:00:00:00:00")) {
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Utils.hashImei(Settings.Secure.getString(PaymentWebViewOne.this.getContentResolver(), Settings.Secure.ANDROID_ID));
            mac = imei;

        }

        int rst = ParseLogin.parse(PaymentWebViewOne.this, appFeaturesPrefs, mac, db, requestPacket, replyPacket, temp.getLoginID(), temp.getPassword());

        Utils.myLogs("PaymentWebViewOne", "response code os=" + rst + "," + requestPacket.getMessageType());
        if (rst == 3) {
            if (requestPacket.getMessageType() == 21) {
                // The dialog is posted through handler so it runs on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.infoDialog(PaymentWebViewOne.this, getString(R.string.Alert), getString(R.string.Retry));
                    }
                });
            }
        } else if (rst == 5) {
            DataPacket p = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
            // Uses the session's stored device MAC and session ID. This call sends without
            // starting its own thread, so it runs on the thread that delivered this reply.
            ServerCon.sendRequestWithoutThread(PaymentWebViewOne.this, handler, view, PaymentWebViewOne.this.getString(R.string.please_wait), p, PaymentWebViewOne.this);
        } else if (rst == 6) {
            // For example, after a reply parsed as 6, a stored non-empty address leads to
            // loadWebView. A null or empty address leaves the page unloaded.
            new ServerPrefs().save(this, System.currentTimeMillis());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    url = appFeaturesPrefs.getPaymentUrl(PaymentWebViewOne.this);
                    Utils.myLogs("PaymentWebViewOne", "Payment url is " + url);
                    if (url != null && !url.equals("")) {
                        loadWebView();
                    }
                }
            });
        }
    }

    @Override
    public void onAppRegisterSuccess(int result) {
        if (result == 1) {
            db.updatePushStatus(1);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.sop("inApp server_req Enable from primary thread");
                LoginManager.relogin(true, true, PaymentWebViewOne.this, null, handler, PaymentWebViewOne.this);
            } else {
                Utils.sop("inApp server_req Enable from secondary thread");
                LoginManager.relogin(false, true, PaymentWebViewOne.this, null, handler, PaymentWebViewOne.this);
            }
        } else if (result == 0 || result == 3 || result == 4) {
            db.updatePushStatus(0);
        }
    }
}
