/*
 * Shows one PC user's scans as list rows, one per UserScanDTO, with the scan's day, month, year
 * and time and its infected, deleted and total counts. getView reuses rows through a ViewHolder
 * kept as the row tag and colors a side strip by infection. Taps on rows with infections pass the
 * row position to the supplied listener, while other rows only show a snackbar.
 */
package com.elvalio.reveantivirus.reports.pc.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.pc.UsersOnClickInterface;
import com.elvalio.reveantivirus.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.List;

public class UserScanAdapter extends ArrayAdapter<UserScanDTO>
{
    LayoutInflater inflater;
    Context context;
    List<UserScanDTO> list;
    UsersOnClickInterface listener;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder
    {
        TextView dateText;
        TextView month;
        TextView time;
        TextView totalInfected;
        TextView totalDeleted;
        TextView totalCount;
        LinearLayout margin;
        LinearLayout content;
    }
    public UserScanAdapter(Context context,LayoutInflater inflater, List<UserScanDTO> list,
                           UsersOnClickInterface listener) {
        super(context, R.layout.report_pc_scan_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row brings its holder in its
        // tag.
        if(convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.report_pc_scan_item, null);
            holder.content = (LinearLayout) vi.findViewById(R.id.rowLayout);
            holder.dateText = (TextView) vi.findViewById(R.id.date);
            holder.month = (TextView) vi.findViewById(R.id.month);
            holder.time = (TextView) vi.findViewById(R.id.time);
            holder.totalInfected = (TextView) vi.findViewById(R.id.totalInfected);
            holder.totalDeleted = (TextView) vi.findViewById(R.id.totalDeleted);
            holder.totalCount = (TextView) vi.findViewById(R.id.totalCount);
            holder.margin = (LinearLayout) vi.findViewById(R.id.margin);
            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        final UserScanDTO item = list.get(position);

        // Zero or fewer infections give a green strip and a snackbar on tap. A listener is set in
        // both branches because a recycled row keeps its previous one.
        if(item.getINFECTED() <= 0)
        {
            holder.margin.setBackgroundColor(context.getResources().getColor(R.color.textGreen));
            holder.content.setClickable(true);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Utils.showInfoSnackBar(context,view,"No Threats detected for this PC.");
                }
            });
        }
        else
        {
            holder.margin.setBackgroundColor(context.getResources().getColor(R.color.textRed));
            holder.content.setClickable(true);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    listener.onClick(position, view);
                }
            });
        }

        // The timestamp is taken as milliseconds since the epoch; getDate gives the day of month
        // and getMonth a zero-based month used to index the month names.
        Date cal = new Date(item.getTIMESTAMP());

        holder.dateText.setText(cal.getDate()+"");
        // The month name is cut to its first three characters, e.g. January becomes Jan.
        // Characters 3 and 4 of the formatted year string follow it.
        holder.month.setText(getMonth(cal.getMonth()).substring(0,3)+", "
                +Utils.getFormatedYear(item.getTIMESTAMP()).substring(3,5));
        holder.time.setText(Utils.getFormatedTime(item.getTIMESTAMP()));
        holder.totalInfected.setText(item.getINFECTED()+"");
        holder.totalDeleted.setText(item.getDELETED()+"");
        holder.totalCount.setText(item.getTOTAL()+"");
        return vi;
    }
    /**
     * Indexes the default locale's month names, so 0 gives the first month; Date.getMonth supplies
     * values from 0 to 11.
     */
    public  String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];

    }
}
