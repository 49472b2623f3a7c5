/*
 * Binds per-user scan summaries to list rows, one row per ScanReportSummaryDTO in the list given
 * to the constructor. For each row, getView looks up the user record through DBHelper to get a
 * name. It shows the infected, removed and scanned counts and colors a side strip by infection.
 * Taps go either to a snackbar or to the supplied listener.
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
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.parental.UsersOnClickInterface;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.List;

public class ScanReportSummaryAdapter extends ArrayAdapter<ScanReportSummaryDTO>
{
    LayoutInflater inflater;
    Context context;
    List<ScanReportSummaryDTO> list;
    UsersOnClickInterface listener;
    /**
     * Queried on every bind, recycled rows included, to turn the row's user id into a display
     * name.
     */
    DBHelper db;
    /**
     * Caches the child views of one inflated row, stored as the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    private class ViewHolder
    {
        TextView name;
        TextView totalInfected;
        TextView totalRemoved;
        TextView total;
        LinearLayout margin;
        LinearLayout content;
    }
    public ScanReportSummaryAdapter(Context context,DBHelper db, LayoutInflater inflater, List<ScanReportSummaryDTO> list,
                                    UsersOnClickInterface listener) {
        super(context, R.layout.report_pc_user_item, list);
        this.context = context;
        this.listener = listener;
        this.inflater = inflater;
        this.list = list;
        this.db = db;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means no row is offered for reuse, so one is inflated and its holder
        // attached; otherwise the holder set here earlier is read back from the tag.
        if(convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.report_pc_user_item, null);
            holder.content = (LinearLayout) vi.findViewById(R.id.user_content);
            holder.name = (TextView) vi.findViewById(R.id.userName);
            holder.totalInfected = (TextView) vi.findViewById(R.id.totalInfected);
            holder.total = (TextView) vi.findViewById(R.id.total);
            holder.totalRemoved = (TextView) vi.findViewById(R.id.totalRemoved);
            holder.margin = (LinearLayout) vi.findViewById(R.id.margin);
            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        final ScanReportSummaryDTO item = list.get(position);

        UserDataDTO userData = db.getUserDataForUserID(item.getUserId());

        // A user id with no record shows the localized Unknown string in place of a name.
        if(userData==null)
        {
            holder.name.setText(context.getString(R.string.Unknown));
        }
        else
        {
            holder.name.setText(Utils.sentenceCase(userData.getUserName()));
        }

        holder.totalInfected.setText(item.getInfected()+"");

        // Any infected count above zero gives a red strip; zero gives green.
        if(item.getInfected()>0) {
            holder.margin.setBackgroundColor(context.getResources().getColor(R.color.textRed));
        }
        else {
            holder.margin.setBackgroundColor(context.getResources().getColor(R.color.textGreen));
        }
        // Removed counts quarantined and deleted files together, e.g. 3 quarantined and 2 deleted
        // show as 5.
        holder.totalRemoved.setText((item.getQuarantined()+item.getDeleted())+"");
        holder.total.setText(item.getScanTotal()+"");
        // Both branches set a listener because a recycled row still carries the one from its
        // previous item. A row with nothing infected, deleted or quarantined only shows a
        // snackbar; any other row passes its position and user id, plus an empty string, to the
        // listener.
        if(item.getDeleted()==0&&item.getQuarantined()==0&&item.getInfected()==0) {


            holder.content.setOnClickListener((v) -> {
                Utils.showInfoSnackBar(context, v, context.getString(R.string.No_report_available_for_user));
            });
        }
        else {
            holder.content.setOnClickListener((v) -> {
                listener.onClick(position, item.getUserId(), "", v);
            });
        }

        return vi;
    }
}
