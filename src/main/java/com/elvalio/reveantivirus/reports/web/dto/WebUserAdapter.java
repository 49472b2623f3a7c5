/*
 * Shows one row per merged blocked URL: its name, the access count, the category names, and the
 * date and time of the latest block. Row taps are forwarded to a UsersOnClickInterface with the
 * row position. Long URLs and category lists are shortened for display, and rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.elvalio.reveantivirus.reports.web.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.reports.pc.UsersOnClickInterface;
import com.elvalio.reveantivirus.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.List;

//Adapter for the blocked URL summary
public class WebUserAdapter extends ArrayAdapter<WebUniqueUrlProcessor> {
    List<WebUniqueUrlProcessor> list;
    Context context;
    LayoutInflater inflater;
    /**
     * Receives only the row position and the tapped view, so it must look up the item itself.
     */
    UsersOnClickInterface listener;

    public WebUserAdapter(Context context, LayoutInflater inflater, List<WebUniqueUrlProcessor> list, UsersOnClickInterface listener) {
        super(context, R.layout.report_web_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder from its tag, so each widget and the click listener are
        // set again below on every call.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.report_web_item, null);
            holder.content = view.findViewById(R.id.rowLayout);
            holder.url = view.findViewById(R.id.urlName);
            holder.noOfBlocked = view.findViewById(R.id.noOfBlocked);
            holder.category = view.findViewById(R.id.categories);
            holder.blockTime = view.findViewById(R.id.blockTime);
            holder.blockDate = view.findViewById(R.id.blockDate);
            holder.blockMonth = view.findViewById(R.id.blockMonth);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WebUniqueUrlProcessor item = list.get(pos);
        String url = item.getUrl();
        // The length test ignores the characters -+.^:, but the cut is made on the full string. A
        // 28-character URL with four dots measures 24 and is shown whole; one that measures 26 is
        // cut to its first 24 characters plus "..".
        if (item.getUrl().replaceAll("[-+.^:,]", "").length() > 25)
            url = item.getUrl().substring(0, 24) + "..";
        holder.url.setText(url);
        holder.noOfBlocked.setText(item.getAccessCount() + "");

        String categories = item.getStringCategory();
        // Applies the same rule to the category list. The commas between names are not counted, so
        // a list reads as shorter than it is displayed.
        if (item.getStringCategory().replaceAll("[-+.^:,]", "").length() > 25)
            categories = item.getStringCategory().substring(0, 24) + "..";
        holder.category.setText(categories);

        Date date = new Date(item.getRecentAccessTimestamp());
        // The day of the month is shown without zero padding, so the 7th shows as "7".
        holder.blockDate.setText(date.getDate() + "");
        // Joins the three-letter month with the characters at indexes 3 and 4 of the string from
        // Utils.getFormatedYear; substring throws if that string is shorter than five characters.
        holder.blockMonth.setText(getMonth(date.getMonth()).substring(0, 3) + ", " + Utils.getFormatedYear(item.getRecentAccessTimestamp()).substring(3, 5));
        holder.blockTime.setText(Utils.getFormatedTime(item.getRecentAccessTimestamp()));
        // A new listener is set on every call, replacing the old one, so a recycled row reports
        // its current position and not the one it first showed.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(pos, v);
            }
        });
        return view;
    }


    /**
     * Indexes the default-locale month names, so the argument must be 0 to 11, as Date.getMonth
     * returns.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    private class ViewHolder {
        RelativeLayout content;
        TextView url, noOfBlocked, category;
        TextView blockTime, blockDate, blockMonth;
    }
}
