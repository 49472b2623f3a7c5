/*
 * Bridges JavaScript running in a WebView to the app: the page calls the annotated methods to
 * report a payment result, to pass a product id to the hosting activity, or to open a dialog for a
 * commercial serial key and product key. A payment success first tries a relogin. Then both
 * success and failure finish the hosting activity and start AppActivity. A valid key pair is sent
 * to the server as an add-new-PC request. callBack handles the reply and, on success, sends a
 * full-user-details request with this same object as its callback. The login session read once in
 * the constructor supplies the device MAC and session id for both requests.
 */
package com.elvalio.reveantivirus.home.enabledfeatures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import packet.DataPacket;

public class WebAppInterface implements SendPacketInterface {

	Toast mDisplayToast;
	Activity mContext;
	WebView webView;
	/**
	 * Created during construction, so it is bound to the looper of the constructing thread.
	 * callBack posts its toasts through it, and it is handed to ServerCon.sendRequest.
	 */
	Handler handler = new Handler();
	DBHelper db;
	/**
	 * Read once in the constructor and reused for the MAC and session id of every request sent
	 * from here.
	 */
	AccountDTO acc;
	public Dialog commercialDialog;
	/**
	 * Set by each failing check in commercialKeyValidation and shown by the add button's toast. It
	 * keeps its last value after a later successful check.
	 */
	private String validationMsg = "";

	/** Instantiate the interface and set the context */
	WebAppInterface(Activity c, WebView webView) {
		mContext = c;
		this.webView = webView;
		db = new DBHelper(mContext);
		acc = db.getLoginSessionDetails();
	}

	/**
	 * A relogin failure is only logged, so the activity still finishes and AppActivity still
	 * opens.
	 */
	@JavascriptInterface
	public void onSuccess() {
		Utils.myLogs("payment", "onSuccess()");
		try {
			ServerCon.relogin(mContext);
		} catch (Exception e) {
			Utils.myLogs("payment", Log.getStackTraceString(e));
		}
		((AppCompatActivity)mContext).finish();
		loadAppActivity();
	}

	@JavascriptInterface
	public void onFailure() {
		Utils.myLogs("payment", "onFailure()");
		((AppCompatActivity)mContext).finish();
		loadAppActivity();
	}

	@JavascriptInterface
	public void onAddPC() {
		Utils.myLogs("payment", "onAddPC()");
		// JavascriptInterface methods run on the WebView's bridge thread, so building and showing
		// the dialog is moved onto the UI thread.
		mContext.runOnUiThread(() -> commercialKeyDialog());
	}

	@JavascriptInterface
	public void getPkgId(String productId) {
		// The hosting activity must be a PaymentWebViewOne, or the cast on the next line throws
		// ClassCastException. The call runs on the bridge thread.
		Utils.sop("inApp=pkgId/productId=="+ productId);
		((PaymentWebViewOne) mContext).connectInAppService(productId);
	}

	private void loadAppActivity() {
		Intent appIntent = new Intent(mContext, AppActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TOP makes an AppActivity already in the task come to the top, and the activities
		// above it are cleared.
		appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(appIntent);
	}

	public void commercialKeyDialog() {
		commercialDialog = new Dialog(mContext);
		commercialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commercialDialog.setContentView(R.layout.l_commercial_dialog);

		WindowManager.LayoutParams lp = commercialDialog.getWindow()
				.getAttributes();
		commercialDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		lp.gravity = Gravity.CENTER;
		commercialDialog.setCanceledOnTouchOutside(true);
		commercialDialog.setCancelable(false);

		final EditText serialKey = (EditText) commercialDialog
				.findViewById(R.id.serialKey);
		final EditText productKey = (EditText) commercialDialog
				.findViewById(R.id.productkey);

		InputFilter[] FilterArray = new InputFilter[1];
		// Caps each field at 16 characters. Validation then requires a trimmed length of at least
		// 16, so only exactly 16 characters with no edge spaces pass. For example, 15 characters
		// plus a trailing space is 16 raw but 15 trimmed, so it is rejected.
		FilterArray[0] = new InputFilter.LengthFilter(16);

		serialKey.setFilters(FilterArray);
		productKey.setFilters(FilterArray);

		Button addCommercialPC = (Button) commercialDialog
				.findViewById(R.id.addCommercialPC);
		addCommercialPC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (commercialKeyValidation(serialKey.getText().toString(),
						productKey.getText().toString())) {
					// The dialog is dismissed before the request is built, but the key text is
					// still read from its EditText views.
					commercialDialog.dismiss();

					DataPacket dp = ServerCon.prepareAddNewPC(acc.getDeviceMac(),
							acc.getSessionID(), 1,
							productKey.getText().toString(),
							serialKey.getText().toString());
					// Passing this as the callback routes the server reply to callBack below.
					ServerCon.sendRequest(mContext, handler, view, mContext.getString(R.string.please_wait), dp,
							WebAppInterface.this);

				} else {
					Utils.displayInfoToast(mContext, mDisplayToast, validationMsg);
				}
			}
		});

		commercialDialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commercialDialog.dismiss();
					}
				});

		commercialDialog.show();
	}


	/**
	 * The checks run in a fixed order: serial empty, serial short, product empty, product short.
	 * The first one that fails sets validationMsg and wins. For example, an empty serial with a
	 * 10-character product key yields "Please enter serial key".
	 */
	private boolean commercialKeyValidation(String serialKey, String productKey){
		if (serialKey.trim().length() == 0) {
			validationMsg = "Please enter serial key";
			return false;
		} else if (serialKey.trim().length() > 0
				&& serialKey.trim().length() < 16) {

			validationMsg = "Please enter a valid 16 character serial key";
			return false;
		} else if (productKey.trim().length() == 0) {
			validationMsg = "Please enter product key";
			return false;
		} else if (productKey.trim().length() > 0
				&& productKey.trim().length() < 16) {
			validationMsg = "Please enter a valid 16 character product key";
			return false;
		} else {
			return true;
		}
	}


	@Override
	public void callBack(View v, DataPacket sendDp, DataPacket receiveDp, final BlockDialogActivity bActivity) {
		int errorMsgId;
		// Only an error reply and the add-new-PC reply are acted on. Any other message type falls
		// to default and is ignored.
		switch (receiveDp.getMessageType()){
			// error response
			case Messages._ERROR:
				errorMsgId = receiveDp.getInt(Messages.ERROR_CODE);
				final String errorMsgLogin = ErrorMessage.getErrorMessage(mContext, errorMsgId);
				// The toast is posted through handler rather than shown from this method directly.
				handler.post(() -> Utils.displayInfoToast(mContext, mDisplayToast, errorMsgLogin));
				break;
			// PC added from commercial key
			case Messages.RESPONSE_ADD_NEW_PC:
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.displayInfoToast(mContext, mDisplayToast, mContext.getString(R.string.User_added_successfully));
					}
				});

				// Asks the server for full user details after a successful add. Its reply comes
				// back into this same method through this.
				DataPacket dp = ServerCon.prepareFullUserDetails(acc.getDeviceMac(), acc.getSessionID());
				ServerCon.sendRequest(mContext, handler, v, mContext.getString(R.string.Updating_Users), dp, this);
				break;
			default:
				break;
		}
	}
}
