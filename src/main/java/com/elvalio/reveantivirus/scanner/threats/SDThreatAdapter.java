/*
 * Binds SD scan threat records to list rows, showing each threat's name, time and risk label, plus
 * a button that shows whether a package named like the threat is still installed. getView reuses
 * rows through a ViewHolder kept in each view's tag. It localizes dashed risk strings through
 * getThreatTypeInMultiLang and colours the button by isPackageExisted. Clicking the button checks
 * installation again and, if the package is present, opens the system uninstall screen. The row
 * only switches to the removed state when it is bound again.
 */
package com.elvalio.reveantivirus.scanner.threats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDThreatDTO;

import java.util.List;

public class SDThreatAdapter extends ArrayAdapter<SDThreatDTO> {

	Context context;
	LayoutInflater inflater;
	/**
	 * getView reads rows from this list rather than from the superclass, so it must stay the list
	 * the adapter was built with.
	 */
	List<SDThreatDTO> sdList = null;

	public SDThreatAdapter(Context context, LayoutInflater inflater,
			List<SDThreatDTO> objects) {
		super(context, R.layout.pscan_threat_item, objects);
		this.context = context;
		this.inflater = inflater;
		this.sdList = objects;
	}

	/**
	 * Caches a row's child views so that a recycled row skips repeated findViewById lookups.
	 */
	private class ViewHolder {
		
		TextView threatName, threatRisk, threatTime;
		Button remove;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no row can be reused, so a new one is inflated and its holder
		// stored as the tag; otherwise the holder stored earlier is read back.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.pscan_threat_item, null);

			holder.threatName = (TextView) convertView.findViewById(R.id.threatName);
			holder.threatRisk = (TextView) convertView.findViewById(R.id.threatRisk);
			holder.threatTime = (TextView) convertView.findViewById(R.id.threatTime);
			holder.remove = (Button) convertView.findViewById(R.id.removeThreat);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final SDThreatDTO tmp = sdList.get(position);

		holder.threatName.setText(tmp.getThreatName());
		holder.threatTime.setText(tmp.getTime());
		
		// Only risks containing a dash are localized, e.g. "Detected - Adware" is split and
		// rebuilt from string resources; a null risk or one without a dash is shown as stored.
		if(tmp.getThreatRisk() != null && (tmp.getThreatRisk().contains("-")) ){
			String threatType = getThreatTypeInMultiLang(tmp.getThreatRisk());
			holder.threatRisk.setText(threatType);
		}else{
			holder.threatRisk.setText(tmp.getThreatRisk());	
		}
		
		// The threat name is treated as a package name: an installed package gets a red Remove
		// button, otherwise a green REMOVED one.
		if (isPackageExisted(tmp.getThreatName().trim())) 
		{
			holder.remove.setText(R.string.Remove);
			holder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_red_btn_bg));
		} else {
			holder.remove.setText(R.string.REMOVED);
			holder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_green_btn_bg));
		}
		 
		// The listener is replaced on every bind because a recycled row may now show a different
		// threat; it captures this position's record.
		holder.remove.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				String packageName = "";
				
				// Installation is checked again at click time, so clicking a row whose package is
				// already gone does nothing.
				if (isPackageExisted(tmp.getThreatName().trim())) 
				{
					packageName = "package:" + tmp.getThreatName().trim();
					Uri packageURI = Uri.parse(packageName);
			        // ACTION_DELETE with a package: URI asks the system to show its uninstall
			        // screen; the list is not updated here.
			        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			        context.startActivity(uninstallIntent);
				}
			}
		});
		return convertView;
		
	}
	
	/**
	 * Lists every installed application and compares package names exactly, so each call,
	 * including one per bound row, pays for a full listing.
	 */
	private boolean isPackageExisted(String packagetName) { 
		List<ApplicationInfo> packages;
	    PackageManager pm = context.getPackageManager();
	    packages = pm.getInstalledApplications(0);
	    for (ApplicationInfo packageInfo : packages) {
	        if(packageInfo.packageName.equals(packagetName))
	             return true;
	    }
	    return false; 
	}
	
	/**
	 * Maps a "status - category" string written in English, Russian or Ukrainian to labels in the
	 * app's current language. A first part equal to the Detected wording in any of the three
	 * languages gives the Detected label, and anything else gives Suspected. The second part is
	 * matched against seven known categories and appended after " - ". If no category matches,
	 * only the status label is returned, e.g. "Suspected - Other" yields just the Suspected
	 * string.
	 */
	private String getThreatTypeInMultiLang(String threatType){
		
		String tmpThreatRisk[] = threatType.split("-");
		String multiLangThreatType = "";
		
		if(tmpThreatRisk[0].trim().equalsIgnoreCase("Detected")
				|| tmpThreatRisk[0].trim().equalsIgnoreCase("Обнаружено")
				|| tmpThreatRisk[0].trim().equalsIgnoreCase("Виявлено")){
			
			multiLangThreatType = multiLangThreatType + context.getString(R.string.Detected);
			
		}else{
			
			multiLangThreatType = multiLangThreatType + context.getString(R.string.Suspected);
			
		}
		
		if(tmpThreatRisk[1].trim().equalsIgnoreCase("Adware")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Рекламное ПО")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Рекламне ПЗ")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Adware);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Potentially malicious app")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Потенциально вредоносное приложение")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Додаток несе потенційну загрозу")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Potentially_malicious_app);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Dialer")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Автодозвон")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Автодозвін")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Dialer);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Spyware")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Шпионские программы")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Шпигунські програми")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Spyware);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Malware")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Вредоносные программы")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Шкідливі програми")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Malware);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Clean")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Чистые")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Чисті")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Clean);
			
		}else if(tmpThreatRisk[1].trim().equalsIgnoreCase("Unknown")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Неизвестно")
				|| tmpThreatRisk[1].trim().equalsIgnoreCase("Невідомо")){
			
			multiLangThreatType = multiLangThreatType + " - " + context.getString(R.string.Unknown);
			
		}
	
		return multiLangThreatType;
	}
}
