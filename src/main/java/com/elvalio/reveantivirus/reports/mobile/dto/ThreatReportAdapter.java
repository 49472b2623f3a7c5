/*
 * Lists the threats found by one phone scan, one row per threat, with its name, time, a localized
 * risk label and a remove button. getView binds each PhoneThreatDTO into a recycled row. Risk
 * strings of the form "<verdict> - <category>" are rebuilt in the current language by
 * getThreatTypeInMultiLang. isPackageExist checks the installed-applications list to choose the
 * button state and again before starting the system uninstall prompt.
 */
package com.elvalio.reveantivirus.reports.mobile.dto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;

import java.util.List;

public class ThreatReportAdapter extends ArrayAdapter<PhoneThreatDTO> {

    List<PhoneThreatDTO> list;
    LayoutInflater inflater;
    Context context;

    /**
     * The list given here also backs ArrayAdapter, and getCount and getView both read from it.
     */
    public ThreatReportAdapter(Context context, LayoutInflater inflater, List<PhoneThreatDTO> list) {
        super(context, R.layout.pscan_threat_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
    }


    private class ViewHolder {
        TextView threatName, threatRisk, threatTime;
        Button removeThreat;
    }

    /**
     * The count is read straight from the held list, so rows match its current size.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // The tag keeps the looked-up views, so a reused row skips findViewById but must have all
        // of its values rewritten below.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.pscan_threat_item, null);

            holder.threatName = (TextView) rowView.findViewById(R.id.threatName);
            holder.threatRisk = (TextView) rowView.findViewById(R.id.threatRisk);
            holder.threatTime = (TextView) rowView.findViewById(R.id.threatTime);
            holder.removeThreat = (Button) rowView.findViewById(R.id.removeThreat);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final PhoneThreatDTO dto = list.get(position);
        holder.threatName.setText(dto.getThreatName());
        holder.threatTime.setText(dto.getTime());
        // Only risk strings containing "-" are translated; anything else, including a plain label,
        // is shown as stored.
        if (dto.getThreatRisk() != null && dto.getThreatRisk().contains("-")) {
            String multiLangThreatType = getThreatTypeInMultiLang(dto.getThreatRisk());
            holder.threatRisk.setText(multiLangThreatType);
        } else {
            holder.threatRisk.setText(dto.getThreatRisk());
        }
        // The threat's package name is trimmed before the lookup, so stray spaces in the stored
        // value do not hide an installed package.
        if( isPackageExist(dto.getThreatPackage().trim()) ) {
            holder.removeThreat.setText(context.getString(R.string.Remove));
            holder.removeThreat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_red_btn_bg));
        }else {
            holder.removeThreat.setText(context.getString(R.string.Removed));
            holder.removeThreat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_green_btn_bg));
        }

        // Runs the installed check again when clicked, since the app may have been uninstalled
        // after the row was drawn; a package that is already gone does nothing.
        holder.removeThreat.setOnClickListener(view -> {
            if (isPackageExist(dto.getThreatPackage().trim())) {
                final Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.fromParts("package", dto.getThreatPackage().trim(), null));
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    /**
     * Splits on "-": "Detected - Spyware" gives "Detected " and " Spyware", so the result is the
     * localized Detected string, then " - ", then the localized Spyware string. A first part that
     * is not one of the Detected spellings becomes Suspected.
     */
    private String getThreatTypeInMultiLang(String threat) {
        String[] risk = threat.split("-");
        String threatRisk = "";

        if (risk[0].trim().equalsIgnoreCase("Detected") || risk[0].trim().equalsIgnoreCase("Обнаружено") || risk[0].trim().equalsIgnoreCase("Виявлено")) {
            threatRisk = threatRisk + context.getString(R.string.Detected);
        } else {
            threatRisk = threatRisk + context.getString(R.string.Suspected);
        }

        if (risk[1].trim().equalsIgnoreCase("Adware") || risk[1].trim().equalsIgnoreCase("Рекламное ПО") || risk[1].trim().equalsIgnoreCase("Рекламне ПЗ")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Adware);
        } else if (risk[1].trim().equalsIgnoreCase("Potentially malicious app") || risk[1].trim().equalsIgnoreCase("Потенциально вредоносное приложение") || risk[1].trim().equalsIgnoreCase("Додаток несе потенційну загрозу")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Potentially_malicious_app);
        } else if (risk[1].trim().equalsIgnoreCase("Dialer") || risk[1].trim().equalsIgnoreCase("Автодозвон") || risk[1].trim().equalsIgnoreCase("Автодозвін")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Dialer);
        } else if (risk[1].trim().equalsIgnoreCase("Spyware") || risk[1].trim().equalsIgnoreCase("Шпионские программы") || risk[1].trim().equalsIgnoreCase("Шпигунські програми")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Spyware);
        } else if (risk[1].trim().equalsIgnoreCase("Malware") || risk[1].trim().equalsIgnoreCase("Вредоносные программы") || risk[1].trim().equalsIgnoreCase("Шкідливі програми")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Malware);
        } else if (risk[1].trim().equalsIgnoreCase("Clean") || risk[1].trim().equalsIgnoreCase("Чистые") || risk[1].trim().equalsIgnoreCase("Чисті")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Clean);
        } else if (risk[1].trim().equalsIgnoreCase("Unknown") || risk[1].trim().equalsIgnoreCase("Неизвестно") || risk[1].trim().equalsIgnoreCase("Невідомо")) {
            threatRisk = threatRisk + " - " + context.getString(R.string.Unknown);
        }

        return threatRisk;
    }

    /**
     * Gets all installed applications from the package manager on each call and returns true on
     * the first exact package-name match.
     */
    public boolean isPackageExist(String pack) {
        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : packages) {
            if (applicationInfo.packageName.equals(pack)) {
                return true;
            }
        }
        return false;
    }

}
