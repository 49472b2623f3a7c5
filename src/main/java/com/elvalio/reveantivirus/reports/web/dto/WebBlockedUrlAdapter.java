/*
 * Renders blocked-URL entries as rows that show a zero-padded day, a three-letter month name and
 * the block time. A section header appears above a row when its date string parses later than the
 * previous row's date. getView builds a day/month/year string from each entry's block time and
 * passes it with the row position to isHeader, which rebuilds the same string for the preceding
 * entry and compares the two parsed dates. Rows are recycled through a ViewHolder kept in the
 * view's tag.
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
import com.elvalio.reveantivirus.utils.Utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//Adapter for blocked urls
public class WebBlockedUrlAdapter extends ArrayAdapter<WebUrlDTO> {
    /**
     * This is the same list handed to the superclass, and both getView and isHeader index into it
     * directly, so its positions must match the adapter's.
     */
    List<WebUrlDTO> list;
    Context context;
    LayoutInflater inflater;

    public WebBlockedUrlAdapter(Context context, LayoutInflater inflater, List<WebUrlDTO> list) {
        super(context, R.layout.report_web_category_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row is supplied; a recycled row
        // reuses the holder in its tag, so every widget below must be set again on each call.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.report_web_category_item, null);
            holder.content = view.findViewById(R.id.userContent);
            holder.date = view.findViewById(R.id.date);
            holder.month = view.findViewById(R.id.month);
            holder.section = view.findViewById(R.id.section);
            holder.sectionText = view.findViewById(R.id.sectionText);
            holder.timestamp = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WebUrlDTO item = list.get(position);
        Date date = new Date(item.getBlockTime());
        // Pads the day of the month to two digits, so day 7 becomes "07" while 15 stays "15".
        String day = "";
        if (date.getDate() < 10)
            day = "0" + date.getDate();
        else
            day = date.getDate() + "";

        // Date.getMonth counts from zero, so March gives 2, which is padded to "02".
        String month = "";
        if (date.getMonth() < 10)
            month = "0" + date.getMonth();
        else
            month = date.getMonth() + "";
        String year = Utils.getFormatedYear(item.getBlockTime());

        // The header shows the full month name and year; setting GONE in the other branch stops a
        // recycled row that once had a header from keeping it.
        if (isHeader(day + "/" + month + "/" + year, position)) {
            holder.section.setVisibility(View.VISIBLE);
            holder.sectionText.setText(getMonth(date.getMonth()) + " , " + year);
        } else {
            holder.section.setVisibility(View.GONE);
        }


        holder.date.setText(day);
        // Shows only the first three letters of the default-locale month name, so "January"
        // becomes "Jan".
        holder.month.setText(getMonth(date.getMonth()).substring(0, 3));
        holder.timestamp.setText(Utils.getFormatedTime(item.getBlockTime()));
        return view;
    }

    /**
     * Position 0 always gets a header. Any other row gets one only when its date parses strictly
     * after the previous row's, so two rows from the same day give false.
     */
    private boolean isHeader(String day, int position) {
        boolean isHeader = true;
        if (position != 0) {
            WebUrlDTO previous = list.get(position - 1);
            Date date = new Date(previous.getBlockTime());
            String day2 = date.getDate() < 10 ? "0" + date.getDate() : date.getDate() + "";
            String month2 = date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth() + "";
            String year2 = Utils.getFormatedYear(previous.getBlockTime());
            day2 = day2 + "/" + month2 + "/" + year2;

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d1 = new Date();
            Date d2 = new Date();
            // If either parse throws, the trace is printed and that date keeps the current time it
            // was created with, and the comparison below runs with that value.
            try {
                d1 = sdf.parse(day2);
                d2 = sdf.parse(day);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (d2.after(d1))
                isHeader = true;
            else {
                isHeader = false;
            }
        }
        return isHeader;
    }


    /**
     * Indexes the default-locale month names from DateFormatSymbols, so the argument must be 0 to
     * 11, which is the range Date.getMonth returns.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    private class ViewHolder {
        LinearLayout content;
        TextView date, month, sectionText;
        LinearLayout section;
        TextView timestamp;
    }
}
