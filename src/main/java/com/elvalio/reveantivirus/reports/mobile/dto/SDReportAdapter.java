/*
 * Shows past SD card scans as list rows grouped under date headers, using the same row layout as
 * the phone scan report. getView fills the scanned, threat and clean counts, the scan time and a
 * status icon. isHeader shows a date header only on the first row of each day. Rows have no click
 * action.
 */
package com.elvalio.reveantivirus.reports.mobile.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.scanner.sdScan.dto.SDScanDTO;
import com.elvalio.reveantivirus.scanner.utils.ScanConstants;

import java.util.List;

public class SDReportAdapter extends ArrayAdapter<SDScanDTO> {

    FragmentManager fm;
    List<SDScanDTO> list;
    LayoutInflater inflater;
    Context context;

    public SDReportAdapter(FragmentManager fm, Context context, LayoutInflater inflater, List<SDScanDTO> list) {
        super(context, R.layout.report_m_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.fm = fm;
    }

    private class ViewHolder {
        LinearLayout section;
        TextView sectionText, scanned, threats, clean, time, date;
        ImageView scanStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // The row's views are cached in its tag on first inflation; later calls reuse them and
        // overwrite every value.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.report_m_item, null);

            holder.section = (LinearLayout) rowView.findViewById(R.id.section);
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

        final SDScanDTO dto = list.get(position);
        // The header is shown or hidden explicitly in both branches because a reused row may have
        // been a header before.
        if (isHeader(dto.getDate().split(" ")[0], position)) {
            holder.section.setVisibility(View.VISIBLE);
            holder.sectionText.setText(dto.getDate().split(" ")[0]);
        } else {
            holder.section.setVisibility(View.GONE);
        }
        holder.scanned.setText("" + dto.getTotalScanned());
        holder.threats.setText("" + dto.getThreatsDetected());
        // Clean is scanned minus threats: 50 scanned with 2 threats shows 48.
        holder.clean.setText("" + (dto.getTotalScanned() - dto.getThreatsDetected()));
        // Shows the first five characters after the space in the date, the hour and minutes, then
        // the localized hour label.
        holder.time.setText(dto.getDate().split(" ")[1].substring(0, 5) + " " + context.getString(R.string.hour));

        // Any status other than the completed constant gets the aborted icon.
        if (dto.getScanStatus() == ScanConstants.LAST_SCAN_COMPLETED) {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_completed));
        } else {
            holder.scanStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scan_aborted));
        }
        return rowView;
    }

    /**
     * Position 0 always gets a header; any other row gets one only when its day part differs from
     * the previous item's, so items must be ordered by date for each day to appear as one section.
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
