/*
 * Binds a list of CustomThreatDTO records to rows of the pscan_threat_item layout. getView fills
 * each row with the threat name, the time and a risk label. Risk strings that contain a dash go
 * through getThreatTypeInMultiLang, which accepts English, Russian or Ukrainian labels and returns
 * the app's own localized strings. The row button follows isPackageExisted, which queries the
 * PackageManager on every bind and every click. It shows a red Remove while the threat's package
 * is installed and a green REMOVED once it is gone, and clicking it for an installed package opens
 * the system uninstall prompt.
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
import com.elvalio.reveantivirus.scanner.customScan.dto.CustomThreatDTO;

import java.util.List;

public class CustomThreatAdapter extends ArrayAdapter<CustomThreatDTO> {


    Context context;
    LayoutInflater inflater;
    /**
     * The same list is handed to the ArrayAdapter superclass; getView reads rows from it by
     * position.
     */
    List<CustomThreatDTO> list;

    public CustomThreatAdapter(Context context, LayoutInflater inflater, List<CustomThreatDTO> list) {
        super(context, R.layout.pscan_threat_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
    }


    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView threatName;
        TextView threatRisk;
        TextView threatTime;
        Button remove;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout parameters on the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.pscan_threat_item, null);

            viewHolder.threatName = (TextView) convertView.findViewById(R.id.threatName);
            viewHolder.threatRisk = (TextView) convertView.findViewById(R.id.threatRisk);
            viewHolder.threatTime = (TextView) convertView.findViewById(R.id.threatTime);
            viewHolder.remove = convertView.findViewById(R.id.removeThreat);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listener below captures this row's record; a recycled row gets a
        // fresh listener on each bind.
        final CustomThreatDTO tmp = list.get(position);
        viewHolder.threatName.setText(tmp.getThreatName());
        viewHolder.threatTime.setText(tmp.getTime());

        // Only risk strings that contain a dash are translated; any other value, including null,
        // is set unchanged.
        if (tmp.getThreatRisk() != null && tmp.getThreatRisk().contains("-")) {
            String multiLangThreatRisk = getThreatTypeInMultiLang(tmp.getThreatRisk());
            viewHolder.threatRisk.setText(multiLangThreatRisk);
        } else {
            viewHolder.threatRisk.setText(tmp.getThreatRisk());
        }

        // Checked on every bind, because a recycled row must drop the previous record's button
        // state.
        if (isPackageExisted(tmp.getThreatPackage().trim())) {
            viewHolder.remove.setText(R.string.Remove);
            viewHolder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_red_btn_bg));
        } else {
            viewHolder.remove.setText(R.string.REMOVED);
            viewHolder.remove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_green_btn_bg));

        }


        viewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ask the system to uninstall the package if it is still installed
                if (isPackageExisted(tmp.getThreatPackage().trim())) {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    // ACTION_DELETE with a package: URI asks the system to show its uninstall
                    // confirmation for that app.
                    intent.setData(Uri.parse("package:" + tmp.getThreatPackage().trim()));
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * Scans all installed applications one by one, matching packageName exactly and
     * case-sensitively, and returns false when nothing matches.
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
     * Builds the label from the first two dash-separated parts, so the input needs at least one
     * dash with text after it. For example, the sample input below splits into three parts. Part 0
     * trims to Detected and part 1 to Potentially malicious app, which gives the Detected string,
     * then " - ", then the malicious-app string; the third part is dropped.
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
            // Any first part that is not one of the three detected labels is shown as Suspected.
            multiLangThreatRisk += context.getString((R.string.Suspected));
        }

//        threat type
        if (data[1].trim().equalsIgnoreCase("Adware")
                || data[1].trim().equalsIgnoreCase("Рекламное ПО")
                || data[1].trim().equalsIgnoreCase("Рекламне ПЗ")
        ) {
            // Labels match case-insensitively after trimming. If part 1 matches none of them,
            // nothing is appended and only the risk level is returned.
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
