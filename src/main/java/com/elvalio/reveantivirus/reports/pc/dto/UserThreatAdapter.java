/*
 * Lists threats as rows, each showing a ThreatDTO's file name and threat name, and reuses row
 * views through a ViewHolder stored as the row tag.
 */
package com.elvalio.reveantivirus.reports.pc.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;

import java.util.List;

public class UserThreatAdapter extends ArrayAdapter<ThreatDTO>
{
    LayoutInflater inflater;
    Context context;
    List<ThreatDTO> list;

    /**
     * Caches the row's two text views so a rebind does not search the view tree.
     */
    private class ViewHolder
    {
        TextView fileName;
        TextView threatName;
    }
    public UserThreatAdapter(Context context,LayoutInflater inflater, List<ThreatDTO> list) {
        super(context, R.layout.report_pc_threat_item, list);
        this.context = context;
        this.inflater = inflater;
        this.list = list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; a recycled row's holder comes
        // from its tag. Both text views are overwritten on every bind, so no text from the
        // previous item remains.
        if(convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.report_pc_threat_item, null);
            holder.fileName = (TextView) vi.findViewById(R.id.filename);
            holder.threatName = (TextView) vi.findViewById(R.id.threatName);

            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        ThreatDTO item = list.get(position);
        holder.fileName.setText(item.getFileName());
        holder.threatName.setText(item.getThreatName());
        return vi;
    }

}
