/*
 * Adapter listing licensed users. Each row shows a capitalised and possibly shortened name, the
 * product type and a status icon. Tapping the row or its details button opens
 * LicenseDetailFragment for that user. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.elvalio.reveantivirus.license;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.utils.Utils;

import constants.ProductTypes;

import java.util.List;

public class LicenseListAdapter extends ArrayAdapter<UserDataDTO> {
	Context context;
	LayoutInflater inflater;
	List<UserDataDTO> list;
	AppActivity appActivity;
	FragmentManager fm;

	public LicenseListAdapter(FragmentManager fm, AppActivity appActivity,
                              Context context, LayoutInflater inflater, List<UserDataDTO> list) {
		super(context, R.layout.license_list_item, list);
		this.context = context;
		this.inflater = inflater;
		this.list = list;
		this.appActivity = appActivity;
		this.fm = fm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// Inflates and looks up child views only when no recycled row is offered. Otherwise it
		// reuses the holder saved in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.license_list_item, null);
			holder.content = (RelativeLayout) v.findViewById(R.id.user_content);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.statImage = (ImageView) v.findViewById(R.id.statusImage);
			holder.prodType = (TextView) v.findViewById(R.id.prodType);
			holder.detailsBtn = (ImageView) v.findViewById(R.id.detailsBtn);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		final UserDataDTO cur = list.get(position);

		// Capitalises the first letter. The name needs at least one character, or substring(0, 1)
		// throws.
		String name = cur.getUserName().substring(0, 1).toUpperCase() + cur.getUserName().substring(1);
		// Names over 25 characters are cut to the first 24 plus "...". A 30-character name shows
		// 27 characters, and a 25-character name shows in full.
		if(name.length()>25){
			holder.name.setText(name.substring(0, 24) + "...");
		}else{
			holder.name.setText(name);
		}
		holder.prodType.setText(ProductTypes.getProduct(cur.getProductType()));
		// Status 0 shows the online icon and anything else the busy icon, matching
		// LicenseDetailFragment.
		if (cur.getProductStatus() == 0) {
			holder.statImage.setBackgroundResource(android.R.drawable.presence_online);
		} else {
			holder.statImage.setBackgroundResource(android.R.drawable.presence_busy);
		}
		// Listeners are reattached on every bind so that a recycled row opens its current item,
		// not the one it showed before.
		holder.detailsBtn.setOnClickListener(xc -> itemClick(cur));
		holder.content.setOnClickListener(xc -> itemClick(cur));
		return v;
	}

	private class ViewHolder {
		RelativeLayout content;
		TextView name, prodType;
		ImageView statImage, detailsBtn;
	}

	/**
	 * Puts the user id under "USER_ID", the key LicenseDetailFragment reads in onCreate, and
	 * switches fragments with slide animations.
	 */
	private void itemClick(UserDataDTO cur) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_left);
		Fragment lFragment = new LicenseDetailFragment();
		Bundle b = new Bundle();
		b.putLong("USER_ID", cur.getUserID());
		lFragment.setArguments(b);
		Utils.changeFragment(appActivity, appActivity.drawerToggle, appActivity.mDrawer, ft, lFragment, true);
	}
}
