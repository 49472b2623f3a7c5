/*
 * Shows past full phone scans as list rows grouped under date headers, with counts of scanned
 * items, threats and clean items. getView binds each PhoneScanDTO into a recycled row, and
 * isHeader decides whether that row starts a new date section. Tapping a row opens
 * ThreatReportActivity for that scan, passing its id as "scanID", or shows a notice when the scan
 * found nothing.
 */
package com.elvalio.reveantivirus.reports.mobile.dto;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.mobile.ui.ThreatReportActivity;
import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.List;

public class MobileReportAdapter extends ArrayAdapter<PhoneScanDTO> {

    FragmentManager fm;
    List<PhoneScanDTO> list;
    LayoutInflater inflater;
    Context context;

    public MobileReportAdapter(FragmentManager fm, Context context, LayoutInflater inflater, List<PhoneScanDTO> list) {
        super(context, R.layout.report_m_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.fm = fm;
    }

    private class ViewHolder {
        LinearLayout section, item;
        TextView sectionText, scanned, threats, clean, time;
        ImageView scanStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // Cached views are reused through the tag, so every bound value below is rewritten on each
        // call to clear the previous item's data.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.report_m_item, null);

            holder.section = (LinearLayout) rowView.findViewById(R.id.section);
            holder.item = (LinearLayout) rowView.findViewById(R.id.item);
            holder.sectionText = (TextView) rowView.findViewById(R.id.sectionText);
            holder.scanned = (TextView) rowView.findViewById(R.id.scanned);
            holder.threats = (TextView) rowView.findViewById(R.id.threats);
            holder.clean = (TextView) rowView.findViewById(R.id.clean);
            holder.time = (TextView) rowView.findViewById(R.id.scanTime);
            holder.scanStatus = (ImageView) rowView.findViewById(R.id.scanStatus);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final PhoneScanDTO dto = list.get(position);
        // The date string must have a day part and a time part separated by a space; the day part
        // drives sectioning.
        if (isHeader(dto.getDate().split(" ")[0], position)) {
            holder.section.setVisibility(View.VISIBLE);
            holder.sectionText.setText(dto.getDate().split(" ")[0]);
        } else {
            holder.section.setVisibility(View.GONE);
        }
        holder.scanned.setText("" + dto.getTotalScanned());
        holder.threats.setText("" + dto.getThreatsDetected());
        // Clean is derived as scanned minus threats, for example 120 scanned and 3 threats shows
        // 117.
        holder.clean.setText("" + (dto.getTotalScanned() - dto.getThreatsDetected()));
        holder.time.setText(dto.getDate().split(" ")[1].substring(0, 5) + " " + context.getString(R.string.hour));

        // Only the completed status gets the completed icon; any other status, such as an aborted
        // scan, shows the aborted icon.
        if (dto.getScanStatus() == ScanConstants.LAST_SCAN_COMPLETED) {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_completed));
        } else {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_aborted));
        }

        // The listener is set again on every bind, so a reused row always acts on its current dto.
        // A scan with zero threats shows an info snackbar instead of opening an empty threat list.
        holder.item.setOnClickListener(view -> {
            if (dto.getThreatsDetected() == 0) {
                Utils.showInfoSnackBar(context,
                        view,
                        context.getString(R.string.No_threats_detected_for_this_scan));
            } else {
                Intent intent = new Intent(context, ThreatReportActivity.class);
                intent.putExtra("scanID", dto.getId());
                context.startActivity(intent);
            }

        });
        return rowView;
    }

    /**
     * Compares the day part with that of the previous item only, so equal dates form one section
     * only when they are adjacent; position 0 always starts a section.
     */
    public boolean isHeader(String currenDate, int position) {
        if (position == 0) {
            return true;
        } else {
            String prevDate = list.get(position - 1).getDate();
            prevDate = prevDate.split(" ")[0].split(" ")[0];
            if (prevDate.equals(currenDate)) {
                return false;
            } else {
                return true;
            }
        }
    }

}
