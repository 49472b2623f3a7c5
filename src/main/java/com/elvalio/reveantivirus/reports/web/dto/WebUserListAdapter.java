/*
 * Lists users with the number of URLs blocked for each. Every time a row is bound, the user's name
 * is read from DBHelper using the summary's user id. Taps are passed to a UsersOnClickInterface
 * only for users whose blocked count is above zero, and rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.elvalio.reveantivirus.reports.web.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.pc.UsersOnClickInterface;
import com.elvalio.reveantivirus.reports.pc.dto.ScanReportSummaryDTO;

import java.util.List;

//Adapter for the users list.
public class WebUserListAdapter extends ArrayAdapter<ScanReportSummaryDTO> {

    List<ScanReportSummaryDTO> list;
    Context context;
    LayoutInflater inflater;
    UsersOnClickInterface listener;
    /**
     * Queried inside getView, so there is one database lookup each time a row is bound or scrolled
     * back into view.
     */
    DBHelper db;

    public WebUserListAdapter(Context context, DBHelper db, LayoutInflater inflater, List<ScanReportSummaryDTO> list, UsersOnClickInterface listener) {
        super(context, R.layout.report_web_user_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.db = db;
        this.listener = listener;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder from its tag, so the name, count and click listener are
        // set again below on every call.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.report_web_user_item, null);
            holder.content = view.findViewById(R.id.userContent);
            holder.userName = view.findViewById(R.id.rowHeader);
            holder.blockedUrls = view.findViewById(R.id.rowValue);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ScanReportSummaryDTO summary = list.get(pos);
        // The name is not cached in the holder, so a user renamed in the database shows the new
        // name the next time the row is bound.
        String user = db.getUserDataForUserID(summary.getUserId()).getUserName();
        holder.userName.setText(user);
        holder.blockedUrls.setText(summary.getBlocked() + "");
        // A new listener replaces the old one on each bind. The count is read from the summary
        // captured for this position, so tapping a row whose count is 0 does nothing.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summary.getBlocked() > 0)
                    listener.onClick(pos, v);
            }
        });
        return view;
    }

    private class ViewHolder {
        LinearLayout content;
        TextView userName, blockedUrls;
    }
}
