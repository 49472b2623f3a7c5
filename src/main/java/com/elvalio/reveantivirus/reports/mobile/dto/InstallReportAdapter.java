/*
 * Shows the apps that were scanned on install as list rows grouped under date headers. For each
 * position getView reuses or inflates a row and shows a header when the date part of the scan time
 * differs from the row above. It then fills in the app name, the hour and minute, a localized
 * verdict with a matching status icon, and an uninstall button. The verdict comes from
 * getThreatTypeInMultiLang for stored "X as Y" strings, or else from a fixed Clean or Unknown
 * choice. isPackageExisted decides the button state while drawing and is checked again on each
 * click.
 */
package com.elvalio.reveantivirus.reports.mobile.dto;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.mobile.ui.MobileReportActivity;
import com.elvalio.reveantivirus.scanner.onInstall.OnInstallDTO;

import java.util.List;

public class InstallReportAdapter extends ArrayAdapter<OnInstallDTO> {

    FragmentManager fm;
    List<OnInstallDTO> list;
    LayoutInflater inflater;
    MobileReportActivity context;

    /**
     * The same list goes to ArrayAdapter and to the list field, so the row count and the items
     * getView reads by position come from one list.
     */
    public InstallReportAdapter(FragmentManager fm, MobileReportActivity context, LayoutInflater inflater, List<OnInstallDTO> list) {
        super(context, R.layout.report_install_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.fm = fm;
    }

    private class ViewHolder {
        LinearLayout section;
        TextView sectionText, appName, appType, scanTime;
        Button uninstall;
        ImageView scanStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // A recycled row keeps the view references cached in its tag, so every field below must be
        // set on every call; otherwise it would keep values from its earlier item.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.report_install_item, null);

            holder.section = (LinearLayout) rowView.findViewById(R.id.section);
            holder.sectionText = (TextView) rowView.findViewById(R.id.sectionText);
            holder.appName = (TextView) rowView.findViewById(R.id.appName);
            holder.appType = (TextView) rowView.findViewById(R.id.appType);
            holder.scanTime = (TextView) rowView.findViewById(R.id.scanTime);
            holder.uninstall = (Button) rowView.findViewById(R.id.uninstall);
            holder.scanStatus = (ImageView) rowView.findViewById(R.id.scanStatus);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final OnInstallDTO dto = list.get(position);
        // getScanDate must contain a space; the part before it is the day used for sectioning, and
        // the part after it gives the time.
        if (isHeader(dto.getScanDate().split(" ")[0], position)) {
            holder.section.setVisibility(View.VISIBLE);
            holder.sectionText.setText(dto.getScanDate().split(" ")[0]);
        } else {
            // Rows are reused, so a header that was shown for an earlier item must be hidden again
            // here.
            holder.section.setVisibility(View.GONE);
        }

        final String packageName = dto.getPackageName();
        holder.appName.setText("" + dto.getAppName());
        // Keeps the first five characters of the time part, so "14:32:10" shows as "14:32"
        // followed by the localized hour label.
        holder.scanTime.setText(dto.getScanDate().split(" ")[1].substring(0, 5) + " " + context.getString(R.string.hour));

        String type = "";
        // A stored type containing "as" is treated as "<verdict> as <category>" and translated.
        // Any of the three spellings of Clean maps to the Clean string, and anything else,
        // including null, shows Unknown.
        if (dto.getFileType() != null && dto.getFileType().contains("as")) {
            type = getThreatTypeInMultiLang(dto.getFileType());
        } else if ("Clean".equalsIgnoreCase(dto.getFileType()) || "Чистые".equalsIgnoreCase(dto.getFileType()) || "Чисті".equalsIgnoreCase(dto.getFileType())) {
            type = context.getString(R.string.Clean);
        } else {
            type = context.getString(R.string.Unknown);
        }

        holder.appType.setText(type);
        // The icon is chosen by comparing the displayed text with the localized Clean string, so
        // only clean apps get the completed icon; threats and Unknown get the aborted icon.
        if (type.equals(context.getString(R.string.Clean))) {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_completed));
        } else {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_aborted));
        }

        // The label and background show whether the package is installed at the moment the row is
        // drawn: an uninstall prompt if it is, a green removed state if not.
        if (isPackageExisted(packageName)) {
            holder.uninstall.setText(context.getString(R.string.UNISTALL));
            holder.uninstall.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_button_bg));
        } else {
            holder.uninstall.setText(context.getString(R.string.REMOVED));
            holder.uninstall.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_green_btn_bg));
        }

        // The check runs again at click time because the app may have been removed since the row
        // was drawn; for a package that is gone, the click does nothing.
        holder.uninstall.setOnClickListener(view -> {
            if (isPackageExisted(packageName)) {
                final Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.fromParts("package", packageName, null));
                context.startActivity(intent);
            }
        });
        return rowView;
    }


    /**
     * Compares only with the item just above, so a date opens a single section only when all
     * entries for that date are next to each other in the list. Position 0 always gets a header.
     */
    private boolean isHeader(String currenDate, int position) {
        if (position == 0) {
            return true;
        } else {
            String prevDate = list.get(position - 1).getScanDate();
            prevDate = prevDate.split(" ")[0].split(" ")[0];
            if (prevDate.equals(currenDate)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Fetches the full installed-applications list from the package manager and scans it linearly
     * for an exact package-name match.
     */
    private boolean isPackageExisted(String packageName) {

        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : packages) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on "as": "Detected as Adware" gives "Detected " and " Adware", which become the
     * localized Detected string, then " - ", then the localized Adware string. Any first part
     * other than the three Detected spellings is shown as Suspected.
     */
    private String getThreatTypeInMultiLang(String threat) {
        String[] risk = threat.split("as");
        String threatRisk = "";

        if (risk[0].trim().equalsIgnoreCase("Detected") || risk[0].trim().equalsIgnoreCase("Обнаружено") || risk[0].trim().equalsIgnoreCase("Виявлено")) {
            threatRisk = threatRisk + context.getString(R.string.Detected);
        } else {
            threatRisk = threatRisk + context.getString(R.string.Suspected);
        }

        // Each category is accepted in English and two Cyrillic spellings; a second part that
        // matches none of them is shown as Unknown.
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
        } else {
            threatRisk = threatRisk + " - " + context.getString(R.string.Unknown);
        }
        return threatRisk;
    }

}
