/*
 * Shows one licensed user's details, chosen by the USER_ID argument, and lets the user request
 * relocation of that license. onCreate reads the id and the database. onViewCreated binds the
 * views and then fills them from the database row. That row stays in data, which the relocate menu
 * item checks later. Relocation is offered only when the product status is 0. The confirmation
 * dialog reports through onNotify, which sends the relocate request, and callBack reports the
 * server reply as a toast.
 */
package com.elvalio.reveantivirus.license;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;
import constants.ProductTypes;
import constants.SubscriptionStatus;
import constants.SubscriptionTypes;

import packet.DataPacket;

public class LicenseDetailFragment extends Fragment implements NotifyCallback, SendPacketInterface {

	AppActivity appActivity;
	TextView userNm, pType, email, subscription, instalDate, mobile, status, r_Validity;
	ImageView statusIcon;
	Dialog notifyDialog;
	Handler handler = new Handler();

	UserDataDTO data;
	DBHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AppActivity, or this cast throws ClassCastException.
		appActivity = (AppActivity) getActivity();
		appActivity.setTitle(getString(R.string.license_details));
		appActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
		appActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);

		// Arguments must be set before onCreate, as LicenseListAdapter does. A missing key gives
		// 0.
		userID = getArguments().getLong("USER_ID", 0L);
		db = DBHelper.getInstance(getActivity());
		// Without this call, onCreateOptionsMenu is not called and the relocate item never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.license_detail_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because setValues writes into the view fields it assigns.
		initView(view);
		setValues();
	}

	public void initView(View view) {
		userNm = (TextView) view.findViewById(R.id.uName);
		pType = (TextView) view.findViewById(R.id.pType);
		status = (TextView) view.findViewById(R.id.status);
		instalDate = (TextView) view.findViewById(R.id.instalDate);
		email = (TextView) view.findViewById(R.id.email);
		mobile = (TextView) view.findViewById(R.id.phone);
		subscription = (TextView) view.findViewById(R.id.subsType);
		statusIcon = (ImageView) view.findViewById(R.id.statusIcon);
		r_Validity = (TextView) view.findViewById(R.id.validity);
	}

	public void setValues() {
		// Kept in a field because onOptionsItemSelected reads the product status from it later.
		data = db.getUserDataForUserID(userID);

		// Capitalises the first letter, so "alice" becomes "Alice". The name needs at least one
		// character, or substring(0, 1) throws.
		userNm.setText(data.getUserName().substring(0, 1).toUpperCase() + data.getUserName().substring(1));
		pType.setText(ProductTypes.getProduct(data.getProductType()));
		status.setText(SubscriptionStatus.get(data.getProductStatus()));

		// Status 0 shows the online icon and any other value shows the busy icon.
		// LicenseListAdapter uses the same rule.
		if (data.getProductStatus() == 0) {
			statusIcon.setBackgroundResource(android.R.drawable.presence_online);
		} else {
			statusIcon.setBackgroundResource(android.R.drawable.presence_busy);
		}
		instalDate.setText(Utils.getFormatedDateTime(data.getInstallDate()));
		subscription.setText(SubscriptionTypes.get(data.getSubstype())+ " " + getString(R.string.Version));
		// A remaining validity of 30 shows as "30" followed by a space and the days string.
		r_Validity.setText(data.getRemainingValidity() + " " + getString(R.string.days));

		mobile.setText(data.getMobileNo());
		email.setText(data.getEmail());
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.license_relocate_menu, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				appActivity.onBackPressed();
				return true;
			case R.id.relocate:
				// Only status 0 may be relocated. Any other status gets an alert dialog instead.
				if(data.getProductStatus() == 0) {
					notifyDialog = Utils.notifyDialog(appActivity, getString(R.string.Relocate),
							getString(R.string.relocation_of_product_allow_desc), "",
							getString(R.string.SUBMIT), getString(R.string.CANCEL), true, false, this);
					notifyDialog.show();
				} else {
					Utils.infoDialog(appActivity, getString(R.string.Alert), getString(R.string.
							subscription_expired));
				}
				return true;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onNotify(int which) {
		// 0 sends the relocation request and 1 only closes the dialog. Any other value does
		// nothing.
		switch (which) {
		case 0:
			notifyDialog.dismiss();
			AccountDTO acc = db.getLoginSessionDetails();
			// The session id comes before the MAC here, unlike the other prepare calls, followed
			// by the id of the user shown.
			DataPacket dp = ServerCon.prepareRelocateRequest(acc.getSessionID(), acc.getDeviceMac(), userID);
			// Passing this routes the server reply to callBack.
			ServerCon.sendRequest(getActivity(),handler, null, getString(R.string.Please_wait), dp, this);
			break;
		case 1:
			notifyDialog.dismiss();
			break;
		}
	}


	/**
	 * Set in onCreate from the arguments and used by both setValues and the relocate request.
	 */
	long userID;

	@Override
	public void callBack(View v, DataPacket sendDp, DataPacket receiveDp, BlockDialogActivity bActivity) {
		int errorMsgId;
		switch (receiveDp.getMessageType()){
			// relocation response
			case Messages.RESPONSE_RELOCATE_BY_USER_ID:
				handler.post(() -> Toast.makeText(getActivity(), getString(R.string.relocation_successful), Toast.LENGTH_LONG).show());
				break;
			// error response
			case Messages._ERROR:
				errorMsgId = receiveDp.getInt(Messages.ERROR_CODE);
				final String errorMsgGeneral = ErrorMessage.getErrorMessage(getActivity(), errorMsgId);
				handler.post(() -> Toast.makeText(getActivity(), errorMsgGeneral, Toast.LENGTH_LONG).show());
				break;
		}
	}
}
