/*
 * Turns a list of PhoneThreatDTO records into rows of the pscan_threat_item layout, each showing
 * the threat's package name, name, risk label and time. getView translates dash-separated risk
 * strings with getThreatTypeInMultiLang, which recognizes English, Russian and Ukrainian labels
 * and returns the app's own localized strings. isPackageExisted runs on each bind and each click.
 * It decides whether the row button reads Remove in red or REMOVED in green, and a click on an
 * installed package opens the system uninstall prompt.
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
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneThreatDTO;

import java.util.List;

public class PhoneThreatAdapter extends ArrayAdapter<PhoneThreatDTO> {

    private Context context;
    private LayoutInflater inflater;
    private List<PhoneThreatDTO> list;

    /**
     * Package-private, so only code in this package can build the adapter; the list is shared with
     * the ArrayAdapter superclass.
     */
    PhoneThreatAdapter(Context context, LayoutInflater inflater, List<PhoneThreatDTO> list) {
        super(context, R.layout.pscan_threat_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
    }

    /**
     * Holds the row's child views; it is stored in the row tag so recycled rows need no lookups.
     */
    private class ViewHolder {
        TextView threatName;
        TextView threatPkgName;
        TextView threatRisk;
        TextView threatTime;
        Button remove;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pscan_threat_item, null);
            viewHolder.threatPkgName = convertView.findViewById(R.id.threatPkgName);
            // The package-name view is made visible only here, when the row is first inflated;
            // recycled rows keep that visibility.
            viewHolder.threatPkgName.setVisibility(View.VISIBLE);
            viewHolder.threatName = convertView.findViewById(R.id.threatName);
            viewHolder.threatRisk = convertView.findViewById(R.id.threatRisk);
            viewHolder.threatTime = convertView.findViewById(R.id.threatTime);
            viewHolder.remove = convertView.findViewById(R.id.removeThreat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured by the click listener, which is replaced on every bind, so a recycled row acts
        // on its current record.
        final PhoneThreatDTO tmp = list.get(position);
        // Trimmed so that surrounding whitespace in the stored package name is not shown; the same
        // trimmed value is used for the lookups below.
        viewHolder.threatPkgName.setText(tmp.getThreatPackage().trim());
        viewHolder.threatName.setText(tmp.getThreatName());

        // Strings without a dash, and null, skip translation and are set as stored.
        if (tmp.getThreatRisk() != null && tmp.getThreatRisk().contains("-")) {
            String multiLangThreatRisk = getThreatTypeInMultiLang(tmp.getThreatRisk());
            viewHolder.threatRisk.setText(multiLangThreatRisk);
        } else {
            viewHolder.threatRisk.setText(tmp.getThreatRisk());
        }

        viewHolder.threatTime.setText(tmp.getTime());

        // Evaluated again on each bind, because a recycled row may still show another record's
        // button state.
        if (isPackageExisted(tmp.getThreatPackage().trim())) {
            viewHolder.remove.setText(R.string.Remove);
            viewHolder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_red_btn_bg));
        } else {
            viewHolder.remove.setText(R.string.REMOVED);
            viewHolder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_green_btn_bg));
        }

        viewHolder.remove.setOnClickListener(v -> {
            // Checks again at click time; if the app was uninstalled after binding, the click is
            // ignored.
            if (isPackageExisted(tmp.getThreatPackage().trim())) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                // The package: scheme names the app for ACTION_DELETE, which opens the system
                // uninstall confirmation.
                intent.setData(Uri.parse("package:" + tmp.getThreatPackage().trim()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Walks every installed application returned with flags 0 and compares packageName by exact
     * string equality.
     */
    private boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }


    /**
     * Only the first two dash-separated parts matter, so a dash with text after it is required.
     * For example, "Suspected - Adware - X" gives part 0 "Suspected", which is not a detected
     * label, so R.string.Suspected is used. Part 1 "Adware" then appends " - " and the Adware
     * string.
     */
    private String getThreatTypeInMultiLang(String MultiLangString) {

        String multiLangThreatRisk = "";
//        input looks like: Detected - Potentially malicious app - Trojan.Banana.gen
        String[] data = MultiLangString.split("-");

//        threat risk type
        if (data[0].trim().equalsIgnoreCase("Detected")
                || data[0].trim().equalsIgnoreCase("Обнаружено")
                || data[0].trim().equalsIgnoreCase("Виявлено")
        ) {
            multiLangThreatRisk += context.getString((R.string.Detected));
        } else {
            // Anything other than the three detected labels falls back to Suspected.
            multiLangThreatRisk += context.getString((R.string.Suspected));
        }

//        threat type
        if (data[1].trim().equalsIgnoreCase("Adware")
                || data[1].trim().equalsIgnoreCase("Рекламное ПО")
                || data[1].trim().equalsIgnoreCase("Рекламне ПЗ")
        ) {
            // Labels compare case-insensitively after trimming; if part 1 matches none of them,
            // the result is the risk level alone.
            multiLangThreatRisk += " - " + context.getString((R.string.Adware));
        } else if (data[1].trim().equalsIgnoreCase("Potentially malicious app")
                || data[1].trim().equalsIgnoreCase("Потенциально вредоносное приложение")
                || data[1].trim().equalsIgnoreCase("Додаток несе потенційну загрозу")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Potentially_malicious_app));
        } else if (data[1].trim().equalsIgnoreCase("Dialer")
                || data[1].trim().equalsIgnoreCase("Автодозвон")
                || data[1].trim().equalsIgnoreCase("Автодозвін")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Dialer));
        } else if (data[1].trim().equalsIgnoreCase("Spyware")
                || data[1].trim().equalsIgnoreCase("Шпионские программы")
                || data[1].trim().equalsIgnoreCase("Шпигунські програми")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Spyware));
        } else if (data[1].trim().equalsIgnoreCase("Malware")
                || data[1].trim().equalsIgnoreCase("Вредоносные программы")
                || data[1].trim().equalsIgnoreCase("Шкідливі програми")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Malware));
        } else if (data[1].trim().equalsIgnoreCase("Clean")
                || data[1].trim().equalsIgnoreCase("Чистые")
                || data[1].trim().equalsIgnoreCase("Чисті")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Clean));
        } else if (data[1].trim().equalsIgnoreCase("Unknown")
                || data[1].trim().equalsIgnoreCase("Неизвестно")
                || data[1].trim().equalsIgnoreCase("Невідомо")
        ) {
            multiLangThreatRisk += " - " + context.getString((R.string.Unknown));
        }

        return multiLangThreatRisk;
    }
}
